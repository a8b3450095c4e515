/*
 * A question and answer pair, each mapped by Gson from its capitalized JSON key.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class Faq {

    @SerializedName("Question")
    private String mQuestion;
    @SerializedName("Answer")
    private String mAnswer;

    public String getQuestion() {
        return mQuestion;
    }

    public String getAnswer() {
        return mAnswer;
    }
}
