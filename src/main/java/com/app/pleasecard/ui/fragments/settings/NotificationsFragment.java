/*
 * Shows three switches for email, SMS and push notifications, fills them from the client stored in
 * PREFS, and sends each user change to the server through Loader. A switch is disabled while its
 * request runs. Success enables it again; failure shows the server message and flips the switch
 * back. The shared mUpdating flag marks programmatic setChecked calls so the change listeners
 * ignore them, which keeps the initial fill and each rollback from sending requests of their own.
 */
package com.app.pleasecard.ui.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.Res;

public class NotificationsFragment extends Base_Fragment {

    private SwitchCompat mEmailSwitchCompat;
    private SwitchCompat mSmsSwitchCompat;
    private SwitchCompat mPushSwitchCompat;

    /**
     * True only around programmatic setChecked calls; while it is set, the checked-change
     * listeners return without calling the server. It must go back to false afterwards, or every
     * later user toggle would be ignored.
     */
    private boolean mUpdating;

    /**
     * Builds the intent that opens this screen inside CustomizeActivity, passing the localized
     * title under EXTRA_TITLE.
     */
    public static Intent getIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.notifications_title));
        return CustomizeActivity.getIntent(context, 5, bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_notifications, null);
        mSmsSwitchCompat = (SwitchCompat) v.findViewById(R.id.sms_switch);
        mEmailSwitchCompat = (SwitchCompat) v.findViewById(R.id.email_switch);
        mPushSwitchCompat = (SwitchCompat) v.findViewById(R.id.push_switch);

        // Each hover view passes its touch events to the matching switch, so touching the wider
        // row toggles it. Returning false leaves the event unconsumed by this listener, so the
        // hover view's own handling still runs.
        v.findViewById(R.id.sms_hover).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSmsSwitchCompat.onTouchEvent(event);
                return false;
            }
        });
        v.findViewById(R.id.email_hover).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEmailSwitchCompat.onTouchEvent(event);
                return false;
            }
        });
        v.findViewById(R.id.push_hover).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPushSwitchCompat.onTouchEvent(event);
                return false;
            }
        });

        // A user toggle reaches the server only when mUpdating is false; the SMS and push
        // listeners below follow the same rule.
        mEmailSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mUpdating) {
                    onEmailClicked(isChecked);
                }
            }
        });

        mSmsSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mUpdating) {
                    onSmsClicked(isChecked);
                }
            }
        });

        mPushSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mUpdating) {
                    onPushClicked(isChecked);
                }
            }
        });

        // The switches are filled from the stored client with the guard raised, so these
        // setChecked calls fire the listeners without sending any request.
        mUpdating = true;
        Client client = PREFS.getClient();
        mSmsSwitchCompat.setChecked(client.isAllowSms());
        mEmailSwitchCompat.setChecked(client.isAllowEmail());
        mPushSwitchCompat.setChecked(client.isAllowPush());
        mUpdating = false;
        return v;
    }


    /**
     * Disables the SMS switch until Loader answers, which blocks a second toggle while the first
     * request is pending. Example: turning SMS on calls allowSMS(true); if that fails, the switch
     * is set back to off under mUpdating, so no allowSMS(false) request follows.
     */
    private void onSmsClicked(final boolean checked) {
        mSmsSwitchCompat.setEnabled(false);
        Loader.allowSMS(checked, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Callbacks can arrive after the fragment has left its activity, so views are
                // touched only while getActivity() is non-null.
                if (getActivity() != null) {
                    mSmsSwitchCompat.setEnabled(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    showMessage(errorMessage);
                    // The guard wraps the rollback so that restoring the previous state does not
                    // call onSmsClicked again.
                    mUpdating = true;
                    mSmsSwitchCompat.setChecked(!checked);
                    mSmsSwitchCompat.setEnabled(true);
                    mUpdating = false;
                }
            }
        });
    }


    /**
     * Same flow as onSmsClicked, for the email setting through allowEMAIL.
     */
    private void onEmailClicked(final boolean checked) {
        mEmailSwitchCompat.setEnabled(false);
        Loader.allowEMAIL(checked, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (getActivity() != null) {
                    mEmailSwitchCompat.setEnabled(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    showMessage(errorMessage);
                    mUpdating = true;
                    mEmailSwitchCompat.setChecked(!checked);
                    mEmailSwitchCompat.setEnabled(true);
                    mUpdating = false;
                }
            }
        });
    }


    /**
     * Same flow as onSmsClicked, for push through allowPush.
     */
    private void onPushClicked(final boolean checked) {
        mPushSwitchCompat.setEnabled(false);
        Loader.allowPush(checked, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (getActivity() != null) {
                    mPushSwitchCompat.setEnabled(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    // Here the guard is raised before the message is shown; what matters is that
                    // it covers the setChecked rollback.
                    mUpdating = true;
                    showMessage(errorMessage);
                    mPushSwitchCompat.setChecked(!checked);
                    mPushSwitchCompat.setEnabled(true);
                    mUpdating = false;
                }
            }
        });
    }

    /**
     * Empty: a profile change does not refresh the switches, which keep the values read in
     * onCreateView.
     */
    @Override
    public void onProfileChanged(Client client) {

    }
}
