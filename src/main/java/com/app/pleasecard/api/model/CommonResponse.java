/*
 * Base of the response types here, with ErrorCode and Message; an absent ErrorCode parses as 0.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {

    @SerializedName("ErrorCode")
    private int mErrorCode;
    @SerializedName("Message")
    private String mMessage;

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
