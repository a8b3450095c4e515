/*
 * Describes one promotional card read from JSON, with lookups for category membership, the
 * online-shop link and favorite state, and a toString that renders the object as JSON through
 * Gson.
 */
package com.app.pleasecard.api.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PromoCardModel {
    public final static int TYPE_CAMPAIGN = 0;
    public final static int TYPE_PARTNER = 1;

    /**
     * Starts true, and no method in this class changes it.
     */
    private boolean hasStores = true;

    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("logo")
    private String mLogo;
    @SerializedName("partnerlogo")
    private String mPartnerLogo;
    @SerializedName("condition")
    private String mCondition;
    @SerializedName("tagline")
    private String mTagline;
    @SerializedName("isFav")
    private boolean mIsFavorite;
    @SerializedName("isPopular")
    private boolean mIsPopular;
    @SerializedName("isNew")
    private boolean mIsNew;
    @SerializedName("categoryId")
    private int[] mCategories;
    @SerializedName("partnerId")
    private int mPartnerId;
    @SerializedName("share_url")
    private String mShareUrl;
    @SerializedName("large")
    private boolean mIsLarge;

    /**
     * The shop link can arrive under either spelling of the key, so both fields are kept and
     * getShopUrl chooses between them.
     */
    @SerializedName("internetshop")
    private String shopurl;
    @SerializedName("internetShop")
    private String shopUrl;
    /**
     * Without a serialized-name annotation, Gson uses the field name itself as the JSON key.
     */
    private String description;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getLogoUrl() { return mLogo; }

    public String getPartnerLogo() { return mPartnerLogo; }

    public String getConditionShort() { return mCondition; }

    public String getTagline() { return mTagline; }

    /**
     * Returns TYPE_CAMPAIGN for every instance.
     */
    public int getType() {
        return TYPE_CAMPAIGN;
    }

    /**
     * Replaces a missing array with an empty one and stores it, so callers can loop without a null
     * check.
     */
    public int[] getCategories() {
        if (mCategories == null) mCategories = new int[]{};
        return mCategories;
    }

    /**
     * Prefers the camel-case key and falls back to the lowercase one when the first is absent.
     */
    public String getShopUrl() {
        return (shopUrl == null) ? shopurl : shopUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    /**
     * Id 0 matches every card; any other id needs a linear match, so with categories [2, 7] id 7
     * gives true and id 3 gives false.
     */
    public boolean isInCategory(int id) {
        boolean result = id == 0;
        if (!result) {
            for (int category : getCategories()) {
                if (id == category) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public boolean hasStores() {
        return hasStores;
    }

    /**
     * True only when the chosen shop link is neither null nor empty.
     */
    public boolean hasEShop() {
        return !TextUtils.isEmpty(getShopUrl());
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
