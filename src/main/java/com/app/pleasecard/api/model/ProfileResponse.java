/*
 * Carries the client's profile from JSON; preparing it asks the client object to prepare its date,
 * and does nothing when no profile arrived.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse extends CommonResponse implements Preparable {
    @SerializedName("ClientData")
    private Client mClientData;

    public Client getClientData() {
        return mClientData;
    }

    @Override
    public void prepare() {
        if (getClientData() != null) getClientData().prepareDate();
    }
}
