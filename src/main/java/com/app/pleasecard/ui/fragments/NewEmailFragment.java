/*
 * Replaces the account email in two network steps. Tapping Save, or Done while the button is
 * visible, hides the keyboard, shows the loader and sends a code to the typed address. On success
 * checkEmailOtp from the base class runs. onOtpOk, the base hook overridden here, then stores the
 * address with Loader.addEmail and, on success, finishes the activity with RESULT_OK.
 */
package com.app.pleasecard.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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

public class NewEmailFragment extends Base_Fragment {
    /**
     * Key for the new address in the result Intent.
     */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";

    private EditText mEmailEditText;
    private Button mSaveButton;

    /**
     * Launches through CustomizeActivity with 9 and a bundle holding the screen title under
     * EXTRA_TITLE.
     */
    public static Intent getIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.new_email_title));
        return CustomizeActivity.getIntent(context, 9, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_email, null);
        mEmailEditText = (EditText) v.findViewById(R.id.email_editText);
        mSaveButton = (Button) v.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text as typed; the button is visible only while the field is
                // non-empty.
                onSaveClicked(mEmailEditText.getText().toString());
            }
        });

        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field hides the button, which also blocks the Done action below.
                mSaveButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId==EditorInfo.IME_ACTION_DONE && mSaveButton.getVisibility() == View.VISIBLE) {
                    onSaveClicked(mEmailEditText.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });

        return v;
    }

    private void onSaveClicked(final String email) {
        // getActivity() must be non-null here; this runs only from view callbacks.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        showLoader(true);
        Loader.sendEmailCode(email, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Callbacks that arrive after the fragment detaches are dropped.
                if (getActivity() != null) {
                    showLoader(false);
                    // email was captured at click time, so later edits to the field do not change
                    // which address is checked.
                    checkEmailOtp(getTitle(), email);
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

    @Override
    protected void onOtpOk(String phoneOrEmail, String code) {
        super.onOtpOk(phoneOrEmail, code);
        // The email is stored only after the OTP step reports success.
        save(phoneOrEmail);
    }

    private void save(final String email) {
        showLoader(true);
        Loader.addEmail(email, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (getActivity() != null) {
                    showLoader(false);
                    onSaveOk(email);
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
     * Shows the success message, then returns the new address under EXTRA_RESULT to the caller and
     * closes the screen.
     */
    private void onSaveOk(String newValue) {
        showMessage(R.string.email_changed_successful);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, newValue);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
