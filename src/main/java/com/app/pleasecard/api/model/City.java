/*
 * Gson model of a city, filled from the id and name keys; only the id has a getter.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class City {

    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;

    public int getId() {
        return mId;
    }
}
