/*
 * Hosts the promos screen as two tabs without icons: all campaigns and personal campaigns. Nothing
 * is fetched here, so loading finishes at once.
 */
package com.app.pleasecard.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.ui.fragments.base.TabLayoutFragment;

public class PromosFragment extends TabLayoutFragment {

    @NonNull
    @Override
    protected IconFragment[] createFragments() {
        // The order must match createTitlesResId: index 0 is all promos, index 1 is personal.
        return new IconFragment[] {
                PromosCardsFragment.get(false),
                PromosCardsFragment.get(true)
        };
    }

    @Override
    public int getTitleRes() {
        return R.string.title_promos;
    }

    @Override
    protected void loadData(final Bundle extras) {
        // Each tab fragment loads its own list, so this screen reports loaded immediately.
        onLoaded();
    }

    @Override
    protected int[] createTitlesResId() {
        return new int[] {
                R.string.all_promos,
                R.string.personal_promos
        };
    }

    @Override
    protected boolean showIcons() {
        return false;
    }
}
