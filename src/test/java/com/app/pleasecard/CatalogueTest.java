/*
 * Runs the catalogue screens inside MainActivity. Each test opens a drawer screen through open or
 * show, picks a pager tab with tab, and waits with list until the tab shows the expected card
 * count before it reads texts or taps hearts. Favourites are checked both through the hearted
 * drawable and through StubServer's favCampaigns and favPartners sets for the client, which change
 * as the app's calls arrive. failNext makes one named server call fail, which drives the error and
 * revert paths.
 */
package com.app.pleasecard;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.app.pleasecard.ui.activities.MainActivity;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8-10: promos, partners (list and map) and favourites.
 */
public class CatalogueTest extends CatalogueCase {

    /** The category spinner in the toolbar's options menu. */
    private Spinner categories() {
        // The toolbar menu fills in after the screen is set up, so settle waits for a first item.
        // That item's action view is the category spinner.
        settle(() -> main.getToolbar().getMenu().size() > 0);
        return (Spinner) main.getToolbar().getMenu().getItem(0).getActionView();
    }

    private static String row(Spinner spinner, int position) {
        // With no convertView, the adapter builds a fresh row. Its texts give the category name
        // and, on every row but the first, a number.
        return texts(spinner.getAdapter().getDropDownView(position, null, spinner));
    }

    @Test
    public void promosListAllAndPersonalAndFilterByCategory() {
        Fragment promos = open("Акции");
        // Tab 0 holds both seeded promos, and tab 1 holds the one personal promo.
        assertEquals("До конца месяца\n−10% на любой кофе\nПоделиться\nВся коллекция\nДо −50%\nПоделиться\n",
                texts(list(tab(promos, 0), 2)));
        assertEquals("По вашим интересам\n−15% только для вас\n", texts(list(tab(promos, 1), 1)));

        Spinner spinner = categories();
        assertEquals("Все категории\n", row(spinner, 0));
        assertEquals("Кафе\n1\n", row(spinner, 1));
        assertEquals("Одежда\n1\n", row(spinner, 2));
        assertEquals("Красота\n0\n", row(spinner, 3));
        // Position 2 narrows tab 0 to the one promo in that category. Position 0 brings both back.
        spinner.setSelection(2);
        assertEquals("Вся коллекция\nДо −50%\nПоделиться\n", texts(list(tab(promos, 0), 1)));
        spinner.setSelection(0);
        list(tab(promos, 0), 2);
    }

    @Test
    public void promosLoadErrorShowsMessageAndRetryLoads() {
        // The first promo load fails, which leaves the tab's error view shown with the failure
        // toast. Tapping the view loads the two promos.
        StubServer.failNext("CampaignsMobile");
        Fragment promos = open("Акции");
        settle(() -> tab(promos, 0).getView() != null);
        View error = tab(promos, 0).getView().findViewById(R.id.error_view);
        settle(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(StubServer.FAIL_MESSAGE, ShadowToast.getTextOfLatestToast());
        error.performClick();
        list(tab(promos, 0), 2);
    }

    /** Recreated (as on a rotation), the screen's tabs are the restored ones it shows. */
    @Test
    public void promosTabsAreTheShownOnesAfterRecreate() {
        logIn();
        // Building through a controller lets recreate destroy and rebuild the same activity with
        // its saved state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list(tab(show("Акции"), 0), 2);
        // After recreate, main points to the new instance, and its current fragment's first tab
        // must reach two cards again.
        main = controller.recreate().get();
        list(tab(main.getCurrentFragment(), 0), 2);
    }

    @Test
    public void partnersListFilterAndStoresOnMap() {
        Fragment partners = open("Партнёры");
        // Three partners are seeded. card fails the test if any of these texts is absent.
        RecyclerView list = list(tab(partners, 0), 3);
        card(list, "Кофе с собой");
        card(list, "Одежда для всей семьи");
        card(list, "Маникюр и уход");
        Spinner spinner = categories();
        assertEquals("Красота\n1\n", row(spinner, 3));
        // Position 1 keeps only the one partner in that category.
        spinner.setSelection(1);
        assertEquals("Кофе с собой\nКешбэк 5% баллами\nПоделиться\n", texts(list(tab(partners, 0), 1)));

        GoogleMap map = map(tab(partners, 1), 3);
        HashSet<Double> latitudes = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            latitudes.add(marker.getPosition().latitude);
        }
        // Markers are compared by latitude as a set, so their order on the map does not matter.
        assertEquals(new HashSet<>(Arrays.asList(59.935, 59.930, 55.757)), latitudes);
    }

