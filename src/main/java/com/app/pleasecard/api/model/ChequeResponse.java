/*
 * Holds one cheque and, on prepare, splits its raw date into separate date and time strings.
 */
package com.app.pleasecard.api.model;

import com.app.pleasecard.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class ChequeResponse extends CommonResponse implements Preparable {

    @SerializedName("ChequeDetailData")
    private Cheque mCheque;

    public Cheque getCheque() {
        return mCheque;
    }

    @Override
    public void prepare() {
        // Must run before mDate is overwritten below, because the time is derived from the raw
        // value.
        getCheque().mTime = Utils.stringToTimeString(getCheque().mDate);
        getCheque().mDate = Utils.stringToDateString(getCheque().mDate);
    }
}
