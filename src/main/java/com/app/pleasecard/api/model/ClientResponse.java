/*
 * Carries the client profile plus the ClientID value, which is exposed under the name
 * getSessionId.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class ClientResponse extends CommonResponse {

    @SerializedName("ClientData")
    private Client mClient;
    @SerializedName("ClientID")
    private String mSessionId;

    public Client getClient() {
        return mClient;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
