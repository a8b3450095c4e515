/*
 * Builds a push message addressed to one registration token, with a data block that holds a fixed
 * title and a body ending in the current time in milliseconds.
 */
package com.app.pleasecard.api.model.requests;

import com.google.gson.annotations.SerializedName;

public class Push {
    @SerializedName("registration_ids")
    private String[] mTokens;
    @SerializedName("notification")
    private Notification mNotification;
    @SerializedName("data")
    private PushData mPushData;
    @SerializedName("to")
    private String mTo;

    /**
     * Appending currentTimeMillis makes each message body differ, and the token array gets exactly
     * one element.
     */
    public Push(String token) {
        mTokens = new String[]{token};
        mPushData = new PushData("Тест - заголовок", "Тест - сообщение" + System.currentTimeMillis());
    }

    /**
     * An inner, non-static class, so each instance is tied to the Push that created it.
     */
    public class PushData {
        @SerializedName("title")
        private String mTitle;
        @SerializedName("body")
        private String mBody;

        public PushData() {
        }

        public PushData(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }

    /**
     * Never filled in, so it is always null when sent.
     */
    private class Notification {
        @SerializedName("title")
        private String mTitle;
        @SerializedName("body")
        private String mBody;
        @SerializedName("icon")
        private String mIcon;
        @SerializedName("color")
        private String mColor;

        public Notification() {
        }
    }
}
