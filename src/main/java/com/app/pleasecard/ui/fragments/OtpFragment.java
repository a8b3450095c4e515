/*
 * Runs the one-time-code check for a phone number or e-mail address passed in the fragment
 * arguments. onCreateView reads the target and the email flag, wires the views and starts a resend
 * countdown measured from mTime. A TimerTicker calls updateResend on each tick until the 60-second
 * wait runs out, and then the resend button appears. Approving sends the typed code to
 * Loader.validateEmail or Loader.validatePhone; on success the hosting activity finishes with
 * RESULT_OK and carries the target and code. Resending asks Loader for a new code and, on success,
 * restarts the countdown by resetting mTime.
 */
package com.app.pleasecard.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.MaskedTextWatcher;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.TimerTicker;

public class OtpFragment extends Base_Fragment {

    public static final  String EXTRA_PHONE_OR_EMAIL = "EXTRA_PHONE_OR_EMAIL";
    public static final  String EXTRA_IS_EMAIL = "EXTRA_IS_EMAIL";
    public static final  String EXTRA_CODE = "EXTRA_CODE";
    private static final int    RESEND_DELAY = 60;
    private EditText  mOtpEditText;
    private TextInputLayout mOtpTextInputLayout;
    private TextView  mOtpRepeatLabel;
    private Button    mApproveButton;
    private Button    mResendButton;
    private TextView  mPhoneOrEmailTextView;
    private TextView  mTitleTextView;
    private String    mPhoneOrEmail;
    private boolean   mIsEmail;
    /**
     * Wall-clock milliseconds at which the current code was sent. Zero means it is not yet set,
     * and getSeconds measures the wait from this value.
     */
    private long      mTime;
    private TimerTicker mTimerTicker;

    public static Intent getEmailIntent(Context context, String title, String email){
        return getIntent(context, title, email, true);
    }
    public static Intent getPhoneIntent(Context context, String title, String phone){
        return getIntent(context, title, phone, false);
    }

    /**
     * Packs the title, target and email flag into a Bundle whose keys match the ones onCreateView
     * reads through getArguments, then lets CustomizeActivity build the launching Intent from it.
     */
    private static Intent getIntent(Context context, String title, String phoneOrEmail, boolean isEmail){
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", title);
        bundle.putString(EXTRA_PHONE_OR_EMAIL, phoneOrEmail);
        bundle.putBoolean(EXTRA_IS_EMAIL, isEmail);
        return CustomizeActivity.getIntent(context, 12, bundle);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otp, null);
        mPhoneOrEmail = getArguments().getString(EXTRA_PHONE_OR_EMAIL);
        mIsEmail        = getArguments().getBoolean(EXTRA_IS_EMAIL, false);

        mOtpEditText        = (EditText)    v.findViewById(R.id.otp_editText);
        mOtpTextInputLayout        = (TextInputLayout)    v.findViewById(R.id.otp_textInputLayout);
        mOtpRepeatLabel     = (TextView)    v.findViewById(R.id.otp_repeat_label);
        mPhoneOrEmailTextView = (TextView)  v.findViewById(R.id.phone_or_email_textView);
        mTitleTextView      = (TextView)    v.findViewById(R.id.title_textView);
        mApproveButton      = (Button)      v.findViewById(R.id.approve_button);
        mResendButton       = (Button)      v.findViewById(R.id.otp_repeat_button);

        mTitleTextView.setText(mIsEmail  ? R.string.otp_email_label : R.string.otp_sms_label);

        // Only a phone number gets the phone mask on its display view; an e-mail address is shown
        // as it is.
        if(!mIsEmail) {
            new MaskedTextWatcher(Res.getString(R.string.phone_mask),
                    mPhoneOrEmailTextView);
        }
        mOtpTextInputLayout.setHint(Res.getString(mIsEmail?R.string.otp_email_hint:R.string.otp_sms_hint));
        mPhoneOrEmailTextView.setText(mPhoneOrEmail);

