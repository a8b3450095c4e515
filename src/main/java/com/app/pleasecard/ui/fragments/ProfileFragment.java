/*
 * Edits the signed-in client's profile kept in PREFS. onCreateView wires the form, and tryToLoad
 * fills it from the stored client, switching between the loading, loaded and error panels through
 * setState. Every text or spinner change calls updateSaveButton, which shows the save button only
 * while isChanged finds that the form differs from the stored client. Saving sends the fields
 * through Loader.saveProfile and, on success, copies them into the stored client so the form
 * matches again. Phone, e-mail and password are changed on separate screens started for a result.
 */
package com.app.pleasecard.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.adapters.SpinnerTextAdapter;
import com.app.pleasecard.ui.fragments.base.TitledFragment;
import com.app.pleasecard.utils.Utils;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Date;

public class ProfileFragment extends TitledFragment{

    private static final long START_DELAY = 100;
    /**
     * Request codes that onActivityResult uses to tell which editing screen returned.
     */
    private static final int  REQUEST_NEW_PHONE = 1;
    private static final int  REQUEST_NEW_EMAIL = 2;
    private static final int  REQUEST_NEW_PASSWORD = 3;
    private Spinner   mChildrenSpinner;
    private Spinner   mGenderSpinner;
    private TextView  mBirthDateTextView;
    private EditText  mNameEditText;
    private EditText  mSurnameEditText;
    private EditText  mMiddleNameEditText;
    private Button    mSaveButton;
    private EditText  mPhoneEditText;
    private EditText  mEmailEditText;
    private EditText  mAboutMeEditText;
    private View      mContentView;
    private long      mStartTime;
    /**
     * True while onProfileLoaded fills the form. The text and spinner listeners fire for each
     * field as it is filled, and this flag keeps updateSaveButton from acting on a half-filled
     * form.
     */
    private boolean   mIsUpdating;
    /**
     * The birthday being edited. The date picker changes this object in place, and saving sends it
     * as it is.
     */
    private Date      mBirthDayDate;
    private View      mErrorView;
    private View      mLoaderView;
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED  = 1;
    private static final int STATE_ERROR   = 2;
    private AdapterView.OnItemSelectedListener mSelectedListener;
    private TextWatcher mTextWatcher;

