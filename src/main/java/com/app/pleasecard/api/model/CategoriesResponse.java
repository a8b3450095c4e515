/*
 * Holds the CategoryData list and, on prepare, removes categories whose id already appeared; a
 * missing list stays null.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CategoriesResponse extends CommonResponse implements Preparable {

    @SerializedName("CategoryData")
    private List<Category> mCategories;

    public List<Category> getCategories() {
        return mCategories;
    }

    @Override
    public void prepare() {
        if (getCategories() != null) {
            deleteDoubles();
        }
    }

    /**
     * HashSet.add returns false for an id already seen, which triggers removal; ids 1, 2, 1, 2
     * leave 1, 2 in their original order.
     */
    private void deleteDoubles() {
        Iterator<Category> iterator = getCategories().iterator();
        Set<Integer> set = new HashSet<>();

        while (iterator.hasNext()) {
            if (!set.add(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }
}
