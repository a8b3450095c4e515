/*
 * Collects a new customer's names, phone, card number, birthday, gender, children flag and
 * password, then registers them in two server steps. Pressing Next only asks the server to send a
 * verification code to the phone; when the inherited OTP flow calls onOtpOk, register builds a
 * Client from the form and submits it with the parsed card number. The Next button is visible only
 * while the rules box is checked and the password passes its rules and matches the repeat field.
 * onPasswordChanged and the checkbox listener both recompute this through
 * updateNextButtonVisibility. On success the phone and password go back to the caller as the
 * activity result and the activity finishes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.adapters.SpinnerTextAdapter;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.MaskedTextWatcher;
import com.app.pleasecard.utils.Regular;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.Utils;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Date;

public class RegistrationFragment extends Base_Fragment
{
	private static final int REQUEST_OTP = 2;
	/**
	 * These values are spinner positions, not server codes. getClient sends the position minus
	 * one, so female becomes -1, none 0 and male 1.
	 */
	private static final int GENDER_MALE = 2;
	private static final int GENDER_NONE = 1;
	private static final int GENDER_FEMALE = 0;

	private EditText mNameEditText;
	private EditText mSurnameEditText;
	private EditText mMiddleNameEditText;
	private EditText mPhoneEditText;
	private EditText mCardNumberEditText;
	private TextView mBirthdayTextView;
	private View mBirthdayView;
	private EditText mPasswordText;
	private EditText mPasswordRepeatText;
	private Spinner mChildrenSpinner;
	private Spinner mGenderSpinner;
	private CheckBox mRulesCheckBox;
	/**
	 * Rules are checked in array order and the first failing rule's message is shown. The single
	 * rule's pattern requires at least six characters.
	 */
	private Regular[] mPasswordRules = {new Regular("Не менее 6 символов", "^.{6,}$")};
	private Button mNextButton;
	/**
	 * Created lazily by getBirthday as the current time. The date picker then changes this same
	 * object in place.
	 */
	private Date mBirthDayDate;
	private TextInputLayout mPasswordLayout;
	private TextInputLayout mPasswordRepeatLayout;
	/**
	 * Written only by onPasswordChanged. It stays false until both password fields pass
	 * validation.
	 */
	private boolean mPasswordIsValid;
	/**
	 * Holds the digits the user typed into the masked card field, parsed as a long. It is 0 when
	 * parsing fails, for example on empty input or a value too long for a long.
	 */
	private long mCardNumber;

	/**
	 * Builds the intent through CustomizeActivity with the constant 11 and the registration title
	 * under EXTRA_TITLE.
	 */
	public static Intent getIntent(Context context)
	{
		final Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TITLE", Res.getString(R.string.title_registration));
		return CustomizeActivity.getIntent(context, 11, bundle);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_register, null);

		mNameEditText = (EditText) v.findViewById(R.id.name_editText);
		mSurnameEditText = (EditText) v.findViewById(R.id.surname_editText);
		mMiddleNameEditText = (EditText) v.findViewById(R.id.middle_name_editText);
		mPhoneEditText = (EditText) v.findViewById(R.id.phone_editText);
		mCardNumberEditText = (EditText) v.findViewById(R.id.card_number_editText);
		mPasswordText = (EditText) v.findViewById(R.id.password_editText);
		mPasswordRepeatText = (EditText) v.findViewById(R.id.repeat_password_editText);
		mChildrenSpinner = (Spinner) v.findViewById(R.id.children_spinner);
		mGenderSpinner = (Spinner) v.findViewById(R.id.gender_spinner);
		mBirthdayTextView = (TextView) v.findViewById(R.id.birthday_textView);
		mBirthdayView = v.findViewById(R.id.birthday_view);
		mRulesCheckBox = (CheckBox) v.findViewById(R.id.rules_checkbox);
		mNextButton = (Button) v.findViewById(R.id.next_button);
		mPasswordLayout = (TextInputLayout) v.findViewById(R.id.password_view);
		mPasswordRepeatLayout = (TextInputLayout) v.findViewById(R.id.repeat_password_view);

		// One watcher serves both password fields, so editing either field re-checks the length
		// rule and the match together.
		TextWatcher passwordWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

			@Override
			public void afterTextChanged(final Editable s)
			{
				onPasswordChanged();
			}
		};

		mPasswordText.addTextChangedListener(passwordWatcher);
		mPasswordRepeatText.addTextChangedListener(passwordWatcher);

		mGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				updateGender();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent)
			{
				updateGender();
			}
		});
		mRulesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
			{
				updateNextButtonVisibility();
			}
		});

		mBirthdayView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				onBirthdayClicked();
			}
		});

		mNextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				onNextClicked();
			}
		});

		// The callback's userString is the user's own characters without the mask. Any parse
		// failure resets the number to 0 instead of keeping a stale value.
		new MaskedTextWatcher(Res.getString(R.string.card_mask), '*', mCardNumberEditText, new MaskedTextWatcher.OnStateChangedListener()
		{
			@Override
			public void onStateChanged(final String string, final String userString, final boolean complete, final boolean lengthCorrect)
			{
				try
				{
					mCardNumber = Long.parseLong(userString);
				}
				catch (Exception e)
				{
					mCardNumber = 0;
				}
			}
		});

		// These calls set the initial state. The checkbox text follows the default gender, and the
		// empty password fails the length rule, so its error shows and Next stays hidden. The
		// birthday label shows today's date.
		updateGender();
		onPasswordChanged();
		updateBirthday();

		new SpinnerTextAdapter(mChildrenSpinner);
		new SpinnerTextAdapter(mGenderSpinner);
		return v;
	}

	private Date getBirthday()
	{
		if (mBirthDayDate == null)
		{
			mBirthDayDate = new Date();
		}
		return mBirthDayDate;
	}

	/**
	 * The switch has no default case. Positions outside 0–2, including the invalid position that a
	 * spinner reports when nothing is selected, leave the checkbox text unchanged.
	 */
	private void updateGender()
	{
		switch (mGenderSpinner.getSelectedItemPosition())
		{
			case GENDER_FEMALE:
				mRulesCheckBox.setText(R.string.rules_agree_female);
				break;
			case GENDER_NONE:
				mRulesCheckBox.setText(R.string.rules_agree_none);
				break;
			case GENDER_MALE:
				mRulesCheckBox.setText(R.string.rules_agree_male);
				break;
		}
	}

	/**
	 * Next is shown only when both conditions hold. Otherwise it is GONE, so it also takes no
	 * layout space.
	 */
	private void updateNextButtonVisibility()
	{
		boolean rulesAccepted = mRulesCheckBox.isChecked();
		mNextButton.setVisibility(rulesAccepted && mPasswordIsValid ? View.VISIBLE : View.GONE);
	}

	private void updateBirthday()
	{
		mBirthdayTextView.setText(Utils.dateToString(getBirthday(), "dd.MM.yyyy"));
	}

	/**
	 * The picker opens on the current birthday. onDateSet copies the picked milliseconds into the
	 * shared Date, so the label and the next opening of the picker both reflect the choice.
	 */
	private void onBirthdayClicked()
	{
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(getBirthday(), new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(final DatePickerDialog datePickerDialog, final int year, final int month, final int day, final long date)
			{
				getBirthday().setTime(date);
				updateBirthday();
			}

			@Override
			public void onRangeDateSet(final DatePickerDialog datePickerDialog, final Date startDate, final Date endDate) {}
		});
		datePickerDialog.show(getFragmentManager(), "Birthday");
	}

	/**
	 * The birthday is read back from the label text in dd.MM.yyyy form, not from the Date object.
	 * The children flag is true only at spinner position 1, the phone is normalized by
	 * Utils.getPhoneFromString, and the id is sent as -1.
	 */
	private Client getClient()
	{
		return new Client(
			-1,
			mNameEditText.getText().toString(),
			mMiddleNameEditText.getText().toString(),
			mSurnameEditText.getText().toString(),
			mGenderSpinner.getSelectedItemPosition() - 1,
			Utils.getFullDateString(mBirthdayTextView.getText().toString()),
			mChildrenSpinner.getSelectedItemPosition() == 1,
			"",
			Utils.getPhoneFromString(mPhoneEditText.getText().toString()),
			"",
			true, true, true,
			mPasswordText.getText().toString()
			);
	}

	private void onNextClicked()
	{
		validate();
	}

	/**
	 * Sends a verification code to the normalized phone and shows the loader. On success it starts
	 * the phone OTP check, and on error it shows the server message. Responses that arrive after
	 * the fragment has lost its activity are ignored, so the views are left untouched.
	 */
	private void validate()
	{
		final String phone = Utils.getPhoneFromString(mPhoneEditText.getText().toString());

		showLoader(true);

		Loader.sendVerificationCode(phone, new Loader.Callback<CommonResponse>()
		{
			@Override
			public void onSuccess(final CommonResponse result)
			{
				if (getActivity() != null)
				{
					checkPhoneOtp(getTitle(), phone);
					showLoader(false);
				}
			}

			@Override
			public void onError(final int errorCode, final String errorMessage)
			{
				if (getActivity() != null)
				{
					showMessage(errorMessage);
					showLoader(false);
				}
			}
		});
	}

	/**
	 * Calls the base implementation first, then submits the registration. This is the point where
	 * the confirmed code leads to the second server call.
	 */
	@Override
	protected void onOtpOk(final String phoneOrEmail, final String code)
	{
		super.onOtpOk(phoneOrEmail, code);

		register();
	}

	/**
	 * Uses the same detached-activity guard as validate. Success hands off to
	 * onRegisteredSuccessful, and failure only shows the message.
	 */
	private void register()
	{
		showLoader(true);
		Loader.getRegistrationUser(getClient(), mCardNumber, new Loader.Callback<Client>()
		{
			@Override
			public void onSuccess(final Client result)
			{
				if (getActivity() != null)
				{
					onRegisteredSuccessful();
					showLoader(false);
				}
			}

			@Override
			public void onError(final int errorCode, final String errorMessage)
			{
				if (getActivity() != null)
				{
					showMessage(errorMessage);
					showLoader(false);
				}
			}
		});
	}

	/**
	 * The phone is returned exactly as typed, not normalized. The result is set before finish so
	 * that the caller receives it.
	 */
	private void onRegisteredSuccessful()
	{
		final Intent data = new Intent();
		data.putExtra(LoginFragment.EXTRA_LOGIN, mPhoneEditText.getText().toString());
		data.putExtra(LoginFragment.EXTRA_PASSWORD, mPasswordText.getText().toString());
		getActivity().setResult(Activity.RESULT_OK, data);
		showSuccessScreen(R.string.title_registration, R.string.register_successful);
		getActivity().finish();
	}

	/**
	 * The repeat error is suppressed while the repeat field is empty. For example, with "abcdef"
	 * and an empty repeat, no error is shown but the passwords differ, so the form stays invalid.
	 */
	private void onPasswordChanged()
	{
		boolean equals = arePasswordsEqual();

		String passwordError = checkPassword();
		String repeatPasswordError = equals || mPasswordRepeatText.length() == 0 ? null : "Пароли не совпадают";

		mPasswordIsValid = equals && passwordError == null;

		mPasswordLayout.setError(passwordError);
		mPasswordRepeatLayout.setError(repeatPasswordError);

		updateNextButtonVisibility();
	}

	private boolean arePasswordsEqual()
	{
		return mPasswordText.getText().toString().equals(mPasswordRepeatText.getText().toString());
	}

	private String checkPassword()
	{
		return checkRules(mPasswordText.getText().toString(), mPasswordRules);
	}

	/**
	 * Returns the message of the first failing rule. It returns null when every rule passes, which
	 * includes an empty rule array.
	 */
	private String checkRules(final String string, final Regular[] rules)
	{
		for (Regular rule : rules)
		{
			if (!rule.isOk(string))
			{
				return rule.getMessage();
			}
		}
		return null;
	}
}
