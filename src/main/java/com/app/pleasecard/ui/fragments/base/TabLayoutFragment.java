/*
 * Hosts a row of child fragments in a ViewPager with matching tabs, behind a loading and error
 * state. onCreateView collects the children, titles and icons from the subclass and calls
 * tryToLoad, which shows the loader and hands the arguments to loadData. The subclass must then
 * call onLoaded on success or onError on failure, and tapping the error view retries. onLoaded
 * merges the arguments into each child, builds the pager and tabs, hands the tab strip to the
 * host's app bar, and starts a layout listener that switches between fixed and scrollable tabs.
 * Key events and permission results are forwarded to the children.
 */
package com.app.pleasecard.ui.fragments.base;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.utils.Res;

public abstract class TabLayoutFragment extends TitledFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * States for setState: loading shows both the main view and the loader, loaded shows only the
     * main view, and error shows only the error view.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pager pages, replaced in place by instantiateItem after a restore; titles and icons, when
     * given, are read by the same index, so those arrays need at least as many entries.
     */
    private IconFragment[] mFragments;
    private @StringRes int[] mTitles;
    private int[] mIcons;
    private PagerAdapter mPagerAdapter;
    /**
     * Cached arguments, used by every load call and handed on to the child pages.
     */
    private Bundle mArgs;

    private View mMainView;
    private View mErrorView;
    private View mLoaderView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_tabs, null);
        mFragments = createFragments();
        mTitles = createTitlesResId();
        mIcons = createIconResId();
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) v.findViewById(R.id.tabLayout);

        mMainView = v.findViewById(R.id.main_view);
        mErrorView = v.findViewById(R.id.error_view);
        mLoaderView = v.findViewById(R.id.loader_view);

        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryToLoad();
            }
        });

        // Loading starts as soon as the view is created, so loadData runs before onCreateView
        // returns.
        tryToLoad();

        return v;
    }

    @Override
    public void onDestroyView() {
        // The layout listener sits on the window's observer, which the view still shares here.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroyView();
    }

    /**
     * Must be called after onCreateView, since it uses the pager, tabs and views found there.
     */
    protected void onLoaded() {
        final Bundle args = getArgs();
        // Each child without arguments gets the same Bundle instance; a child that has its own
        // arguments gets the shared entries copied in, and these overwrite any equal keys.
        for (Fragment fragment : mFragments) {
            final Bundle currentArgs = fragment.getArguments();
            if (currentArgs == null) {
                fragment.setArguments(args);
            } else {
                currentArgs.putAll(args);
            }
        }
        mPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            // After a restore the pager shows the fragments it saved, not those from getItem, so
            // the ones it shows are kept instead.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return mFragments[position] = (IconFragment) super.instantiateItem(container, position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTitle(position);
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // A limit equal to the page count keeps every page created, so switching tabs never
        // destroys a child's view.
        mViewPager.setOffscreenPageLimit(mFragments.length);
        addViewToAppBar(mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);

        // Each tab gets a custom view holding its title and, when showIcons allows, its icon;
        // updateTabStyle later finds the title inside that view.
        ColorStateList tabTextColor = getResources().getColorStateList(R.color.tab_tint);
        for (int i = 0; i < mFragments.length; i++) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                IconFragment fragment = mFragments[i];

                //create custom view
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tab, null);
                ((TextView) view.findViewById(R.id.title_textView)).setText(getTitle(i));
                tab.setCustomView(view);

                if (showIcons()) {
                    ImageView iconView = (ImageView) view.findViewById(R.id.icon_imageView);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(getIcon(i));
                }

                if ((tab!=null) && (tab.isSelected())) {
                    view.setSelected(true);
                }
            }
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // Bolds the new tab's title and lets only the selected page add to the options
                // menu; for example, selecting position 1 of three turns menus off for pages 0 and
                // 2.
                updateTabStyle();
                for (int i = 0; i < mFragments.length; i++) {
                    mFragments[i].setHasOptionsMenu(i == position);
                }
            }
        });
        updateTabStyle();
        // Listens on the tab strip's observer so the tab mode is adjusted after each layout;
        // onDestroyView removes the listener.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setState(STATE_LOADED);
    }

    private void setState(int state) {
        mMainView.setVisibility((state==STATE_ERROR) ? View.GONE : View.VISIBLE);
        mErrorView.setVisibility((state==STATE_ERROR) ? View.VISIBLE: View.GONE);
        mLoaderView.setVisibility((state==STATE_LOADING) ? View.VISIBLE: View.GONE);
    }

    /**
     * Also serves as the retry path when the error view is clicked.
     */
    private void tryToLoad() {
        setState(STATE_LOADING);
        loadData(getArgs());
    }

    protected void onError() {
        setState(STATE_ERROR);
    }

    /**
     * Relies on each tab having the custom view set in onLoaded, since getCustomView is used
     * without a null check.
     */
    private void updateTabStyle() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            TextView titleTextView = (TextView) tab.getCustomView().findViewById(R.id.title_textView);
            if (tab.isSelected()) {
                titleTextView.setTypeface(null, Typeface.BOLD);
            } else {
                titleTextView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @NonNull
    protected abstract IconFragment[] createFragments();

    @StringRes
    protected int[] createTitlesResId() {
        return null;
    }

    protected int[] createIconResId() {
        return null;
    }

    protected abstract void loadData(Bundle args);

    protected boolean showIcons() {
        return true;
    }

    /**
     * Titles come from createTitlesResId when it returns an array, else from each child's
     * getTitleRes; getIcon follows the same rule with createIconResId and getIconRes.
     */
    private String getTitle(int position) {
        return mTitles == null ? Res.getString(mFragments[position].getTitleRes())
                : Res.getString(mTitles[position]);
    }

    private int getIcon(int position) {
        return mIcons == null ? mFragments[position].getIconRes()
                : mIcons[position];
    }

    /**
     * Reads the fragment arguments once, or makes an empty Bundle when there are none, and returns
     * that same object on every later call, so changes to it persist.
     */
    public Bundle getArgs() {
        if (mArgs == null) {
            mArgs = getArguments();
        }
        if (mArgs == null) {
            mArgs = new Bundle();
        }
        return mArgs;
    }

    @Override
    public void onGlobalLayout() {
        // A width under 1 means the strip has not been laid out yet, so nothing is decided.
        // Otherwise the strip is measured for its natural width and compared with its real one: at
        // a real width of 720 px, a natural width of 900 switches fixed tabs to scrollable, and a
        // natural width of 600 switches scrollable tabs back to fixed.
        if (mTabLayout != null && mTabLayout.getWidth() >= 1) {
            int width = mTabLayout.getWidth();
            mTabLayout.measure(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int tabLayoutMeasuredWidth = mTabLayout.getMeasuredWidth();
            if (mTabLayout.getTabMode() == TabLayout.MODE_FIXED) {
                if (tabLayoutMeasuredWidth > width) {
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            } else {
                if (tabLayoutMeasuredWidth <= width) {
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the key to the child on the current page, whose answer tells whether the event was
        // consumed.
        return mFragments[mViewPager.getCurrentItem()].onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[ ] permissions, int[ ] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every child receives the result, whichever one made the request.
        for (Fragment fragment : mFragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
