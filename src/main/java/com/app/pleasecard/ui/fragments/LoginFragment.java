/*
 * Login screen that takes a phone or card number plus a password, and opens registration, password
 * recovery and social login screens for their results. While the login field is in no mode, the
 * first character typed chooses one: '2' selects the card mask, '+', '7', '8' or '9' the phone
 * mask, and any other character clears the field. Each mask's state listener drops back to no mode
 * when its input empties and refreshes the login button. The button shows only when both fields
 * have text and the mask reports isOk. A successful login stores the login in PREFS, opens
 * MainActivity and finishes this activity.
 */
package com.app.pleasecard.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Api;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.events.LogoutEvent;
import com.app.pleasecard.ui.activities.MainActivity;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.ui.fragments.social.OkFragment;
import com.app.pleasecard.ui.fragments.social.SocialFragment;
import com.app.pleasecard.utils.MaskedTextWatcher;
import com.app.pleasecard.utils.Res;
import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends Base_Fragment {
    /**
     * Result extras that the registration and change-password screens use to hand back
     * credentials, which are then prefilled here.
     */
    public static final String EXTRA_LOGIN = "EXTRA_LOGIN";
    public static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";
    /**
     * Values for mInputType. In INPUT_TYPE_NONE only mEmptyLoginTextWatcher listens on the login
     * field; the other two each use a MaskedTextWatcher.
     */
    private static final int INPUT_TYPE_NONE = 0;
    private static final int INPUT_TYPE_PHONE = 1;
    private static final int INPUT_TYPE_CARD = 2;
    /**
     * Request codes that onActivityResult uses to tell the returning screens apart.
     */
    private static final int REQUEST_REGISTRATION = 1;
    private static final int REQUEST_CHANGE_PASSWORD = 2;
    private static final int REQUEST_SOCIAL = 3;
    private EditText mLoginEditText;
    private EditText mPasswordEditText;
    private Button mLoginButton;
    private int mInputType;
    /**
     * Null until the first phone or card mode. A new instance is created on each switch into
     * either mode.
     */
    private MaskedTextWatcher mLoginMask;
    /**
     * Attached only while in INPUT_TYPE_NONE and removed as soon as a mask takes over.
     */
    private TextWatcher mEmptyLoginTextWatcher;

    public static Intent getIntent(Context context) {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_HIDE_TOOLBAR", true);
        return CustomizeActivity.getIntent(context, 10, extras);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes a pending sticky logout event so that subscribers registering later do not
        // receive it.
        LogoutEvent logoutEvent = EventBus.getDefault().getStickyEvent(LogoutEvent.class);
        if(logoutEvent != null) {
            EventBus.getDefault().removeStickyEvent(logoutEvent);
        }

        View view = inflater.inflate(R.layout.fragment_login, null);

        mLoginEditText = (EditText) view.findViewById(R.id.login_editText);
        mPasswordEditText = (EditText) view.findViewById(R.id.password_editText);
        mLoginButton = (Button) view.findViewById(R.id.login_button);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButtonVisibility();
            }
        };

        mEmptyLoginTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty text picks nothing, so clearing the field keeps the current mode. Only
                // the first character counts: typing "a" falls to the default case, and
                // setInputType(NONE) then empties the field again.
                if(editable.length() != 0) {
                    switch (editable.toString().charAt(0)) {
                        case '2':
                            setInputType(INPUT_TYPE_CARD);
                            break;
                        case '+':
                        case '7':
                        case '8':
                        case '9':
                            setInputType(INPUT_TYPE_PHONE);
                            break;
                        default:
                            setInputType(INPUT_TYPE_NONE);
                            break;
                    }
                }
            }
        };

        // Only the password field gets the plain watcher. Button updates for the login field come
        // from the mask's state listener.
        mPasswordEditText.addTextChangedListener(textWatcher);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClicked(prepareLogin(), mPasswordEditText.getText().toString());
            }
        });

        // On ACTION_UP inside the left or right compound drawable area, the event is turned into
        // ACTION_CANCEL; returning false still lets the EditText handle it. Both drawables must be
        // set, otherwise nothing changes. Example for the right area: width 500, paddingRight 20
        // and a drawable 40 wide match x from 440 to 480.
        mLoginEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()== MotionEvent.ACTION_UP) {
                    final int x = (int) motionEvent.getX();
                    final int y = (int) motionEvent.getY();

                    if (mLoginEditText.getCompoundDrawables()[0] != null && mLoginEditText.getCompoundDrawables()[2] != null) {
                        Rect bounds = mLoginEditText.getCompoundDrawables()[0].getBounds();
                        Rect rBounds = mLoginEditText.getCompoundDrawables()[2].getBounds();
                        int tapAreaRight = mLoginEditText.getWidth() - mLoginEditText.getPaddingRight();
                        int tapAreaTop = mLoginEditText.getPaddingTop();
                        int tapAreaLeft = mLoginEditText.getPaddingLeft();
                        int tapAreaBottom = mLoginEditText.getHeight() - mLoginEditText.getPaddingBottom();
                        int delDrawableWidth = bounds.width();
                        int rDrawableWidth = rBounds.width();
                        if (x <= tapAreaRight && x >= tapAreaRight-rDrawableWidth && y>=tapAreaTop  && y <= tapAreaBottom) {
                            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        } else if (x <= tapAreaLeft+delDrawableWidth && x>=tapAreaLeft && y>=tapAreaTop  && y<= tapAreaBottom) {
                            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                }
                return false;
            }
        });

        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Done key logs in only while the button is visible, so the same conditions
                // apply as for a tap. Returning false leaves the default editor action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && mLoginButton.getVisibility() == View.VISIBLE) {
                    onLoginClicked(prepareLogin(), mPasswordEditText.getText().toString());
                }
                return false;
            }
        });

        view.findViewById(R.id.registration_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegistrationClicked();
            }
        });

        view.findViewById(R.id.remind_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemindPasswordClicked();
            }
        });

        view.findViewById(R.id.vk_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number passed here comes back as EXTRA_SOCIAL_NETWORK_ID and is sent to the
                // social login request in onSocialLogin.
                onSocialClicked(5);
            }
        });

        view.findViewById(R.id.ok_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClicked();
            }
        });

        view.findViewById(R.id.fb_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSocialClicked(4);
            }
        });

        // mInputType already starts at 0, but INPUT_TYPE_NONE is always re-applied: it clears the
        // field and attaches the empty watcher, so the first character can pick a mode.
        setInputType(INPUT_TYPE_NONE);
        updateLoginButtonVisibility();

        // A saved phone wins over a saved card. setText goes through the empty-field watcher, so
        // the stored value's first character chooses the mask just as if it had been typed.
        if(PREFS.getPhone() != null) {
            mLoginEditText.setText(PREFS.getPhone());
            mPasswordEditText.requestFocus();
        } else if (PREFS.getCard() != null) {
            mLoginEditText.setText(PREFS.getCard());
            mPasswordEditText.requestFocus();
        }

        return view;
    }

    private void setInputType(int inputType) {
        // Asking for NONE always runs, even when already in NONE, so it can clear the field.
        // Repeating PHONE or CARD is ignored, which keeps the current mask.
        if(inputType != mInputType || inputType == INPUT_TYPE_NONE) {
            mInputType = inputType;

            // Both listeners are removed before the switch, so at most one of them is attached
            // afterwards.
            mLoginEditText.removeTextChangedListener(mLoginMask);
            mLoginEditText.removeTextChangedListener(mEmptyLoginTextWatcher);
        switch (inputType) {
            case INPUT_TYPE_NONE:
                mLoginEditText.setText("");
                mLoginEditText.addTextChangedListener(mEmptyLoginTextWatcher);
                break;
            case INPUT_TYPE_PHONE:
                mLoginMask = new MaskedTextWatcher(Res.getString(R.string.phone_mask), '*', mLoginEditText);
                String text = mLoginMask.getUserString();
                // If the user string is only '+', '7' or '8', the field is emptied so that
                // character is not kept. A leading '9' stays.
                if(text.length() == 1) {
                    switch (text.charAt(0)) {
                        case '+':
                        case '7':
                        case '8':
                            mLoginEditText.setText("");
                            break;
                    }
                }
                mLoginMask.setOnStateChangedListener(new MaskedTextWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(String formattedString, String userString, boolean textCompleted, boolean deleted) {
                        // Phone mode falls back to NONE only when the user string becomes empty
                        // and the change is not reported as a deletion. Card mode falls back on
                        // any empty user string.
                        if(userString.length() == 0 && !deleted) {
                            setInputType(INPUT_TYPE_NONE);
                        }
                        updateLoginButtonVisibility();
                    }
                });
                break;
            case INPUT_TYPE_CARD:
                mLoginMask = new MaskedTextWatcher(Res.getString(R.string.card_mask), '*', mLoginEditText);
                mLoginMask.setOnStateChangedListener(new MaskedTextWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(String formattedString, String userString, boolean textCompleted, boolean deleted) {
                        if(userString.length() == 0) {
                            setInputType(INPUT_TYPE_NONE);
                        }
                        updateLoginButtonVisibility();
                    }
                });
                break;
        }}
    }

    private void updateLoginButtonVisibility() {
        // Before any mode has been chosen mLoginMask is null, so the button stays hidden whatever
        // the fields contain.
        boolean hideButton = mLoginEditText.getText().length() == 0 ||
                    mPasswordEditText.getText().length() == 0 ||
                    mLoginMask == null || !mLoginMask.isOk();
        mLoginButton.setVisibility(hideButton ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTRATION && resultCode == Activity.RESULT_OK) {
            onRegisteredSuccessful(data.getStringExtra(EXTRA_LOGIN), data.getStringExtra(EXTRA_PASSWORD));
        } else if (requestCode == REQUEST_CHANGE_PASSWORD && resultCode == Activity.RESULT_OK) {
            onPasswordChangedSuccessful(data.getStringExtra(EXTRA_LOGIN), data.getStringExtra(EXTRA_PASSWORD));
        } else if (requestCode == REQUEST_SOCIAL && resultCode == Activity.RESULT_OK) {
            // -555 is the value used when the result has no network id extra.
            onSocialLogin(data.getIntExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_ID, -555), data.getStringExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_TOKEN));
        }
    }

    private void onLoginClicked(final String login, final String password) {
        showLoader(true);

        Loader.clientLogin(login, password, new Loader.Callback<Client>() {
            @Override
            public void onSuccess(Client result) {
                if(getActivity() != null) {
                    // The login is saved as a phone in phone mode and as a card otherwise. The
                    // string saved is the mask's user string from prepareLogin.
                    if(mInputType == INPUT_TYPE_PHONE) {
                        PREFS.setPhone(login);
                    } else {
                        PREFS.setCard(login);
                    }
                    onLoginSuccessful();
                    showLoader(false);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getActivity() != null) {
                    showMessage(errorMessage);
                    showLoader(false);
                }
            }
        });
    }

    private String prepareLogin() {
        // Returns the mask's user string in phone or card mode, and an empty string in NONE mode
        // or while no mask exists yet.
        return mInputType != INPUT_TYPE_NONE ? mLoginMask == null ? "" : mLoginMask.getUserString() : "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void sendPush() {
        Api.sendPush(FirebaseInstanceId.getInstance().getToken(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                showMessage("OK. " + s);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void onRegistrationClicked() {
        startActivityForResult(RegistrationFragment.getIntent(getContext()), REQUEST_REGISTRATION);
    }

    private void onRemindPasswordClicked() {
        startActivityForResult(ChangePasswordPhoneFragment.getIntent(getContext()), REQUEST_REGISTRATION);
    }

    private void onRegisteredSuccessful(String login, String password) {
        // Resetting to NONE first clears the field and reattaches the empty watcher, so the
        // returned login picks its mask from its first character.
        setInputType(INPUT_TYPE_NONE);
        mLoginEditText.setText(login);
        mPasswordEditText.setText(password);
    }

    private void onPasswordChangedSuccessful(String login, String password) {
        setInputType(INPUT_TYPE_NONE);
        mLoginEditText.setText(login);
        mPasswordEditText.setText(password);
    }

    private void onLoginSuccessful() {
        if(getActivity() != null) {
            // Closes the keyboard before MainActivity starts. Finishing the activity then removes
            // the login screen from the back stack.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }

    private void onSocialClicked(int socialNetwork) {
        startActivityForResult(SocialFragment.getLoginIntent(getContext(), socialNetwork), REQUEST_SOCIAL);
    }

    private void onOkClicked() {
        startActivityForResult(OkFragment.getLoginIntent(getContext()), REQUEST_SOCIAL);
    }

    private void onSocialLogin(int socialId, String token) {
        showLoader(true);

        // Unlike password login, a social login stores neither a phone nor a card in PREFS.
        Loader.clientLogin(socialId, token, new Loader.Callback<Client>() {
            @Override
            public void onSuccess(Client result) {
                if(getActivity() != null) {
                    onLoginSuccessful();
                    showLoader(false);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getActivity() != null) {
                    showMessage(errorMessage);
                    showLoader(false);
                }
            }
        });
    }
}
