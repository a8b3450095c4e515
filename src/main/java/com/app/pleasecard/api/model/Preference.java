/*
 * One selectable category preference read from JSON, with a checked state that comes from the
 * server and a local enabled flag.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

public class Preference {
    @SerializedName("CategoryId")
    private int mId;
    @SerializedName("CategoryName")
    private String mName;
    @SerializedName("SwitchOn")
    private boolean mChecked;

    /**
     * Starts true for every new instance, and within this class only setEnabled changes it.
     */
    private boolean mEnabled = true;

    public String getName() {
        return mName;
    }

    public int getId() {
        return mId;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