    @Test
    public void heartsMarkAndUnmarkAndFavouritesListThem() {
        // me is the server-side record for the client, and its favourite sets change as the app's
        // calls reach the server.
        StubServer.Client me = StubServer.client(PHONE);
        Fragment promos = open("Акции");
        View coffee = card(list(tab(promos, 0), 2), "До конца месяца");
        assertFalse(hearted(coffee));
        // The heart fills during the tap itself, before the looper runs. settle then waits until
        // the server holds campaign 1.
        coffee.findViewById(R.id.favorite_imageView).performClick();
        assertTrue(hearted(coffee));
        settle(() -> me.favCampaigns.contains(1));
        // Campaign 2 starts as a seeded favourite. Its details screen shows a filled heart, and a
        // tap removes it on the server.
        CustomizeActivity sale = details(main, card(list(tab(promos, 0), 2), "Вся коллекция"));
        assertTrue(hearted(sale.getWindow().getDecorView()));
        sale.findViewById(R.id.favorite_imageView).performClick();
        settle(() -> !me.favCampaigns.contains(2));
        assertFalse(hearted(sale.getWindow().getDecorView()));

        Fragment partners = show("Партнёры");
        // The seeded favourite partner shows a filled heart, and unmarking it empties the server's
        // partner set.
        View fashion = card(list(tab(partners, 0), 3), "Одежда для всей семьи");
        assertTrue(hearted(fashion));
        fashion.findViewById(R.id.favorite_imageView).performClick();
        settle(() -> me.favPartners.isEmpty());
        CustomizeActivity lotus = details(main, card(list(tab(partners, 0), 3), "Маникюр и уход"));
        lotus.findViewById(R.id.favorite_imageView).performClick();
        settle(() -> me.favPartners.contains(3));
        assertTrue(hearted(lotus.getWindow().getDecorView()));

        // Favourites lists campaigns in tab 0 and partners in tab 1, here campaign 1 and partner
        // 3.
        Fragment favourites = show("Избранное");
        assertEquals("До конца месяца\n−10% на любой кофе\nПоделиться\n", texts(list(tab(favourites, 0), 1)));
        RecyclerView favPartners = list(tab(favourites, 1), 1);
        assertEquals("Маникюр и уход\nСкидка 10% на услуги\n", texts(favPartners));
        // Unmarked on the Favourites screen, the card goes once the server agrees.
        card(favPartners, "Маникюр и уход").findViewById(R.id.favorite_imageView).performClick();
        // Passing a count of 0 waits until the adapter and the visible rows both drop to none.
        list(tab(favourites, 1), 0);
        assertTrue(me.favPartners.isEmpty());
    }

    @Test
    public void heartGoesBackOnServerError() {
        StubServer.Client me = StubServer.client(PHONE);
        Fragment promos = open("Акции");
        View coffee = card(list(tab(promos, 0), 2), "До конца месяца");
        // The next campaign-favourite call fails. The heart, filled on tap, is cleared again after
        // the error toast.
        StubServer.failNext("GetSetClientCampaign");
        coffee.findViewById(R.id.favorite_imageView).performClick();
        settle(() -> StubServer.FAIL_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hearted(card(list(tab(promos, 0), 2), "До конца месяца")));

        Fragment partners = show("Партнёры");
        CustomizeActivity fashion = details(main, card(list(tab(partners, 0), 3), "Одежда для всей семьи"));
        // Resetting the toasts keeps the first failure's toast, which has the same message, from
        // satisfying the next wait.
        ShadowToast.reset();
        StubServer.failNext("GetSetClientPartner");
        fashion.findViewById(R.id.favorite_imageView).performClick();
        settle(() -> StubServer.FAIL_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hearted(fashion.getWindow().getDecorView()));
        // Neither failed call changed the server, so campaign 2 and partner 2 remain the only
        // favourites.
        assertEquals(new HashSet<>(Arrays.asList(2)), me.favCampaigns);
        assertEquals(new HashSet<>(Arrays.asList(2)), me.favPartners);
    }
}
