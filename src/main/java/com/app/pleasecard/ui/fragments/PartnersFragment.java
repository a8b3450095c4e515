/*
 * Builds the partners screen as two tabs, a card list and a map of partner cards, with titles and
 * icons given in the same order as the fragments.
 */
package com.app.pleasecard.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.PromoCardModel;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.ui.fragments.base.TabLayoutFragment;

public class PartnersFragment extends TabLayoutFragment {
    @Override
    public int getTitleRes() {
        return R.string.title_partners;
    }

    @NonNull
    @Override
    protected IconFragment[] createFragments() {
        return new IconFragment[]{new PartnersCardsFragment(),
                MapFragment.makeFragment(0, PromoCardModel.TYPE_PARTNER)};
    }

    /**
     * Nothing needs fetching at this level, so loading is reported finished straight away.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        onLoaded();
    }

    @Override
    protected int[] createTitlesResId() {
        return new int[]{R.string.list, R.string.map};
    }

    @Override
    protected int[] createIconResId() {
        return new int[]{R.drawable.ic_list, R.drawable.ic_map};
    }
}
