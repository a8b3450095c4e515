/*
 * Wraps one partner that may arrive under mPartnerData or PartnerData; getPartner prefers the
 * first and falls back to the second.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class PartnerResponse extends CommonResponse {

    @SerializedName("mPartnerData")
    private Partner mMPartner;
    @SerializedName("PartnerData")
    private Partner mPartner;

    public Partner getPartner() {
        if (mMPartner != null){
            return mMPartner;
        } else {
            return mPartner;
        }
    }
}
