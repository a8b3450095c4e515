/*
 * Starts password recovery from a phone number. It checks the entered text, asks the server to
 * send a verification code, and once the code is confirmed opens ChangePasswordFragment for a
 * result. Control runs from validate to sendVerificationCode, then checkPhoneOtp from the base
 * class, then onOtpOk, then changePassword. When the new-password screen returns OK, the login and
 * password go into this activity's result, a success screen is shown and the activity finishes.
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

public class ChangePasswordPhoneFragment extends Base_Fragment {
	private static final int REQUEST_OTP = 1;
	/**
	 * Request code for launching ChangePasswordFragment; onActivityResult matches it to pick up
	 * the new password.
	 */
	private static final int REQUEST_CHANGE_PASSWORD = 2;
	private Button mNextButton;
	private EditText mPhoneEditText;

	public static Intent getIntent(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TITLE", Res.getString(R.string.remind_password));
		return CustomizeActivity.getIntent(context, 14, bundle);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_change_password_phone, null);
		mPhoneEditText = (EditText) v.findViewById(R.id.phone_editText);
		mNextButton = (Button) v.findViewById(R.id.next_button);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
		// Done on the keyboard acts like the next button, but only while that button is visible;
		// returning false leaves the event unconsumed.
		mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (mNextButton.getVisibility() == View.VISIBLE) {
						ChangePasswordPhoneFragment.this.onSaveClicked();
					}
				}
				return false;
			}
		});
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for REQUEST_CHANGE_PASSWORD goes on; any other code, or a cancelled
		// result, leaves this screen open.
		switch (requestCode) {
			case REQUEST_CHANGE_PASSWORD:
				if (resultCode == Activity.RESULT_OK) {
					onPasswordChanged(data.getStringExtra(LoginFragment.EXTRA_PASSWORD));
				}
				break;
		}
	}

	private boolean isPhoneValid() {
		String s = mPhoneEditText.getText().toString();
		// Rejects empty text and text whose last character is '*'; any other text is accepted as a
		// phone number.
		return !s.isEmpty() && s.charAt(s.length() - 1) != '*';
	}

	private void onSaveClicked() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPhoneEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		validate();
	}

	private String getPhone() {
		// Converts the field's text with Utils.getPhoneFromString; this converted form is what
		// goes to the server and to checkPhoneOtp.
		return Utils.getPhoneFromString(mPhoneEditText.getText().toString());
	}

	private void validate() {
		if (!isPhoneValid()) {
			showMessage(getString(R.string.check_phone_number));
		} else {
			showLoader(true);
			Loader.sendVerificationCode(getPhone(), new Loader.Callback<CommonResponse>() {
				@Override
				public void onSuccess(CommonResponse result) {
					if (getActivity() == null) {
						return;
					}
					// getPhone reads the field again here, so it uses the text as it stands when
					// the reply arrives.
					checkPhoneOtp(getTitle(), getPhone());
					showLoader(false);
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					if (getActivity() == null) {
						return;
					}
					showMessage(errorMessage);
					showLoader(false);
				}
			});

		}
	}

	@Override
	protected void onOtpOk(String phoneOrEmail, String code) {
		super.onOtpOk(phoneOrEmail, code);
		changePassword(phoneOrEmail, code);
	}

	private void changePassword(String phone, String code) {
		startActivityForResult(ChangePasswordFragment.getIntent(getContext(), phone, code), REQUEST_CHANGE_PASSWORD);
	}

	private void onPasswordChanged(String newPassword) {
		onChangedSuccessful(mPhoneEditText.getText().toString(), newPassword);
	}

	/**
	 * The login put in the result is the raw field text, not the converted number from getPhone.
	 * The result is set before finish so that it reaches the caller.
	 */
	private void onChangedSuccessful(String login, String password) {
		Intent data = new Intent();
		data.putExtra(LoginFragment.EXTRA_LOGIN, login);
		data.putExtra(LoginFragment.EXTRA_PASSWORD, password);
		getActivity().setResult(Activity.RESULT_OK, data);
		showSuccessScreen(R.string.new_password_title, R.string.password_changed_successful);
		getActivity().finish();
	}
}
