/*
 * Carries the client's category preferences from JSON and, when prepared, removes repeated
 * category ids so that each category appears once.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PreferencesResponse extends CommonResponse implements Preparable {
    @SerializedName("ClientPreferencesData")
    private List<Preference> mPreferences;

    public List<Preference> getPreferences() {
        return mPreferences;
    }

    @Override
    public void prepare() {
        if (getPreferences() != null) {
            deleteDoubles();
        }
    }

    /**
     * Set.add returns false for an id already seen, so the first preference for each category is
     * kept and later ones are removed in place; ids [1, 2, 1] become [1, 2].
     */
    private void deleteDoubles() {
        Iterator<Preference> iter = getPreferences().iterator();
        Set<Integer> set = new HashSet<>();
        while(iter.hasNext()){
            if(!set.add(iter.next().getId())){
                iter.remove();
            }
        }
    }
}
