/*
 * One line of a cheque, parsed by Gson; price, quantity and amount stay strings, so any arithmetic
 * needs parsing by the caller, while position is an int that stays 0 when absent.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class ChequeItem {

    @SerializedName("position")
    private int mPosition;
    @SerializedName("code")
    private String mCode;
    @SerializedName("price")
    protected String mPrice;
    @SerializedName("quantity")
    private String mQuantity;
    @SerializedName("amount")
    private String mAmount;

    public int getPosition() {
        return mPosition;
    }

    public String getCode() {
        return mCode;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public String getAmount() {
        return mAmount;
    }
}
