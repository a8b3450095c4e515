/*
 * Supplies the partner variant of CardsFragment: it reports the partner card type and loads either
 * the favourite partners or all partners from Loader, depending on isOnlyFavorites, then hands the
 * list to onModelsLoaded.
 */
package com.app.pleasecard.ui.fragments;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Partner;
import com.app.pleasecard.api.model.PromoCardModel;

import java.util.List;

public class PartnersCardsFragment extends CardsFragment {
    @Override
    public int getTitleRes() {
        return R.string.title_partners;
    }

    @Override
    protected int getType() {
        return PromoCardModel.TYPE_PARTNER;
    }

    @Override
    protected void loadModels() {
        Loader.Callback<List<Partner>> callback = new Loader.Callback<List<Partner>>() {
            @Override
            public void onSuccess(List<Partner> result) {
                // Results are passed on only while the fragment is attached to an activity; a late
                // reply after it has gone is ignored.
                if(getActivity()!=null) {
                    onModelsLoaded(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getActivity()!=null) {
                    onModelsLoadingError();
                    showMessage(errorMessage);
                }
            }
        };
        if(isOnlyFavorites()){
            Loader.getFavoritePartners(callback);
        } else {
            Loader.getPartners(callback);
        }

    }

    @Override
    public int getIconRes() {
        return 0;
    }
}
