/*
 * Tabbed stores screen with a list tab followed by a map tab. getIntent packs the title together
 * with the promo card arguments built by MapFragment.makeArgs. loadData has nothing to fetch
 * itself and reports completion at once, which leaves loading to the tabs.
 */
package com.app.pleasecard.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.PromoCardModel;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.ui.fragments.base.TabLayoutFragment;
import com.app.pleasecard.utils.Res;

public class StoresFragment extends TabLayoutFragment
{
	public static Intent getIntent(final Context context, final PromoCardModel model)
	{
		final Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TITLE", Res.getString(R.string.title_stores));
		bundle.putAll(MapFragment.makeArgs(model));
		return CustomizeActivity.getIntent(context, 2, bundle);
	}

	@Override
	public int getTitleRes()
	{
		return R.string.title_stores;
	}

	@NonNull
	@Override
	protected IconFragment[] createFragments()
	{
		// The array order sets the tab order, so the list comes first and the map second.
		return new IconFragment[]{new StoresListFragment(), new MapFragment()};
	}

	@Override
	protected void loadData(final Bundle arguments)
	{
		onLoaded();
	}
}
