/*
 * Lists the user's cards in a RecyclerView, with loader, empty and error placeholders.
 * onCreateView records the start time and calls tryToLoad, which shows the loader and calls
 * Loader.getCards. Results go through onModelsLoaded, which waits until START_DELAY has passed
 * since view creation, then refills mModels and switches to STATE_LOADED. Errors show a tappable
 * error view that retries, unless cards are already shown. Lists from onCardsChanged take the same
 * path.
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
import com.app.pleasecard.api.model.Card;
import com.app.pleasecard.ui.adapters.PlasticCardAdapter;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class MyCardsFragment extends IconFragment implements PlasticCardAdapter.OnPlasticCardClickListener {
    private RecyclerView mRecyclerView;
    private PlasticCardAdapter mAdapter;

    /**
     * This instance is the one handed to the adapter, so it is cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Card> mModels = new ArrayList<Card>();
    private View mEmptyView;
    private View mLoaderView;
    private View mErrorView;
    /**
     * View creation time; checkDelay measures the elapsed time from it.
     */
    private long mStartTime;

    /**
     * Minimum milliseconds between view creation and showing results.
     */
    private static final long START_DELAY = 100;
    /**
     * Exactly one placeholder view matches each of the three states; setState keeps them in step.
     */
    private int mState;
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;

    @Override
    public int getTitleRes() {
        return R.string.title_cards;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_card;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler, null);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mEmptyView = v.findViewById(R.id.empty_view);
        mErrorView = v.findViewById(R.id.error_view);
        mLoaderView = v.findViewById(R.id.loader_view);

        mAdapter = new PlasticCardAdapter(mModels, this);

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

        return v;
    }

    private void tryToLoad() {
        setState(STATE_LOADING);
        loadModels();
    }

    private void setState(int state) {
        mState = state;
        // The empty view shows only after a load that returned no cards, never while loading or on
        // error.
        mEmptyView.setVisibility(mState == STATE_LOADED && mModels.isEmpty() ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.GONE);
        mLoaderView.setVisibility(mState == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    protected void onModelsLoaded(@NonNull final List<Card> models) {
        // When called too early, checkDelay schedules a second call and returns false, so this
        // call does nothing.
        if (getActivity() != null && checkDelay(models)) {
            mModels.clear();
            mModels.addAll(models);
            mAdapter.notifyDataSetChanged();
            setState(STATE_LOADED);
        }
    }

    /**
     * Returns true once START_DELAY has passed. Otherwise it starts a one-shot timer for the time
     * left and returns false. For example, a result at 30 ms waits 70 ms, then onModelsLoaded runs
     * again and this time passes.
     */
    private boolean checkDelay(final List<Card> models) {
        boolean result = false;
        long time = System.currentTimeMillis();
        long spent = time - mStartTime;
        if (spent >= START_DELAY) {
            result = true;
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
        }
        return result;
    }

    /**
     * Returns the live list the adapter was given, not a copy.
     */
    public ArrayList<Card> getModels() {
        return mModels;
    }

    protected void onModelsLoadingError() {
        setState(STATE_ERROR);
    }

    protected void loadModels() {
        Loader.getCards(new Loader.Callback<List<Card>>() {
                            @Override
                            public void onSuccess(List<Card> result) {
                                if (getActivity() != null) {
                                    onModelsLoaded(result);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // Once cards are shown, a later failure is ignored, so the list is
                                // not covered by the error view.
                                if (getActivity() != null && mState != STATE_LOADED) {
                                    onModelsLoadingError();
                                    showMessage(errorMessage);
                                }
                            }
                        }
        );
    }

    /**
     * Card taps are ignored on this screen.
     */
    @Override
    public void onPlasticCardClicked(Card model) {
    }

    @Override
    public void onCardsChanged(List<Card> cards) {
        // Goes through the same delay check and state change as a network result.
        onModelsLoaded(cards);
    }

}
