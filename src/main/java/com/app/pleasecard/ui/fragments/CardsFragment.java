/*
 * Abstract fragment that shows a list of promo cards, filtered by a saved category and optionally
 * limited to favorites. A subclass supplies loadModels, which tryToLoad starts after clearing both
 * lists, and reports back through onModelsLoaded or onModelsLoadingError. setState switches
 * between the loader, list, empty and error views. Results are held back until START_DELAY has
 * passed since the view was created. In category mode, updateMenu puts a category spinner into the
 * options menu. Favorite toggles go through Loader, and failed calls flip the model back.
 */
package com.app.pleasecard.ui.fragments;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Category;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.api.model.PromoCardModel;
import com.app.pleasecard.ui.adapters.PromoCardAdapter;
import com.app.pleasecard.ui.fragments.base.IconFragment;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public abstract class CardsFragment extends IconFragment implements PromoCardAdapter.OnPromoCardClickListener {

    /**
     * Argument key read in onCreate; true turns off the category menu and makes the list reload
     * after the details screen returns.
     */
    public static final String EXTRA_ONLY_FAVORITES = "EXTRA_ONLY_FAVORITES";

    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;
    /**
     * Milliseconds used both as the least time between view creation and showing loaded cards, and
     * as the add-animation length.
     */
    private static final long START_DELAY = 300;
    private static final int MENU_ALL_ITEM_ID = -1;

    private boolean mOnlyFavorites;
    /**
     * Set in onCreateView just before the first load, and measured against in checkDelay.
     */
    private long mStartTime;
    /**
     * Set before a reload; when it is set and the menu is empty, updateMenu skips one rebuild and
     * clears it again.
     */
    private boolean mCheckEmptyMenu;

    private List<Category> mCategories = new ArrayList<>();
    private Menu mMenu;
    /**
     * Full list from the last load; category counts are taken from it.
     */
    private ArrayList<PromoCardModel> mModels = new ArrayList<>();
    /**
     * Subset that the adapter displays; every change to it is followed by an adapter notify call.
     */
    private ArrayList<PromoCardModel> mFilteredModels = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private PromoCardAdapter mAdapter;
    private View mEmptyView;
    private View mErrorView;
    private View mLoaderView;
    private View mCategoriesButton;
    private Spinner mCategoriesSpinner;
    private SpinnerAdapter mSpinnerAdapter;
    private boolean mUpdatingCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mOnlyFavorites = false;
        try {
            // getArguments() is null when no arguments were given, so the catch keeps the default
            // of false.
            mOnlyFavorites = getArguments().getBoolean(EXTRA_ONLY_FAVORITES, false);
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tempView = inflater.inflate(R.layout.fragment_recycler, null);

        // Views
        mRecyclerView = (RecyclerView) tempView.findViewById(R.id.recyclerView);
        mEmptyView = tempView.findViewById(R.id.empty_view);
        mErrorView = tempView.findViewById(R.id.error_view);
        mLoaderView = tempView.findViewById(R.id.loader_view);
        // Spinner view inflated without a parent, because updateMenu attaches it as the action
        // view of the menu item.
        mCategoriesButton = inflater.inflate(R.layout.view_menu_spinner, null);
        mCategoriesSpinner = (Spinner) mCategoriesButton.findViewById(R.id.spinner);

        // Adapter
        mAdapter = new PromoCardAdapter(mFilteredModels, this);

        // Recycler
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        mAdapter.setHasStableIds(true);
        mRecyclerView.setItemAnimator(new SlideInUpAnimator(new AccelerateDecelerateInterpolator()));
        // Cards added after a load slide in over the same 300 ms as the minimum load delay.
        mRecyclerView.getItemAnimator().setAddDuration(START_DELAY);
        mRecyclerView.setAdapter(mAdapter);

        mErrorView.setClickable(true);
        // Tapping the error view starts a new load.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToLoad();
            }
        });

        mStartTime = System.currentTimeMillis();
        tryToLoad();

        return tempView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The flag is cleared so a newly created menu is always filled.
        mMenu = menu;
        mCheckEmptyMenu = false;
        updateMenu();
    }

    private void tryToLoad() {
        setState(STATE_LOADING);
        // Both lists are emptied and the adapter told before loading, so old cards vanish while
        // the loader shows.
        mFilteredModels.clear();
        mModels.clear();
        mAdapter.notifyDataSetChanged();
        loadModels();
    }

    private void setState(int state) {
        // Loading shows the list and the loader; loaded shows the list, plus the empty view only
        // if the filtered list is empty; error shows only the error view.
        mRecyclerView.setVisibility(state != STATE_ERROR ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(state == STATE_LOADED && mFilteredModels.isEmpty() ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        mLoaderView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    private void updateCategories() {
        // Recounts, for each category, how many loaded models belong to it, stored under the
        // current type. With three models, two of them in category 5, category 5 gets 2. The cost
        // is categories times models.
        for(Category category: mCategories) {
            category.setCount(getType(), 0);
            for(PromoCardModel model: mModels) {
                if(model.isInCategory(category.getId())) {
                    category.setCount(getType(), category.getCount(getType()) + 1);
                }
            }
        }
    }

    private void updateCategoriesAdapter() {
        // Position 0 is the "all" entry and position i maps to mCategories[i - 1], so three
        // categories give four rows.
        mSpinnerAdapter = new SpinnerAdapter() {
            @Override
            public int getCount() {
                return mCategories.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position == 0 ? null : mCategories.get(position - 1);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner view is inflated but nothing is bound to it.
                return convertView != null ? convertView : LayoutInflater.from(getActivity()).inflate(R.layout.view_category_spinner_view, null);
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                convertView = convertView != null ? convertView : LayoutInflater.from(getActivity()).inflate(R.layout.view_category_spinner_dropdown_view, null);

                boolean isAll = position == 0;
                // The row for the currently selected position is drawn in bold.
                boolean isSelected = position == mCategoriesSpinner.getSelectedItemPosition();
                TextView title = (TextView) convertView.findViewById(R.id.title_textView);
                TextView count = (TextView) convertView.findViewById(R.id.count_textView);

                count.setVisibility(isAll ? View.GONE : View.VISIBLE);
                title.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                count.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                if(isAll) {
                    title.setText(R.string.menu_all_categories);
                } else {
                    title.setText(mCategories.get(position - 1).getName());
                    count.setText("" + mCategories.get(position - 1).getCount(getType()));
                }
                return convertView;
            }

            // Observers are ignored, so changes reach the spinner only by building a new adapter
            // in this method.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }
        };
        // The listener is removed while the new adapter and the saved selection are applied, then
        // attached again.
        mCategoriesSpinner.setOnItemSelectedListener(null);
        mCategoriesSpinner.setAdapter(mSpinnerAdapter);
        mCategoriesSpinner.setSelection(getCategorySpinnerPositionById(PREFS.getSelectedCategory()));
        mCategoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Set<Integer> selectedCategories = new HashSet<>();
                // Choosing "all" stores an empty set; any other row stores a set holding that
                // category's id.
                if (position > 0) {
                    selectedCategories.add(mCategories.get(position - 1).getId());
                }
                PREFS.setSelectedCategories(selectedCategories);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns one more than the index of the matching category, or 0 ("all") when none matches. An
     * id at index 2 gives 3.
     */
    private int getCategorySpinnerPositionById(int id) {
        int position = 0;
        for(int i = 0; i < mCategories.size(); i++) {
            Category category = mCategories.get(i);
            if(category.getId() == id) {
                position = 1 + i;
                break;
            }
        }
        return position;
    }

    protected void onModelsLoaded(@NonNull List<? extends PromoCardModel> models) {
        // A null list is treated as empty despite the annotation.
        if(models == null) {
            models = new ArrayList<>();
        }

        // Nothing happens if the fragment is detached. It also stops early when checkDelay has put
        // off the call and scheduled this method again.
        if(getActivity() == null || !checkDelay(models)) {
            return;
        }

        mModels.clear();
        mFilteredModels.clear();
        mModels.addAll(models);

        // In category mode only models in the saved category are shown; otherwise all are.
        if(hasCategoriesMenu()) {
            for(PromoCardModel model: mModels) {
                if(model.isInCategory(PREFS.getSelectedCategory())) {
                    mFilteredModels.add(model);
                }
            }
        } else {
            mFilteredModels.addAll(mModels);
        }

        // updateMenu recounts from the new mModels, and setState comes last because it checks
        // whether the filtered list is empty.
        updateMenu();
        mAdapter.notifyDataSetChanged();
        setState(STATE_LOADED);
    }

    private boolean checkDelay(List<? extends PromoCardModel> models) {
        long currentTime = System.currentTimeMillis();
        long delay = currentTime - mStartTime;

        if(delay >= START_DELAY) {
            return true;
        }

        // Waits for the rest of the delay: after 120 ms it waits 180 ms. If the clock went
        // backwards, the elapsed time is negative and min caps the wait at 300 ms.
        delay = Math.min(START_DELAY, START_DELAY - delay);
        TimerTicker timerTicker = new TimerTicker(new TimerTicker.Tickable() {
            @Override
            public void tick() {
                // The rerun goes through checkDelay again, so a timer firing early simply
                // reschedules.
                onModelsLoaded(models);
            }
        });
        timerTicker.setDelay(delay);
        timerTicker.setRepeatable(false);
        timerTicker.start();

        return false;
    }

    private void updateMenu() {
        // The menu is built only once it exists and only when categories apply.
        if(!hasOptionsMenu() || mMenu == null || !hasCategoriesMenu()) {
            return;
        }

        if(mCheckEmptyMenu && mMenu.size() == 0) {
            mCheckEmptyMenu = false;
            return;
        }

        // The menu is rebuilt from scratch as a single item whose action view is the category
        // spinner.
        mMenu.clear();

        SpannableString allTitle = new SpannableString(Res.getString(R.string.menu_all_categories));
        // The fallback title is aligned to the opposite edge and tinted with the text color.
        allTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, allTitle.length(), 0);
        allTitle.setSpan(new ForegroundColorSpan(Res.getColor(R.color.text_color)), 0, allTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMenu.add(Menu.NONE, MENU_ALL_ITEM_ID, Menu.NONE, allTitle);

        MenuItem allItem = mMenu.findItem(MENU_ALL_ITEM_ID);
        allItem.setActionView(mCategoriesButton);
        allItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        updateCategories();
        updateCategoriesAdapter();
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the fragment's data.
     */
    public ArrayList<PromoCardModel> getModels() {
        return mModels;
    }

    protected void onModelsLoadingError() {
        setState(STATE_ERROR);
    }

    /**
     * Called from tryToLoad once both lists are cleared. Results appear only through
     * onModelsLoaded or onModelsLoadingError.
     */
    protected abstract void loadModels();

    @Override
    public void onPromoCardClicked(PromoCardModel model) {
        startActivityForResult(PromoCardDetailsFragment.getIntent(getContext(), model), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In favorites mode the whole list is reloaded; otherwise rows are redrawn from the models
        // already held.
        if(mOnlyFavorites) {
            tryToLoad();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavoriteChanged(int position, final PromoCardModel model, final boolean isFavorite) {
        Loader.Callback<CommonResponse> callback = new Loader.Callback<CommonResponse>() {

            @Override
            public void onSuccess(CommonResponse result) {
                if (getActivity() == null) {
                    return;
                }

                // In the favorites-only view, a card that was unfavorited is removed once the
                // server confirms, from the row it holds by then.
                if(mOnlyFavorites && !isFavorite) {
                    // The row is looked up before removal, since it can no longer be found
                    // afterwards.
                    int row = mFilteredModels.indexOf(model);
                    mModels.remove(model);
                    mFilteredModels.remove(model);
                    mAdapter.notifyItemRemoved(row);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (getActivity() == null) {
                    return;
                }

                showMessage(message);
                // The model is flipped back to the opposite of the requested value and every row
                // is redrawn.
                model.setFavorite(!isFavorite);
                mAdapter.notifyDataSetChanged();
            }
        };

        // The partner type goes to the partner call; any other type goes to the campaign call.
        if (getType() == PromoCardModel.TYPE_PARTNER) {
            Loader.setPartnerFavorite(model.getId(), isFavorite, callback);
        } else {
            Loader.setCampaignFavorite(model.getId(), isFavorite, callback);
        }
    }

    /**
     * Redraws every filtered row whose id matches, so duplicate ids are all refreshed.
     */
    private void updateItemById(int id) {
        if(mFilteredModels == null || mFilteredModels.isEmpty()) {
            return;
        }

        for(int i = 0; i < mFilteredModels.size(); i++) {
            if(mFilteredModels.get(i).getId() == id) {
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onPartnerFavChanged(int partnerId, boolean isFavorite) {
        // Partner changes are ignored unless this list shows partners.
        if(getType() != PromoCardModel.TYPE_PARTNER) {
            return;
        }

        updateItemById(partnerId);
    }

    @Override
    public void onCampaignFavChanged(int campaignId, boolean isFavorite) {
        // Campaign changes are ignored unless this list shows campaigns.
        if(getType() != PromoCardModel.TYPE_CAMPAIGN) {
            return;
        }

        updateItemById(campaignId);
    }

    @Override
    public void onShareClicked(int id, String url) {
        share(id, url);
    }

    @Override
    public void onReloadNeeded() {
        super.onReloadNeeded();
        // The flag is set so that, if the menu is empty, the first updateMenu after the reload
        // skips the rebuild.
        mCheckEmptyMenu = true;
        tryToLoad();
    }

    @Override
    public void onSelectedCategoriesChanged(Set<Integer> categories) {
        super.onSelectedCategoriesChanged(categories);
        // Only lists with a category menu reload when the saved categories change.
        if(hasCategoriesMenu()) {
            mCheckEmptyMenu = true;
            onReloadNeeded();
        }
    }

    @Override
    public void onCityChanged(int city_id) {
        super.onCityChanged(city_id);
        // A city change reloads only lists with a category menu.
        if(hasCategoriesMenu()) {
            mCheckEmptyMenu = true;
            onReloadNeeded();
        }
    }

    public boolean isOnlyFavorites() {
        return mOnlyFavorites;
    }

    /**
     * Default is category mode unless favorites-only; subclasses may override.
     */
    protected boolean hasCategoriesMenu() {
        return !mOnlyFavorites;
    }

    /**
     * Default type is campaign. It selects the per-type category counts and which Loader favorite
     * call is used.
     */
    protected int getType() {
        return PromoCardModel.TYPE_CAMPAIGN;
    }

    @Override
    public void onCategoriesChanged(List<Category> categories) {
        // The given list is kept by reference, then the menu counts and spinner are rebuilt.
        mCategories = categories;
        updateMenu();
    }
}
