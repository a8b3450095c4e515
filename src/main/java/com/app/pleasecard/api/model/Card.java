/*
 * A card as parsed by Gson; its long number is the key CardsResponse deduplicates on.
 */
package com.app.pleasecard.api.model;

import com.app.pleasecard.R;
import com.app.pleasecard.utils.Res;
import com.google.gson.annotations.SerializedName;

public class Card {

    @SerializedName("number")
    private long mNumber;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("virt")
    private boolean mIsVirtual;
    @SerializedName("image")
    private String mImage;

    public long getNumber() {
        return mNumber;
    }

    public String getStatus() {
        return mStatus;
    }

    public boolean isVirtual() {
        return mIsVirtual;
    }

    /**
     * Returns a localized label rather than the status: one of two string resources chosen by the
     * virt flag, so a card whose JSON lacks virt reads as plastic, since the boolean stays false.
     */
    public String getType() {
        return Res.getString(isVirtual() ? R.string.virtual_card : R.string.plastic_card);
    }

    public String getImage() {
        return mImage;
    }
}