    @Override
    public int getTitleRes() {
        return R.string.title_profile;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, null);
        mContentView      = v.findViewById(R.id.content_view);
        mErrorView        = v.findViewById(R.id.error_view);
        mLoaderView       = v.findViewById(R.id.loader_view);
        // Tapping the error panel retries the load.
        mErrorView.setClickable(true);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToLoad();
            }
        });
        mStartTime = System.currentTimeMillis();

        v.findViewById(R.id.phone_edit_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPhoneClicked();
            }
        });
        v.findViewById(R.id.email_edit_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditEmailClicked();
            }
        });
        v.findViewById(R.id.password_edit_imageView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEditPasswordClicked();
                    }
                });
        v.findViewById(R.id.birthday_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBirthdayClicked();
            }
        });
        // All editable fields share one watcher and one selection listener, so any edit re-checks
        // the save button. The phone and e-mail fields get neither, because they change only
        // through their own screens.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        };
        mSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSaveButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        mNameEditText       = (EditText)    v.findViewById(R.id.name_editText);
        mSurnameEditText    = (EditText)    v.findViewById(R.id.surname_editText);
        mMiddleNameEditText = (EditText)    v.findViewById(R.id.middle_name_editText);
        mPhoneEditText      = (EditText)    v.findViewById(R.id.phone_editText);
        mEmailEditText      = (EditText)    v.findViewById(R.id.email_editText);
        mAboutMeEditText    = (EditText)    v.findViewById(R.id.about_editText);
        mChildrenSpinner    = (Spinner)     v.findViewById(R.id.children_spinner);
        mGenderSpinner      = (Spinner)     v.findViewById(R.id.gender_spinner);
        mBirthDateTextView  = (TextView)    v.findViewById(R.id.birthday_textView);
        mSaveButton         = (Button)      v.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        mNameEditText.addTextChangedListener(mTextWatcher);
        mSurnameEditText.addTextChangedListener(mTextWatcher);
        mMiddleNameEditText.addTextChangedListener(mTextWatcher);
        mAboutMeEditText.addTextChangedListener(mTextWatcher);
        mGenderSpinner.setOnItemSelectedListener(mSelectedListener);
        mChildrenSpinner.setOnItemSelectedListener(mSelectedListener);
        new SpinnerTextAdapter(mChildrenSpinner);
        new SpinnerTextAdapter(mGenderSpinner);
        tryToLoad();
        return v;
    }


    private void tryToLoad() {
        setState(STATE_LOADING);
        loadProfile();
    }
    /**
     * Loading is synchronous: the stored client either fills the form at once or, when none is
     * stored, the error panel shows. The loading state set by tryToLoad therefore lasts only until
     * this returns.
     */
    private void loadProfile() {

        if (PREFS.getClient() != null) {
            onProfileLoaded(PREFS.getClient());
        } else {
            setState(STATE_ERROR);
        }
    }

    /**
     * Does nothing while the form is being filled; at other times the button's visibility follows
     * isChanged.
     */
    private void updateSaveButton(){
        if(!mIsUpdating) {
            mSaveButton.setVisibility(isChanged() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Compares each editable field with the stored client. Gender sits one position higher in its
     * spinner than its stored value, so gender 0 matches position 1. The birthday is compared as
     * display text, so Utils.stringToDateString must give the same form that updateBirthday
     * writes. Returns false when no client is stored, which keeps the save button hidden.
     */
    private boolean isChanged(){
        Client profile = PREFS.getClient();
        // Children spinner: position 0 means "no children", so a match is (position == 0) != haschildren
        return profile != null && !(mNameEditText.getText().toString().equals(profile.getFirstname()) &&
                mSurnameEditText.getText().toString().equals(profile.getLastname()) &&
                mMiddleNameEditText.getText().toString().equals(profile.getMiddlename()) &&
                mAboutMeEditText.getText().toString().equals(profile.getDescription()) &&
                mBirthDateTextView.getText().toString().equals(Utils.stringToDateString(profile.getBirthdate())) &&
                mGenderSpinner.getSelectedItemPosition() == profile.getGender()+1 &&
                (mChildrenSpinner.getSelectedItemPosition()==0) != profile.haschildren());
    }
    @Override
    public void onProfileChanged(Client client) {
        onProfileLoaded(client);
    }

    /**
     * Writes every field, including phone and e-mail, from the given client, then shows the
     * content and re-checks the save button once. The children spinner uses position 1 for has
     * children and position 0 otherwise.
     */
    private void onProfileLoaded(Client profile) {
        mIsUpdating = true;
        mNameEditText.setText(profile.getFirstname());
        mSurnameEditText.setText(profile.getLastname());
        mMiddleNameEditText.setText(profile.getMiddlename());
        mEmailEditText.setText(profile.getEmail());
        mPhoneEditText.setText(profile.getPhone());
        mAboutMeEditText.setText(profile.getDescription());
        mChildrenSpinner.setSelection(profile.haschildren() ? 1 : 0);
        // The position is gender + 1, so a stored gender of -1 lands on position 0 and gender 1 on
        // position 2.
        mGenderSpinner.setSelection(profile.getGender()+1);
        mBirthDayDate = Utils.stringToDate(profile.getBirthdate());
        mBirthDateTextView.setText(Utils.stringToDateString(profile.getBirthdate()));
        mIsUpdating = false;
        setState(STATE_LOADED);
        updateSaveButton();
    }


    /**
     * For each of the three state constants, exactly one of the three panels is visible.
     */
    private void setState(int state){
        mContentView.setVisibility(state==STATE_LOADED?View.VISIBLE:View.GONE);
        mErrorView.setVisibility(state==STATE_ERROR?View.VISIBLE:View.GONE);
        mLoaderView.setVisibility(state==STATE_LOADING?View.VISIBLE:View.GONE);
    }

    private void updateBirthday(){
        mBirthDateTextView.setText(Utils.dateToString(mBirthDayDate, "dd.MM.yyyy"));
    }
    /**
     * Each edit screen is started for a result with its own request code so that onActivityResult
     * can route the reply. The password screen is opened with true as its second argument.
     */
    private void onEditPhoneClicked() {
        startActivityForResult(NewPhoneFragment.getIntent(getContext()), REQUEST_NEW_PHONE);
    }

    private void onEditEmailClicked() {
        startActivityForResult(NewEmailFragment.getIntent(getContext()), REQUEST_NEW_EMAIL);
    }
    private void onEditPasswordClicked() {
        startActivityForResult(ChangePasswordFragment.getIntent(getContext(), true), REQUEST_NEW_PASSWORD);
    }
    /**
     * Opens the picker on the current birthday. When a date is chosen, the same Date object takes
     * the picked time, the label is rewritten and the save button is re-checked. Range selection
     * does nothing.
     */
    private void onBirthdayClicked() {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(mBirthDayDate,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day, long time) {
                        mBirthDayDate.setTime(time);
                        updateBirthday();
                        updateSaveButton();
                    }

                    @Override
                    public void onRangeDateSet(DatePickerDialog datePickerDialog, java.util.Date startDate, java.util.Date endDate) {

                    }
                });
        datePickerDialog.show(getFragmentManager(), "Birthday");
    }

    /**
     * Hides the keyboard, shows the loader and sends the form. Gender goes out as position - 1,
     * which undoes the offset applied in onProfileLoaded, and children goes out as true only for
     * position 1.
     */
    private void onSaveClicked(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        showLoader(true);
        Loader.saveProfile(mSurnameEditText.getText().toString(),
                mMiddleNameEditText.getText().toString(),
                mNameEditText.getText().toString(),
                mAboutMeEditText.getText().toString(),
                mGenderSpinner.getSelectedItemPosition()-1,
                mChildrenSpinner.getSelectedItemPosition()==1,
                mBirthDayDate,
                new Loader.Callback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse result) {
                        if(getActivity()!=null){
                            showLoader(false);
                            // Copying the saved values into the stored client before
                            // updateSaveButton makes isChanged see no difference, so the save
                            // button hides again.
                            updateLocalProfile();
                            updateSaveButton();
                            showMessage(R.string.profile_changed_successful);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if(getActivity()!=null){
                            showLoader(false);
                            showMessage(errorMessage);
                        }
                    }
                });
    }

    /**
     * Applies the form to the stored client and saves it back with PREFS.setClient; nothing
     * happens when no client is stored. The birthday is stored as text in the pattern
     * yyyy-MM-dd'T'HH:mm:ss.
     */
    private void updateLocalProfile(){
        Client profile = PREFS.getClient();
        if(profile != null){
            profile.setLastname(mSurnameEditText.getText().toString());
            profile.setMiddlename(mMiddleNameEditText.getText().toString());
            profile.setFirstname(mNameEditText.getText().toString());
            profile.setDescription(mAboutMeEditText.getText().toString());
            profile.setGender(mGenderSpinner.getSelectedItemPosition()-1);
            profile.setHaschildren(mChildrenSpinner.getSelectedItemPosition()==1);
            profile.setBirthdate(Utils.dateToString(mBirthDayDate, "yyyy-MM-dd'T'HH:mm:ss"));
            PREFS.setClient(profile);
        }
    }
    /**
     * Only successful results are handled: the new phone or e-mail arrives under EXTRA_RESULT and
     * is shown in its field. A password change needs nothing here, and this method does not touch
     * the stored client.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_NEW_PHONE: {
                    String phone = data.getExtras().getString("EXTRA_RESULT");
                    mPhoneEditText.setText(phone);
                }break;
                case REQUEST_NEW_EMAIL:{
                    String email = data.getExtras().getString("EXTRA_RESULT");
                    mEmailEditText.setText(email);
                }break;
            }
        }
    }
}
