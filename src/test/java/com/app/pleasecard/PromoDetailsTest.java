/*
 * Opens the promos section, picks cards from its tabs by title and checks the details screen's
 * text, its shop link, and the list and map of its stores. share drives a card's share spinner:
 * selecting a network starts a social screen, whose share button posts, finishes that screen and
 * shows a toast. The same three networks are shared from the list card and again from the details
 * screen, so each spinner is tested.
 */
package com.app.pleasecard;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11-13: a promo's or partner's details, its stores (list and map) and sharing.
 */
public class PromoDetailsTest extends CatalogueCase {

    @Test
    public void detailsShowTextsOpenTheShopAndOfferStoresOnlyWhenThereAreAny() {
        Fragment promos = open("Акции");
        CustomizeActivity sale = details(main, card(list(tab(promos, 0), 2), "Вся коллекция"));
        // The "Поделиться" line is removed before comparing, so the check covers the promo's own
        // texts only.
        assertEquals("Вся коллекция\nДо −50%\nСкидки на прошлую коллекцию.\nМагазины\nИнтернет-магазин\n",
                texts(sale.findViewById(R.id.main_view)).replace("Поделиться\n", ""));
        sale.findViewById(R.id.eshop_button).performClick();
        // getNextStartedActivity removes the intent it returns; the shop button opens the promo's
        // shop address with ACTION_VIEW.
        Intent browser = shadowOf(sale).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/shop/sale", browser.getDataString());

        CustomizeActivity personal = details(main, card(list(tab(promos, 1), 1), "По вашим интересам"));
        // This promo has neither stores nor a shop link, so both buttons are hidden rather than
        // left inactive.
        assertEquals(View.GONE, personal.findViewById(R.id.stores_button).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.eshop_button).getVisibility());
    }

    @Test
    public void storesListAndMapWithInfoCard() {
        Fragment promos = open("Акции");
        CustomizeActivity coffee = details(main, card(list(tab(promos, 0), 2), "До конца месяца"));
        coffee.findViewById(R.id.stores_button).performClick();
        CustomizeActivity stores = (CustomizeActivity) next(coffee);
        Fragment tabs = stores.getCurrentFragment();
        // The list tab shows one row for each of the promo's two stores.
        assertEquals("Невский пр., 28\nул. Рубинштейна, 5\n", texts(list(tab(tabs, 0), 2)));

        GoogleMap map = map(tab(tabs, 1), 2);
        // Marker 1 is the second store, so the info window shows the second address, ул.
        // Рубинштейна, 5, with that store's phone.
        map.clickMarker(map.getMarkers().get(1));
        assertEquals("Скидка 10% на кофе\nАдрес:\nул. Рубинштейна, 5\n+7 812 000-00-02\n",
                texts(map.getShownInfoWindow()));
    }

    /**
     * Picks the network in the share spinner and posts through the social screen it opens.
     */
    private static void share(Activity from, Spinner spinner, int position, String network, String done) {
        spinner.setSelection(position);
        // The new activity may be started after setSelection returns, so its start is polled for
        // before next reads it.
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity social = next(from);
        assertEquals(network, social.getTitle().toString());
        // Every network gets the same campaign link, from the list card and from the details
        // screen alike.
        assertEquals("https://example.com/campaigns/1", social.getIntent().getStringExtra("EXTRA_SOCIAL_LINK"));
        // The share button may not exist or be visible until the social screen has loaded, so
        // clicking waits for both.
        settle(() -> {
            View button = social.findViewById(R.id.share_button);
            return button != null && button.getVisibility() == View.VISIBLE;
        });
        social.findViewById(R.id.share_button).performClick();
        settle(social::isFinishing);
        // The expected toast differs by network: "Запись опубликована" for Одноклассники, "Ссылка
        // опубликована" for ВКонтакте and Facebook.
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromCardAndDetailsToOkVkAndFacebook() {
        Fragment promos = open("Акции");
        View coffee = card(list(tab(promos, 0), 2), "До конца месяца");
        Spinner spinner = coffee.findViewById(R.id.spinner);
        // One spinner is reused: positions 1, 2 and 3 each change its selection, so each call
        // starts a new share.
        share(main, spinner, 1, "Одноклассники", "Запись опубликована");
        share(main, spinner, 2, "ВКонтакте", "Ссылка опубликована");
        share(main, spinner, 3, "Facebook", "Ссылка опубликована");

        CustomizeActivity details = details(main, coffee);
        // The details screen has its own spinner, found again in that activity.
        spinner = details.findViewById(R.id.spinner);
        share(details, spinner, 1, "Одноклассники", "Запись опубликована");
        share(details, spinner, 2, "ВКонтакте", "Ссылка опубликована");
        share(details, spinner, 3, "Facebook", "Ссылка опубликована");
    }
}
