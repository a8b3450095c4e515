/*
 * Holds the CityData list and, on prepare, removes cities whose id repeats, keeping the first; a
 * null list is skipped.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CitiesResponse extends CommonResponse implements Preparable {

    @SerializedName("CityData")
    private List<City> mCityData;

    public List<City> getCities() {
        return mCityData;
    }

    @Override
    public void prepare() {
        if (getCities() != null) {
            deleteDoubles();
        }
    }

    /**
     * Removal goes through the iterator, so the list is changed in place without a
     * ConcurrentModificationException.
     */
    private void deleteDoubles() {
        Iterator<City> iterator = getCities().iterator();
        Set<Integer> set = new HashSet<>();

        while (iterator.hasNext()) {
            if (!set.add(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }
}
