/*
 * Shows points of sale in a RecyclerView, with loading, empty and error overlays switched by
 * setState. onCreateView reads the id and type from the arguments, records the start time and
 * calls tryToLoad, which shows the loader and calls Loader.getPoses. Results pass through
 * onModelsLoaded, which holds them back until START_DELAY has passed since view creation, then
 * replaces the list contents and refreshes the adapter. Tapping the error overlay retries.
 */
package com.app.pleasecard.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Pos;
import com.app.pleasecard.ui.adapters.StoresAdapter;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class StoresListFragment extends IconFragment implements StoresAdapter.OnStoreClickListener
{
	/**
	 * These states only decide which overlay is visible. The list itself stays attached in every
	 * state.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_LOADED = 1;
	private static final int STATE_ERROR = 2;
	private static final long START_DELAY = 100;
	private long mStartTime;
	private RecyclerView mRecyclerView;
	private ArrayList<Pos> mModels = new ArrayList<>();
	private StoresAdapter mAdapter;
	private int mId;
	private int mType;
	private View mEmptyView;
	private View mErrorView;
	private View mLoaderView;

	@Override
	public int getTitleRes()
	{
		return R.string.list;
	}

	@Override
	public int getIconRes()
	{
		return R.drawable.ic_list;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.fragment_recycler, null);
		mId = getArguments().getInt("EXTRA_ID");
		mType = getArguments().getInt("EXTRA_TYPE");
		mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		mEmptyView = v.findViewById(R.id.empty_view);
		mErrorView = v.findViewById(R.id.error_view);
		mLoaderView = v.findViewById(R.id.loader_view);
		mAdapter = new StoresAdapter(mModels, this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter.setHasStableIds(true);
		mRecyclerView.setItemAnimator(new SlideInUpAnimator(new AccelerateDecelerateInterpolator()));
		mRecyclerView.getItemAnimator().setAddDuration(300);
		mRecyclerView.setAdapter(mAdapter);

		mErrorView.setClickable(true);

		mErrorView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				tryToLoad();
			}
		});
		mStartTime = System.currentTimeMillis();
		tryToLoad();
		return v;
	}

	private void tryToLoad()
	{
		setState(STATE_LOADING);
		loadModels();
	}

	private void setState(final int state)
	{
		// The empty view needs both a successful load and zero items, so it stays hidden while
		// loading or after an error.
		mEmptyView.setVisibility((state == STATE_LOADED) && mModels.isEmpty() ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		mLoaderView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	/**
	 * If the data arrives too early, checkDelay schedules a one-shot call back into this method
	 * with the same list and returns false. That later call passes because enough time has gone
	 * by. The activity check drops results that arrive after the fragment has detached.
	 */
	protected void onModelsLoaded(@NonNull final List<Pos> models)
	{
		if ((getActivity() != null) && checkDelay(models))
		{
			mModels.clear();
			mModels.addAll(models);
			mAdapter.notifyDataSetChanged();
			setState(STATE_LOADED);
		}
	}

	// Defers showing the models until at least START_DELAY ms have passed since the view was created
	private boolean checkDelay(final List<Pos> models)
	{
		long spent = System.currentTimeMillis() - mStartTime;

		boolean ok = false;
		if (spent >= START_DELAY)
		{
			ok = true;
		}
		else
		{
			// For example, results arriving 40 ms after view creation are delayed by another 60
			// ms.
			long delay = Math.min(START_DELAY, START_DELAY - spent);
			TimerTicker timer = new TimerTicker(new TimerTicker.Tickable()
			{
				@Override
				public void tick()
				{
					onModelsLoaded(models);
				}
			});
			timer.setDelay(delay);
			timer.setRepeatable(false);
			timer.start();
		}
		return ok;
	}

	/**
	 * Returns the live list that backs the adapter, not a snapshot.
	 */
	public ArrayList<Pos> getModels()
	{
		return mModels;
	}

	@Override
	public void onStoreClicked(final Pos model)
	{
	}

	/**
	 * Shows only the error overlay. The error callback in loadModels sets the same state directly
	 * and also shows the server message.
	 */
	protected void onModelsLoadingError()
	{
		setState(STATE_ERROR);
	}

	/**
	 * Both callbacks skip their work once the fragment has lost its activity.
	 */
	protected void loadModels()
	{
		Loader.getPoses(mId, mType, new Loader.Callback<List<Pos>>()
		{
			@Override
			public void onSuccess(final List<Pos> result)
			{
				if (getActivity() != null)
				{
					onModelsLoaded(result);
				}
			}

			@Override
			public void onError(final int errorCode, final String errorMessage)
			{
				if (getActivity() != null)
				{
					showMessage(errorMessage);
					setState(STATE_ERROR);
				}
			}
		});
	}

}
