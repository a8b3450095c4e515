/*
 * Shows the fields of one cheque in a list, loaded from the server by the id passed in the
 * arguments. onCreateView records a start time and calls tryToLoad, which shows the loader and
 * requests the cheque. ChequeModel turns the reply into field models, which go to onModelsLoaded.
 * That method holds results back until START_DELAY milliseconds have passed since the start time,
 * then refills the shared list, refreshes the adapter and switches the state views. A failed
 * request shows the message and the error view, and tapping the error view starts another load.
 */
package com.app.pleasecard.ui.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.app.pleasecard.model.cheque.ChequeFieldModel;
import com.app.pleasecard.model.cheque.ChequeModel;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.adapters.ChequeFieldAdapter;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class ChequeDetailsFragment extends Base_Fragment {
	private static final String EXTRA_CHEQUE_ID = "EXTRA_CHEQUE_ID";
	/**
	 * The least time, in milliseconds, between creating the view and showing loaded data.
	 */
	private static final long START_DELAY = 100;
	/**
	 * setState uses these values so that at most one of the loader, error and empty views is
	 * visible.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_LOADED = 1;
	private static final int STATE_ERROR = 2;
	private RecyclerView mRecyclerView;
	/**
	 * This same list object is handed to the adapter; onModelsLoaded clears and refills it in
	 * place.
	 */
	private ArrayList<ChequeFieldModel> mModels = new ArrayList<>();
	private ChequeFieldAdapter mAdapter;
	private View mEmptyView;
	private View mErrorView;
	private View mLoaderView;
	private long mStartTime;
	private int mId;

	public static Intent getIntent(Context context, int chequeId, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_CHEQUE_ID, chequeId);
		bundle.putString("EXTRA_TITLE", title);
		return CustomizeActivity.getIntent(context, 3, bundle);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_recycler, null);
		mId = getArguments().getInt(EXTRA_CHEQUE_ID);

		mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		mEmptyView = v.findViewById(R.id.empty_view);
		mErrorView = v.findViewById(R.id.error_view);
		mLoaderView = v.findViewById(R.id.loader_view);
		mAdapter = new ChequeFieldAdapter(mModels);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Stable ids let RecyclerView track items across notifyDataSetChanged; the adapter has to
		// supply them.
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

	private void setState(int state) {
		//empty visible if models is empty and state is loaded
		mEmptyView.setVisibility(state == STATE_LOADED && mModels.isEmpty() ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		mLoaderView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	protected void onModelsLoaded(@NonNull final List<ChequeFieldModel> models) {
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
	 * Returns true once the delay has passed. Otherwise it schedules onModelsLoaded with the same
	 * models after the remaining time, with repeat turned off, and returns false. Example: a reply
	 * 30 ms after start waits 70 ms, and the second call passes because 100 ms have then gone by.
	 * mStartTime is set only in onCreateView, so a later retry from the error view shows its data
	 * at once.
	 */
	private boolean checkDelay(final List<ChequeFieldModel> models) {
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
	 * Returns the list field itself, not a copy.
	 */
	public ArrayList<ChequeFieldModel> getModels() {
		return mModels;
	}

	protected void onModelsLoadingError() {
		setState(STATE_ERROR);
	}

	protected void loadModels() {
		Loader.getChequeDetails(mId, new Loader.Callback<Cheque>() {
			@Override
			public void onSuccess(Cheque result) {
				if (getActivity() == null) {
					return;
				}
				// ChequeModel converts the cheque into the field models the adapter displays.
				onModelsLoaded(new ChequeModel(result).getFields());
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (getActivity() == null) {
					return;
				}
				showMessage(errorMessage);
				onModelsLoadingError();
			}
		});
	}
}
