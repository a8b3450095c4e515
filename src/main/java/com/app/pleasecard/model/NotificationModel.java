/*
 * Pairs a channel's fixed name with an enabled flag that setEnabled changes in place, so whoever
 * holds the object sees the new state without rebuilding it.
 */
package com.app.pleasecard.model;

/**
 * One notification channel with its on/off state.
 */
public class NotificationModel {

    private String mName;
    private boolean mEnabled;

    public NotificationModel(String name, boolean enabled) {
        mName = name;
        mEnabled = enabled;
    }

    public String getName() {
        return mName;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
