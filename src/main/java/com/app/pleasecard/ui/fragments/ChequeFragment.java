/*
 * Basket tab listing the user's cheques loaded from the server, with loader, empty and error
 * views. It follows the same pattern as the cheque details screen. onCreateView records a start
 * time, tryToLoad shows the loader and requests the list, and onModelsLoaded holds the reply back
 * until START_DELAY has passed before refilling the list and adapter. Tapping a cheque opens
 * ChequeDetailsFragment for its id, with the partner as the title.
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
import com.app.pleasecard.api.model.Cheque;
import com.app.pleasecard.ui.adapters.ChequeAdapter;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * Supplies title and icon resources to IconFragment; the adapter reports taps through
 * onChequeClicked.
 */
public class ChequeFragment extends IconFragment implements ChequeAdapter.OnChequeClickListener {
	private static final long START_DELAY = 100;
	private static final int STATE_LOADING = 0;
	private static final int STATE_LOADED = 1;
	private static final int STATE_ERROR = 2;
	private RecyclerView mRecyclerView;
	/**
	 * Shared with the adapter and refilled in place on each successful load.
	 */
	private ArrayList<Cheque> mModels = new ArrayList<>();
	private ChequeAdapter mAdapter;
	private View mEmptyView;
	private View mErrorView;
	private View mLoaderView;
	private long mStartTime;

	@Override
	public int getTitleRes() {
		return R.string.title_basket;
	}

	@Override
	public int getIconRes() {
		return R.mipmap.ic_basket;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_recycler, null);

		mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		mEmptyView = v.findViewById(R.id.empty_view);
		mErrorView = v.findViewById(R.id.error_view);
		mLoaderView = v.findViewById(R.id.loader_view);
		mAdapter = new ChequeAdapter(mModels, this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter.setHasStableIds(true);
		mRecyclerView.setItemAnimator(new SlideInUpAnimator(new AccelerateDecelerateInterpolator()));
		//set animation duration
		mRecyclerView.getItemAnimator().setAddDuration(300);
		mRecyclerView.setAdapter(mAdapter);

		mErrorView.setClickable(true);
		mErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tryToLoad();
			}
		});
		mStartTime = System.currentTimeMillis();
		tryToLoad();
		return v;
	}

	private void tryToLoad() {
		setState(STATE_LOADING);
		loadModels();
	}

	/**
	 * Example: a loaded empty list shows only the empty view, while the loading state hides both
	 * the empty and error views even when the list is empty.
	 */
	private void setState(int state) {
		//empty visible if models is empty and state is loaded
		mEmptyView.setVisibility(state == STATE_LOADED && mModels.isEmpty() ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		mLoaderView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	protected void onModelsLoaded(@NonNull final List<Cheque> models) {
		if (getActivity() == null) {
			return;
		}
		if (checkDelay(models)) {
			mModels.clear();
			mModels.addAll(models);
			mAdapter.notifyDataSetChanged();
			//if at this moment setState(error called), state will be updated
			setState(STATE_LOADED);
		}
	}

	/**
	 * Returns true once 100 ms have passed since mStartTime. Otherwise it reruns onModelsLoaded
	 * after the rest of the delay and returns false, so a reply at 40 ms waits 60 ms.
	 */
	private boolean checkDelay(final List<Cheque> models) {
		long time = System.currentTimeMillis();
		long spent = time - mStartTime;
		if (spent >= START_DELAY) {
			return true;
		} else {
			long delay = Math.min(START_DELAY, START_DELAY - spent);
			TimerTicker timer = new TimerTicker(new TimerTicker.Tickable() {
				@Override
				public void tick() {
					onModelsLoaded(models);
				}
			});
			timer.setDelay(delay);
			timer.setRepeatable(false);
			timer.start();
			return false;
		}
	}

	/**
	 * Returns the list field itself rather than a copy.
	 */
	public ArrayList<Cheque> getModels() {
		return mModels;
	}

	protected void onModelsLoadingError() {
		setState(STATE_ERROR);
	}

	protected void loadModels() {
		Loader.getCheques(new Loader.Callback<List<Cheque>>() {
			@Override
			public void onSuccess(List<Cheque> result) {
				if (getActivity() == null) {
					return;
				}
				onModelsLoaded(result);
			}

			// Unlike the details screen, no error message is shown; only the error view appears,
			// and tapping it retries.
			@Override
			public void onError(int errorCode, String errorMessage) {
				if (getActivity() == null) {
					return;
				}
				onModelsLoadingError();
			}
		});
	}

	@Override
	public void onChequeClicked(Cheque model) {
		// The partner name becomes the title of the details screen.
		startActivity(ChequeDetailsFragment.getIntent(getContext(), model.getId(), model.getPartner()));
	}
}
