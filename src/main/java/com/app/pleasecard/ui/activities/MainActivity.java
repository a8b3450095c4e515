/*
 * Runs the app's main screen. onCreate checks the session, wires the drawer toggle and the
 * navigation list, starts a Loader refresh, and then either shows the first screen or restores the
 * title after recreation. A click on the list maps its position to a createScreens index for
 * showScreen, or, past the last screen, to logout. The Loader callback of logout ends in
 * onLoggedOut, which clears PREFS, posts the sticky LogoutEvent and returns to login. showScreen
 * relies on the fragment container holding one screen, which it replaces each time.
 */
package com.app.pleasecard.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.events.LogoutEvent;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.ChequeFragment;
import com.app.pleasecard.ui.fragments.FavoritesFragment;
import com.app.pleasecard.ui.fragments.FeedbackFragment;
import com.app.pleasecard.ui.fragments.HelpFragment;
import com.app.pleasecard.ui.fragments.LoginFragment;
import com.app.pleasecard.ui.fragments.MyCardsFragment;
import com.app.pleasecard.ui.fragments.PartnersFragment;
import com.app.pleasecard.ui.fragments.ProfileFragment;
import com.app.pleasecard.ui.fragments.PromosFragment;
import com.app.pleasecard.ui.fragments.WeKudrovoFragment;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.ui.fragments.base.TitledFragment;
import com.app.pleasecard.ui.fragments.settings.SettingsFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The launcher. Without a session it hands over to the login screen. Otherwise it shows the
 * top-level screens one at a time. The drawer's list (navigation_listView) holds their titles in
 * createScreens order, then the log-out entry; the toolbar's menu is left to the screens, which
 * rebuild it.
 */
public class MainActivity extends CustomizeActivity {

    /**
     * Kept as a field so the click listener can close the drawer before switching screens.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * Fresh instances of the top-level screens, in list order; the first is the start screen.
     */
    private static TitledFragment[] createScreens() {
        // Called once in onCreate for the titles and again on every showScreen, so each screen
        // shown is a new instance. List positions and array indexes match only because both calls
        // build the array in the same order.
        return new TitledFragment[] {new PromosFragment(), new PartnersFragment(), new FavoritesFragment(),
                new WeKudrovoFragment(), new MyCardsFragment(), new ChequeFragment(), new ProfileFragment(),
                new SettingsFragment(), new HelpFragment(), new FeedbackFragment()};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this early return the rest of onCreate would wire up the drawer of an activity
        // that is already finishing.
        if (!PREFS.isRegistered()) {
            startActivity(LoginFragment.getIntent(this));
            finish();
            return;
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Passing the toolbar puts the drawer icon on it; syncState then matches the icon to
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(),
                R.string.navigation_open, R.string.navigation_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        final TitledFragment[] screens = createScreens();
        ArrayList<String> titles = new ArrayList<>();
        for (TitledFragment screen : screens) {
            titles.add(getString(screen.getTitleRes()));
        }
        // Being appended after every screen title, the log-out entry sits at position
        // screens.length; with the ten screens here that is position 10.
        titles.add(getString(R.string.action_logout));
        ListView navigation = (ListView) findViewById(R.id.navigation_listView);
        navigation.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // For example position 3 shows the fourth screen, while position 10 is the log-out
                // entry and goes to logout.
                if (position < screens.length) {
                    showScreen(position);
                } else {
                    logout();
                }
            }
        });

        // Runs on every creation, recreation included, not just on the first start.
        Loader.updateData();
        // After recreation the fragment manager has already restored the screen, so only its title
        // is set back. The cast assumes the restored fragment is a TitledFragment.
        if (savedInstanceState == null) {
            showScreen(0);
        } else {
            setTitle(((TitledFragment) getCurrentFragment()).getTitleRes());
        }
    }

    /**
     * Replaces the current screen with a new one. The tabs the old screen put into the app bar
     * are removed first; the toolbar is the app bar's first child.
     */
    private void showScreen(int index) {
        Fragment current = getCurrentFragment();
        if (current instanceof Base_Fragment) {
            ((Base_Fragment) current).onHide();
        }
        ViewGroup appBar = (ViewGroup) findViewById(R.id.appBarLayout);
        // Removes every child after index 0. With the toolbar plus two tab views, the count is 3
        // and two views go. With only the toolbar, the count is 0 and nothing is removed.
        appBar.removeViews(1, appBar.getChildCount() - 1);

        TitledFragment screen = createScreens()[index];
        // commitNow attaches the fragment before returning, so getCurrentFragment sees it at once
        // and onShow runs on an attached screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, screen).commitNow();
        setTitle(screen.getTitleRes());
        screen.onShow();
    }

    /**
     * The local session ends whatever the server answers.
     */
    private void logout() {
        Loader.clientLogout(new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                onLoggedOut();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onLoggedOut();
            }
        });
    }

    private void onLoggedOut() {
        // Stored state is cleared first and the event posted after. Because it is sticky, the
        // event also reaches subscribers that register later, such as the login screen that starts
        // next.
        PREFS.unRegister();
        PREFS.setClient(null);
        EventBus.getDefault().postSticky(new LogoutEvent());
        startActivity(LoginFragment.getIntent(this));
        finish();
    }
}
