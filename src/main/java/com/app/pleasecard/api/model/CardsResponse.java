/*
 * Holds the CardData list and, on prepare, removes cards whose number already appeared, leaving a
 * null list untouched.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CardsResponse extends CommonResponse implements Preparable {

    @SerializedName("CardData")
    private List<Card> mCards;

    public List<Card> getCards() {
        return mCards;
    }

    @Override
    public void prepare() {
        if (getCards() != null) {
            deleteDoubles();
        }
    }

    /**
     * The set keys on the long card number, so the first card with a number stays and later ones
     * with the same number are removed in place.
     */
    private void deleteDoubles() {
        Iterator<Card> iterator = getCards().iterator();
        Set<Long> set = new HashSet<>();

        while (iterator.hasNext()) {
            if (!set.add(iterator.next().getNumber())) {
                iterator.remove();
            }
        }
    }
}
