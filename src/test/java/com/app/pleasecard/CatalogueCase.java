package com.app.pleasecard;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;

import java.util.HashSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the catalogue tests share: the main screen's tabs, lists, cards and maps.
 */
public abstract class CatalogueCase extends AppCase {

    /**
     * "All categories" stored, as after an earlier visit: the category spinner's first report then
     * stores nothing new, so it does not reload the lists (a reload would hide a load error).
     */
    @Before
    public void allCategories() {
        PREFS.setSelectedCategories(new HashSet<Integer>());
    }

    protected static Fragment tab(Fragment tabs, int position) {
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The tab's list once it shows this many cards. */
    protected static RecyclerView list(Fragment tab, int count) {
        settle(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        settle(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count
                && tab.getView().findViewById(R.id.loader_view).getVisibility() != View.VISIBLE);
        return list;
    }

    /** The card (or row) that shows this text. */
    protected static View card(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text + "\n")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + text + " in\n" + texts(list));
    }

    /** Taps the card and opens the details screen it starts, once loaded. */
    protected static CustomizeActivity details(Activity from, View card) {
        card.performClick();
        CustomizeActivity details = (CustomizeActivity) next(from);
        settle(() -> details.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        return details;
    }

    protected static boolean hearted(View view) {
        ImageView heart = view.findViewById(R.id.favorite_imageView);
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_checked;
    }

    /** The stand-in map of a map tab, once it holds this many markers. */
    protected static GoogleMap map(Fragment mapTab, int markers) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle(() -> map[0] != null && map[0].getMarkers().size() == markers);
        return map[0];
    }
}
