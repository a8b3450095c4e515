/*
 * Lets the user set a new password, either from the profile or after an SMS code check. It
 * validates two password fields live and sends the new value to the server. Each edit to either
 * field runs onPasswordChanged, which checks the rules and the match, sets the field errors and
 * shows the save button only when both checks pass. Saving hides the keyboard and calls onSaveOk,
 * which picks the server call from the arguments read in onCreateView. On success the new password
 * goes back to the calling activity as its result and the activity finishes.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.Regular;
import com.app.pleasecard.utils.Res;

public class ChangePasswordFragment extends Base_Fragment {
	public static final int REQUEST_OTP = 1;
	private static final String EXTRA_FROM_PROFILE = "EXTRA_FROM_PROFILE";
	private static final String EXTRA_PHONE = "EXTRA_PHONE";
	private static final String EXTRA_CODE = "EXTRA_CODE";
    private EditText mPasswordText;
    private EditText mPasswordRepeatText;
    private TextInputLayout mPasswordLayout;
    private TextInputLayout mPasswordRepeatLayout;
    private Button mSaveButton;
    /**
     * Each rule pairs a message with a pattern; here ^.{6,}$ needs at least six characters, so
     * "abc12" fails and "abc123" passes.
     */
    private Regular[] mPasswordRules = new Regular[]{
            new Regular("Не менее 6 символов", "^.{6,}$")
    };
	private boolean mPasswordIsValid;
	private boolean mFromProfile;
	private String mPhone;
	private String mCode;

	/**
	 * Used on the SMS path: fromProfile is stored as false, so onSaveOk sends the phone and code
	 * to changePasswordSMS. The title comes from resources and the bundle is wrapped by
	 * CustomizeActivity.getIntent.
	 */
	public static Intent getIntent(Context context, String phone, String code) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TITLE", Res.getString(R.string.new_password_title));
		bundle.putBoolean(EXTRA_FROM_PROFILE, false);
		bundle.putString(EXTRA_PHONE, phone);
		bundle.putString(EXTRA_CODE, code);
		return CustomizeActivity.getIntent(context, 15, bundle);
	}

	/**
	 * Carries no phone or code, so onCreateView reads them as "". They are only sent when
	 * fromProfile is false.
	 */
	public static Intent getIntent(Context context, boolean fromProfile) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TITLE", Res.getString(R.string.new_password_title));
		bundle.putBoolean(EXTRA_FROM_PROFILE, fromProfile);
		return CustomizeActivity.getIntent(context, 15, bundle);
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, null);
	    // The arguments are read once here; mFromProfile, mPhone and mCode are what onSaveOk later
	    // uses to choose and fill the server call.
	    mFromProfile = getArguments().getBoolean(EXTRA_FROM_PROFILE, false);
	    mPhone = getArguments().getString(EXTRA_PHONE, "");
	    mCode = getArguments().getString(EXTRA_CODE, "");
        mPasswordText = (EditText) v.findViewById(R.id.password_editText);
        mPasswordRepeatText = (EditText) v.findViewById(R.id.repeat_password_editText);
        mPasswordLayout = (TextInputLayout) v.findViewById(R.id.password_view);
        mPasswordRepeatLayout = (TextInputLayout) v.findViewById(R.id.repeat_password_view);
        mSaveButton= (Button) v.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        // Both fields share one watcher, so editing either one re-runs the full check against the
        // current text of both.
        TextWatcher checkPasswordsTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ChangePasswordFragment.this.onPasswordChanged();
            }
        };
        mPasswordText.addTextChangedListener(checkPasswordsTextWatcher);
        mPasswordRepeatText.addTextChangedListener(checkPasswordsTextWatcher);
        // Done on the keyboard saves only while the button is visible, so it obeys the same gate
        // as a tap. Returning false leaves the event unconsumed, so default handling still runs.
        mPasswordRepeatText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mSaveButton.getVisibility() == View.VISIBLE) {
                        ChangePasswordFragment.this.onSaveClicked();
                    }
                }
                return false;
            }
        });

        // Runs once to set the starting state: two empty fields are equal but fail the
        // six-character rule, so the button starts hidden.
        onPasswordChanged();
        return v;
    }

    private void updateButtonEnabled() {
        mSaveButton.setVisibility(mPasswordIsValid ? View.VISIBLE : View.GONE);
    }

    private void onSaveClicked() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordRepeatText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        validate();
    }

    /**
     * Passes the first field's text on; the second field matches it, because both save paths only
     * run while the button is visible.
     */
    private void validate() {
            onSaveOk(mPasswordText.getText().toString());
    }

    private void onSaveOk(final String password) {
        Loader.Callback<CommonResponse> callback = new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // The request may finish after the fragment is detached; with no activity there is
                // nothing to update or finish, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                showLoader(false);
                showMessage(R.string.password_changed_successful);
                Intent data = new Intent();
                // The password goes back under LoginFragment.EXTRA_PASSWORD, which
                // ChangePasswordPhoneFragment reads in its onActivityResult.
                data.putExtra(LoginFragment.EXTRA_PASSWORD, password);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() == null) {
                    return;
                }
                showLoader(false);
                showMessage(errorMessage);
            }
        };
        // The loader stays on until one of the two callbacks above turns it off.
        showLoader(true);

	    if (mFromProfile) {
		    Loader.changeClientPassword(password, callback);
	    } else {
		    Loader.changePasswordSMS(mPhone, mCode, password, callback);
	    }
    }

    /**
     * Example: "secret1" against "secret" is unequal with a non-empty repeat, so the repeat field
     * shows the mismatch error and the button hides. An empty repeat field gets no error yet. The
     * button appears only when both texts are equal and every rule passes.
     */
    private void onPasswordChanged() {
        boolean areEquals = arePasswordsEqual();
        String message = checkPassword();
        String repeatMessage = null;

        if (!areEquals && mPasswordRepeatText.length()!=0) {
            repeatMessage = "Пароли не совпадают";
        }
        mPasswordIsValid = areEquals && message == null;
        mPasswordLayout.setError(message);
        mPasswordRepeatLayout.setError(repeatMessage);
        updateButtonEnabled();
    }

    private boolean arePasswordsEqual() {
        return mPasswordText.getText().toString().equals(mPasswordRepeatText.getText().toString());
    }

    private String checkPassword() {
        return checkRules(mPasswordText.getText().toString(), mPasswordRules);
    }

    /**
     * Returns the message of the first failing rule in array order. It returns null when all rules
     * pass, including for an empty array, and null clears the field error in onPasswordChanged.
     */
    private String checkRules(String string, Regular[] rules) {
        for (Regular rule : rules) {
            if (!rule.isOk(string)) {
                return rule.getMessage();
            }
        }
        return null;
    }

}
