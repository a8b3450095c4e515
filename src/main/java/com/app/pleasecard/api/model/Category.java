/*
 * A category with an id, a name and separate partner and campaign counts, where an int state picks
 * which count is read or written.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("partners")
    public int mPartnersCount;

    @SerializedName("campaigns")
    public int mCampaignsCount;

    public String getName() {
        return mName;
    }

    public int getId() {
        return mId;
    }

    /**
     * Only TYPE_PARTNER selects the partner count; any other state, including TYPE_CAMPAIGN, falls
     * through to the campaign count.
     */
    public int getCount(int state) {
        return state == PromoCardModel.TYPE_PARTNER ? getPartnersCount() : getCampaignsCount();
    }

    /**
     * Follows the same rule as getCount, so a value written for a given state is the one read back
     * for it.
     */
    public void setCount(int state, int count) {
        if (state == PromoCardModel.TYPE_PARTNER) {
            setPartnersCount(count);
        } else {
            setCampaignsCount(count);
        }
    }

    public int getPartnersCount() {
        return mPartnersCount;
    }

    public int getCampaignsCount() {
        return mCampaignsCount;
    }

    public void setPartnersCount(int partnersCount) {
        this.mPartnersCount = partnersCount;
    }

    public void setCampaignsCount(int campaignsCount) {
        this.mCampaignsCount = campaignsCount;
    }
}
