/*
 * Wraps one campaign that may arrive under either mCampaignData or CampaignData; getCampaign
 * returns the first key's value when present, else the second.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class CampaignResponse extends CommonResponse {

    @SerializedName("mCampaignData")
    private Campaign mMCampaign;
    @SerializedName("CampaignData")
    private Campaign mCampaign;

    public Campaign getCampaign() {
        if (mMCampaign != null){
            return mMCampaign;
        } else {
            return mCampaign;
        }
    }
}
