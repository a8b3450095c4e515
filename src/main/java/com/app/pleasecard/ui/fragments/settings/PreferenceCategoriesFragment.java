/*
 * Loads the user's preference categories from the server into a list, shows a loader, empty or
 * error view to match the state, and sends each category toggle back to the server. onCreateView
 * records a start time and calls tryToLoad. The loaded list is applied no sooner than START_DELAY
 * ms after that time, using a one-shot TimerTicker if the answer came earlier. mModels is the list
 * shared with CategoryAdapter, so it is cleared and refilled in place. A failed load shows the
 * error view, and clicking that view retries.
 */
package com.app.pleasecard.ui.fragments.settings;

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
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.api.model.Preference;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.adapters.CategoryAdapter;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class PreferenceCategoriesFragment extends Base_Fragment implements CategoryAdapter.OnCategoryClickListener {

    /**
     * Minimum time in milliseconds between the start of loading and showing the loaded items.
     */
    private static final long START_DELAY = 100;

    /**
     * View states for setState: LOADING shows only the loader, ERROR shows only the error view,
     * and LOADED shows the empty view only when the list is empty.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;


    /**
     * Backing list handed to CategoryAdapter; it must stay the same object, so updates go through
     * clear and addAll.
     */
    private ArrayList<Preference> mModels = new ArrayList<>();
    /**
     * Checked flag of each model, rebuilt by updateStates in the same order as mModels.
     */
    private ArrayList<Boolean> mStates = new ArrayList<>();

    private CategoryAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private View mLoaderView;
    private View mEmptyView;
    private View mErrorView;
    private long mStartTime;

    public static Intent getIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.pref_categories_title));
        return CustomizeActivity.getIntent(context, 4, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler, null);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        mEmptyView = v.findViewById(R.id.empty_view);
        mErrorView = v.findViewById(R.id.error_view);

        mLoaderView = v.findViewById(R.id.loader_view);

        mAdapter = new CategoryAdapter(mModels, this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Stable ids have to be set before setAdapter attaches an observer. SlideInUpAnimator
        // animates each added row over 300 ms.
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

        // Set only here, so a retry from the error view measures from the same start time and
        // usually passes checkDelay at once.
        mStartTime = System.currentTimeMillis();
        tryToLoad();

        return v;
    }

    private void tryToLoad() {
        setState(STATE_LOADING);
        loadModels();
    }

    private void setState(int state) {
        // The empty view needs both LOADED and an empty list; after a successful load with items,
        // all three views are hidden.
        mEmptyView.setVisibility(state == STATE_LOADED && mModels.isEmpty() ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        mLoaderView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs twice when checkDelay defers: the first call returns without changes, and the timer's
     * call applies the list.
     */
    protected void onModelsLoaded(@NonNull List<Preference> models) {
        if (getActivity() != null && checkDelay(models)) {
            mModels.clear();
            mModels.addAll(models);
            updateStates();
            mAdapter.notifyDataSetChanged();
            setState(STATE_LOADED);
        }
    }

    private void updateStates() {
        mStates.clear();
        for (Preference preference : mModels) {
            mStates.add(preference.isChecked());
        }
    }

    /**
     * Returns true once START_DELAY has passed since mStartTime; otherwise it schedules
     * onModelsLoaded for the remaining time and returns false. Example: an answer after 30 ms
     * gives delay = min(100, 70) = 70, and the timer's call runs the check again.
     */
    private boolean checkDelay(final List<Preference> models) {
        boolean result = false;
        long spent = System.currentTimeMillis() - mStartTime;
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

    public ArrayList<Preference> getModels() {
        return mModels;
    }

    protected void onModelsLoadingError() {
        setState(STATE_ERROR);
    }

    protected void loadModels() {
        Loader.getPreferences(new Loader.Callback<List<Preference>>() {
            @Override
            public void onSuccess(List<Preference> result) {
                if (getActivity() != null) {
                    onModelsLoaded(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The message is shown and the error view becomes the tap target for a retry.
                if (getActivity() != null) {
                    showMessage(errorMessage);
                    onModelsLoadingError();
                }
            }
        });
    }



    /*
      OnCategoryClickListener
    */

    @Override
    public void onCategoryClicked(final Preference model) {

        // The model's current checked value is sent as is. On failure the model is set to the
        // opposite value. Both outcomes mark it enabled again before its row is redrawn.
        final int id = model.getId();
        final boolean enabled = model.isChecked();

        Loader.setPreference(id, enabled, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (getActivity() != null) {
                    model.setEnabled(true);
                    notifyItem(mModels.indexOf(model));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    model.setChecked(!enabled);
                    showMessage(errorMessage);
                    model.setEnabled(true);
                    notifyItem(mModels.indexOf(model));
                }
            }
        });

    }

    /**
     * indexOf gives -1 when mModels holds no element equal to the model, for example after a
     * reload refilled the list. In that case the whole list is redrawn instead of one row.
     */
    private void notifyItem(int position) {
        if (position > -1) {
            mAdapter.notifyItemChanged(position);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

}
