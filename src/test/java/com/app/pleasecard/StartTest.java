/*
 * Launches the main activity twice. Without a stored session it finishes at once and starts a
 * screen holding the login fragment. After logIn it stays open, and each navigation entry is
 * clicked by its label to check which fragment shows, that it is resumed, and the action bar
 * title.
 */
package com.app.pleasecard;

import android.support.v4.app.Fragment;
import android.widget.ListView;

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
import com.app.pleasecard.ui.fragments.settings.SettingsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher MainActivity without and with a session.
 */
public class StartTest extends AppCase {

    @Test
    public void withoutSessionOpensLogin() {
        assertTrue(launch().isFinishing());
        // The login screen is the activity that the finishing main activity started.
        CustomizeActivity login = (CustomizeActivity) next(main);
        assertTrue(login.getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void withSessionNavigationReachesEveryScreen() {
        logIn();
        assertFalse(launch().isFinishing());
        ListView nav = (ListView) main.findViewById(R.id.navigation_listView);
        Object[][] screens = {{"Акции", PromosFragment.class}, {"Партнёры", PartnersFragment.class},
                {"Избранное", FavoritesFragment.class}, {"Моя карта", WeKudrovoFragment.class},
                {"Мои карты", MyCardsFragment.class}, {"Покупки", ChequeFragment.class},
                {"Профиль", ProfileFragment.class}, {"Настройки", SettingsFragment.class},
                {"Помощь", HelpFragment.class}, {"Обратная связь", FeedbackFragment.class}};
        // The navigation list has exactly one row beyond the ten screens checked here.
        assertEquals(screens.length + 1, nav.getCount());
        for (Object[] screen : screens) {
            // Rows are found by their label, so the order of the list does not matter to the test.
            int i = position(nav, (String) screen[0]);
            // No row view is passed; the position is also given as the item id.
            nav.performItemClick(null, i, i);
            // The fragment replacement commits asynchronously, so the current fragment is read
            // only after an await.
            await(() -> true);
            Fragment shown = main.getCurrentFragment();
            assertEquals(screen[1], shown.getClass());
            assertTrue(shown.isResumed());
            assertEquals(screen[0], main.getSupportActionBar().getTitle().toString());
        }
    }
}