        // The start time is set only while it is still zero, so building the view again on the
        // same fragment instance keeps the running countdown instead of restarting the 60 seconds.
        if(mTime == 0){
            mTime = System.currentTimeMillis();
        }
        mTimerTicker = new TimerTicker(new TimerTicker.Tickable() {
            @Override
            public void tick() {
                updateResend();
            }
        });
        // Repeats with a delay of 1000 so the seconds label refreshes on each tick; updateResend
        // switches the ticker off again when the wait is over.
        mTimerTicker.setRepeatable(true);
        mTimerTicker.setDelay(1000);
        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendClicked();
            }
        });
        mApproveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApproveClicked(mOtpEditText.getText().toString());
            }
        });
        mOtpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAcceptButtonVisibility();
            }
        });
        mOtpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action approves only when the approve button is showing,
                // which means only when some code has been typed. Returning false leaves the event
                // unconsumed.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(mApproveButton.getVisibility()==View.VISIBLE){
                        onApproveClicked(mOtpEditText.getText().toString());
                    }
                }
                return false;
            }
        });
        updateAcceptButtonVisibility();
        updateResend();

        return v;
    }

    private int getSeconds(){
        // Whole seconds left in the wait. The division truncates, so 25,400 ms after mTime gives
        // 60 - 25 = 35, and from 60 seconds on the result is zero or negative.
        return RESEND_DELAY - (int) ((System.currentTimeMillis() - mTime) / 1000);
    }

    private void updateAcceptButtonVisibility(){
        boolean empty = mOtpEditText.getText().length()==0;
        mApproveButton.setVisibility(empty  ? View.GONE : View.VISIBLE);
    }

    /**
     * While seconds remain, the ticker keeps running, the resend button is hidden and the label
     * shows the remaining seconds. Once secs reaches zero or below, the ticker stops, the label
     * hides and the resend button shows.
     */
    private void updateResend(){
        int secs = getSeconds();
        boolean wait = secs > 0;
        mTimerTicker.setRunning(wait);
        mResendButton.setVisibility(wait ? View.GONE : View.VISIBLE);
        mOtpRepeatLabel.setVisibility(wait ? View.VISIBLE : View.GONE);
        mOtpRepeatLabel.setText(String.format(Res.getString(R.string.otp_repeat_label), secs));
    }

    /**
     * Shows the loader and sends the code for the kind of target held in mIsEmail. The callbacks
     * act only while the fragment still has an activity, so a reply that arrives after it has gone
     * is dropped.
     */
    private void onApproveClicked(String code){
        showLoader(true);

        Loader.Callback<CommonResponse> callback = new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if(getActivity()!=null) {
                    showLoader(false);
                    onOtpApproved();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getActivity()!=null) {
                    showMessage(errorMessage);
                    showLoader(false);
                }
            }
        };
        if(mIsEmail){
            Loader.validateEmail(mPhoneOrEmail, code, callback);
        } else {
            Loader.validatePhone(mPhoneOrEmail, code, callback);
        }
    }

    /**
     * Requests a fresh code for the same target. On success the typed code is cleared, mTime moves
     * to now, and updateResend hides the resend button and restarts the ticker for another 60
     * seconds.
     */
    private void onResendClicked(){
        showLoader(true);
        Loader.Callback<CommonResponse> callback = new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if(getActivity()!=null) {
                    mOtpEditText.setText("");
                    showMessage(R.string.otp_resent);
                    showLoader(false);
                    mTime = System.currentTimeMillis();
                    updateResend();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getActivity()!=null) {
                    showMessage(errorMessage);
                    showLoader(false);
                }
            }
        };
        if(mIsEmail){
            Loader.sendEmailCode(mPhoneOrEmail, callback);
        } else {
            Loader.sendVerificationCode(mPhoneOrEmail, callback);
        }
    }

    /**
     * Returns the verified target under EXTRA_PHONE_OR_EMAIL and the code under EXTRA_CODE to
     * whatever started the hosting activity, then closes that activity; the code is read again
     * from the edit text.
     */
    private void onOtpApproved(){
        if(getActivity()!=null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PHONE_OR_EMAIL, mPhoneOrEmail);
            data.putExtra(EXTRA_CODE, mOtpEditText.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
