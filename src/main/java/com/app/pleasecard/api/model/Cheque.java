/*
 * A receipt parsed by Gson with string amounts, a card number and nested items; its date and time
 * fields are rewritten by the response classes after parsing. The two list getters never return
 * null, and the item list accepts either Items or items as its JSON key.
 */
package com.app.pleasecard.api.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Cheque {

    @SerializedName("Id")
    private int mId;
    @SerializedName("Number")
    private String mNumber;
    /**
     * Protected so ChequeResponse and ChequesResponse in this package can replace the raw value
     * with a formatted one during prepare.
     */
    @SerializedName("Date")
    protected String mDate;
    /**
     * Has no SerializedName; ChequeResponse.prepare fills it from the raw mDate, while
     * ChequesResponse.prepare leaves it untouched.
     */
    protected String mTime;

    @SerializedName("OperationType")
    private String mOperationType;
    @SerializedName("Summ")
    private String mSumm;
    @SerializedName("SummDiscount")
    private String mSummDiscount;
    @SerializedName("Bonus")
    private String mBonus;
    @SerializedName("PaidByBonus")
    private String mPaidByBonus;
    @SerializedName("Discount")
    private String mDiscount;
    @SerializedName("Partner")
    private String mPartner;
    @SerializedName("Shop")
    private String mShop;
    @SerializedName("CardNumber")
    private long mCardNumber;
    @SerializedName("Campaigns")
    private ArrayList<String> mCampaigns;
    @SerializedName("Items")
    private ArrayList<ChequeItem> mItems;
    @SerializedName("items")
    private ArrayList<ChequeItem> mitems;

    public int getId() {
        return mId;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getDate() {
        return mDate;
    }

    public String getTime() {
        return mTime;
    }

    public String getOperationType() {
        return mOperationType;
    }

    public String getSumm() {
        return mSumm;
    }

    public String getSummDiscount() {
        return mSummDiscount;
    }

    public String getBonus() {
        return mBonus;
    }

    public String getPaidByBonus() {
        return mPaidByBonus;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public String getPartner() {
        return mPartner;
    }

    public String getShop() {
        return mShop;
    }

    public long getCardNumber() {
        return mCardNumber;
    }

    /**
     * Creates and keeps an empty list when Campaigns was absent, so callers can iterate without a
     * null check.
     */
    @NonNull
    public ArrayList<String> getCampaigns() {
        if (mCampaigns == null) {
            mCampaigns = new ArrayList<>();
        }
        return mCampaigns;
    }

    /**
     * Prefers Items; if that is absent it falls back to items, and if both are missing an empty
     * list is stored in mitems so later calls return that same list.
     */
    @NonNull
    public ArrayList<ChequeItem> getItems() {
        if (mItems != null) {
            return mItems;
        } else {
            if (mitems == null) {
                mitems = new ArrayList<>();
            }
            return mitems;
        }
    }
}
