/*
 * Holds the FaqData list with no post-parse preparation, so repeated entries are kept.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaqsResponse extends CommonResponse {

    @SerializedName("FaqData")
    private List<Faq> mFaqs;

    public List<Faq> getFaqs() {
        return mFaqs;
    }
}
