/*
 * Shows FAQ entries fetched through Loader in a RecyclerView and switches between loading, loaded,
 * empty and error views. Loading starts in onCreateView and again each time the error view is
 * tapped. A result that arrives too soon after the view was created is held back on a one-shot
 * TimerTicker, so the loader stays visible for at least START_DELAY ms. mModels is the list the
 * adapter was built on, so it is refilled in place instead of being replaced.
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
import com.app.pleasecard.api.model.Faq;
import com.app.pleasecard.ui.adapters.FaqAdapter;
import com.app.pleasecard.ui.fragments.base.TitledFragment;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class HelpFragment extends TitledFragment {
    /**
     * Used only by setState. Each state shows at most one of the loader and error views, and the
     * empty view belongs to the loaded state.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;
    /**
     * Minimum time in milliseconds, counted from mStartTime, before loaded items are shown.
     */
    private static final long START_DELAY = 100;

    /**
     * The adapter holds this exact instance, so the list must be cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Faq> mModels = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private View mErrorView;
    private View mLoaderView;
    private FaqAdapter mAdapter;
    /**
     * Set once per onCreateView and not reset on retries, so results from a retry after the first
     * 100 ms are applied at once.
     */
    private long mStartTime;

    @Override
    public int getTitleRes() {
        return R.string.title_help;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, null);
        mRecyclerView =(RecyclerView) view.findViewById(R.id.recyclerView);
        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = view.findViewById(R.id.error_view);
        mLoaderView = view.findViewById(R.id.loader_view);

        mAdapter = new FaqAdapter(mModels);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setHasStableIds(true);

        mRecyclerView.setItemAnimator(new SlideInUpAnimator(new AccelerateDecelerateInterpolator()));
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

        return view;
    }

    private void tryToLoad() {
        setState(STATE_LOADING);
        loadModels();
    }

    private void setState(int state) {
        // The empty view appears only after a successful load that returned zero items. In the
        // loading and error states it stays hidden.
        mEmptyView.setVisibility(state == STATE_LOADED && mModels.isEmpty() ?
                View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        mLoaderView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    protected void onModelsLoaded(@NonNull final List<Faq> models) {
        // When the result is early, this method runs twice. The first call schedules itself and
        // gets false from checkDelay. The timer's call then finds usedTime >= START_DELAY and
        // applies the list.
        if(getActivity() != null && checkDelay(models)) {
            mModels.clear();
            mModels.addAll(models);
            mAdapter.update();
            setState(STATE_LOADED);
        }
    }

    private boolean checkDelay(final List<Faq> models) {
        long currentTime = System.currentTimeMillis();
        long usedTime = currentTime - mStartTime;
        if(usedTime < START_DELAY) {
            // Example: a result at 30 ms gives min(100, 100 - 30) = 70, so the timer fires about
            // 100 ms after mStartTime.
            long delay = Math.min(START_DELAY, START_DELAY - usedTime);
            TimerTicker timerTicker = new TimerTicker(new TimerTicker.Tickable() {
                @Override
                public void tick() {
                    onModelsLoaded(models);
                }
            });
            timerTicker.setDelay(delay);
            timerTicker.setRepeatable(false);
            timerTicker.start();
            return false;
        }
        return true;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes show up after the
     * next adapter update.
     */
    public ArrayList<Faq> getModels() {
        return mModels;
    }

    protected void onModelsLoadingError() {
        setState(STATE_ERROR);
    }

    protected void loadModels() {
        Loader.getFaq(new Loader.Callback<List<Faq>>() {
            @Override
            public void onSuccess(List<Faq> result) {
                // Skips the result if the fragment has left its activity before the request
                // finished.
                if(getActivity() != null) {
                    onModelsLoaded(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getActivity() != null) {
                    onModelsLoadingError();
                }
            }
        });
    }
}
