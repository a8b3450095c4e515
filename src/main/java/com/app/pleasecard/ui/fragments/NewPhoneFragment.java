/*
 * Replaces the profile phone number in two network steps, with a local input check first.
 * onSaveClicked hides the keyboard and rejects input that is empty or ends in '*'. Otherwise it
 * sends a verification code to the number that Utils.getPhoneFromString extracts. On success
 * checkPhoneOtp from the base class runs. The overridden onOtpOk then saves the number with
 * Loader.saveProfilePhone and, on success, finishes with RESULT_OK and the number under
 * EXTRA_RESULT.
 */
package com.app.pleasecard.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.Utils;

public class NewPhoneFragment extends Base_Fragment {
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    private EditText mPhoneEditText;
    private Button mSaveButton;

    public static Intent getIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.new_phone_title));
        // Same launch path as the email screen, using 8 and the phone title.
        return CustomizeActivity.getIntent(context, 8, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_phone, null);
        mPhoneEditText = (EditText) v.findViewById(R.id.phone_editText);
        mSaveButton = (Button) v.findViewById(R.id.ok_button);

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });

        mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done triggers a save only while the button is visible; otherwise the action
                // passes through unhandled.
                if (actionId==EditorInfo.IME_ACTION_DONE && mSaveButton.getVisibility() == View.VISIBLE) {
                    onSaveClicked();
                }
                return false;
            }
        });

        return v;
    }

    private boolean isPhoneValid() {
        String s = mPhoneEditText.getText().toString();
        // Rejects an empty field and any text whose last character is '*'. For example, "12*"
        // fails and "123" passes; '*' elsewhere in the text is not checked.
        return  !(s.isEmpty() || s.charAt(s.length()-1) == '*');
    }

    private void onSaveClicked() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (!isPhoneValid()) {
            showMessage(getString(R.string.check_phone_number));
        } else {
            showLoader(true);
            // getPhone is called again in onSuccess, so the number handed to checkPhoneOtp is the
            // field's content at that time, not at click time.
            Loader.sendVerificationCode(getPhone(), new Loader.Callback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    if (getActivity() != null) {
                        // The OTP step starts before the loader is hidden.
                        checkPhoneOtp(getTitle(), getPhone());
                        showLoader(false);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (getActivity() != null) {
                        showMessage(errorMessage);
                        showLoader(false);
                    }
                }
            });
        }
    }

    private String getPhone() {
        return Utils.getPhoneFromString(mPhoneEditText.getText().toString());
    }

    @Override
    protected void onOtpOk(final String phoneOrEmail, String code) {
        super.onOtpOk(phoneOrEmail, code);
        showLoader(true);
        // The number passed back through the OTP hook is both the value saved and the value
        // returned in the result.
        Loader.saveProfilePhone(phoneOrEmail, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (getActivity() != null) {
                    showLoader(false);
                    onSaveOk(phoneOrEmail);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    showLoader(false);
                    showMessage(errorMessage);
                }
            }
        });
    }

    /**
     * Shows the success message, then returns the new number under EXTRA_RESULT and finishes the
     * activity.
     */
    private void onSaveOk(String newValue) {
        showMessage(R.string.phone_changed_successful);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, newValue);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
