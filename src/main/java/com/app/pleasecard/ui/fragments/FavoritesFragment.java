/*
 * Favorites screen built on TabLayoutFragment, with a promos-cards tab and a partners-cards tab.
 * showIcons returns false, and the arguments set EXTRA_ONLY_FAVORITES to true.
 */
package com.app.pleasecard.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.ui.fragments.base.TabLayoutFragment;

public class FavoritesFragment extends TabLayoutFragment {

	@Override
	public int getTitleRes() {
		return R.string.title_favorite;
	}

	@NonNull
	@Override
	protected IconFragment[] createFragments() {
		return new IconFragment[]{
				new PromosCardsFragment(),
				new PartnersCardsFragment()
		};
	}

	@Override
	protected void loadData(Bundle args) {
		onLoaded();
	}

	@Override
	protected boolean showIcons() {
		return false;
	}

	@Override
	public Bundle getArgs() {
		Bundle args = new Bundle();
		args.putBoolean(CardsFragment.EXTRA_ONLY_FAVORITES, true);
		return args;
	}
}
