/*
 * Lists campaign cards for the promos screen, using the loading flow of CardsFragment. The get
 * factory stores whether the list is personal in the fragment arguments, and onCreateView reads
 * that flag before the base class builds the view. loadModels then picks one of three campaign
 * feeds, and the result goes to the base class as loaded models or a loading error.
 */
package com.app.pleasecard.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Campaign;
import com.app.pleasecard.utils.Res;

import java.util.List;

public class PromosCardsFragment extends CardsFragment {

    private boolean mIsPersonal;
    public static final String EXTRA_IS_PERSONAL = "EXTRA_IS_PERSONAL";

    @Override
    public int getTitleRes() {
        return R.string.title_promos;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        try {
            // If the arguments are missing, the exception is swallowed and the list stays
            // non-personal.
            mIsPersonal = getArguments().getBoolean(EXTRA_IS_PERSONAL, false);
        } catch (Exception e) {
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    protected void loadModels() {
        final Loader.Callback<List<Campaign>> callback = new Loader.Callback<List<Campaign>>() {
            @Override
            public void onSuccess(final List<Campaign> result) {
                if (getActivity() != null) {
                    // A null list is treated like a failed request, with an extra message about an
                    // invalid response.
                    if (result == null) {
                        onModelsLoadingError();
                        showMessage(Res.getString(R.string.wrong_response_error));
                    } else {
                        onModelsLoaded(result);
                    }
                }
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                if (getActivity() != null) {
                    showMessage(errorMessage);
                    onModelsLoadingError();
                }
            }
        };
        // The personal flag wins over the favorites-only mode, so a personal list always loads
        // personal campaigns.
        if (mIsPersonal) {
            Loader.getPersonalCampaigns(callback);
        } else if (isOnlyFavorites()) {
            Loader.getFavoriteCampaigns(callback);
        } else {
            Loader.getCampaigns(callback);
        }
    }

    /**
     * Stores the flag in the arguments rather than a field, so it is read back in onCreateView
     * when the fragment's view is built.
     */
    public static PromosCardsFragment get(final boolean isPersonal) {
        final PromosCardsFragment fragment = new PromosCardsFragment();
        final Bundle data = new Bundle();
        data.putBoolean(EXTRA_IS_PERSONAL, isPersonal);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected boolean hasCategoriesMenu() {
        // The personal list never offers the categories menu, whatever the base class allows.
        return super.hasCategoriesMenu() && !mIsPersonal;
    }
}
