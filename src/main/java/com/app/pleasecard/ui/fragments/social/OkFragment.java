/*
 * Shows an Odnoklassniki profile screen in one of three modes (login, save or share), chosen by
 * the fragment arguments. On creation it checks the SDK's stored tokens and starts authorization
 * if they fail. Once a token arrives it loads the current user's name and photo in the background.
 * Login and save hand the token back to the calling activity as its result, and share posts a
 * text-plus-link attachment. Authorization and posting results come back through onActivityResult,
 * and the mToken field links saveToken to onLoginClicked.
 */
package com.app.pleasecard.ui.fragments.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.Res;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.OkRequestMode;
import ru.ok.android.sdk.util.OkAuthType;

public class OkFragment extends Base_Fragment {

    protected static final String APP_ID = "YOUR_OK_APP_ID";
    protected static final String APP_KEY = "YOUR_OK_APP_KEY";
    protected static final String REDIRECT_URL = "okauth://okYOUR_OK_APP_ID";

    /**
     * The three factories differ only in the function value they store; onCreateView reads that
     * value, and the title, back out of the arguments.
     */
    public static Intent getLoginIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(SocialFragment.EXTRA_SOCIAL_FUNCTION, SocialFragment.FUNCTION_LOGIN);
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.ok));
        return CustomizeActivity.getIntent(context, 17, bundle);
    }

    public static Intent getSaveIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(SocialFragment.EXTRA_SOCIAL_FUNCTION, SocialFragment.FUNCTION_SAVE);
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.ok));
        return CustomizeActivity.getIntent(context, 17, bundle);
    }

    /**
     * Only this factory supplies message and link; the other two leave them absent, so
     * onCreateView falls back to empty strings.
     */
    public static Intent getShareIntent(Context context, String message, String link) {
        Bundle bundle = new Bundle();
        bundle.putString(SocialFragment.EXTRA_SOCIAL_MESSAGE, message);
        bundle.putString(SocialFragment.EXTRA_SOCIAL_LINK, link);
        bundle.putInt(SocialFragment.EXTRA_SOCIAL_FUNCTION, SocialFragment.FUNCTION_SHARE);
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.ok));
        return CustomizeActivity.getIntent(context, 17, bundle);
    }

    /**
     * mToken stays null until saveToken runs, and onLoginClicked returns whatever value it holds
     * at that moment.
     */
    private int mFunction;
    private String mToken;
    private String mKey;
    private String mMessage;
    private String mLink;

    private RelativeLayout mFrame;
    private ImageView mPhotoImageView;
    private TextView mNameTextView;
    private Button mLoginButton;
    private Button mSaveButton;
    private Button mShareButton;

    /**
     * Created in onCreateView and used by every SDK call after that, so no method here may run
     * before the view is created.
     */
    protected Odnoklassniki odnoklassniki;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // A missing function extra defaults to login, so a fragment opened without arguments for
        // it behaves like getLoginIntent.
        mFunction =
                getArguments().containsKey(SocialFragment.EXTRA_SOCIAL_FUNCTION) ? getArguments()
                        .getInt(SocialFragment.EXTRA_SOCIAL_FUNCTION)
                        : SocialFragment.FUNCTION_LOGIN;
        mMessage = getArguments().containsKey(SocialFragment.EXTRA_SOCIAL_MESSAGE) ? getArguments()
                .getString(SocialFragment.EXTRA_SOCIAL_MESSAGE) : "";
        mLink = getArguments().containsKey(SocialFragment.EXTRA_SOCIAL_LINK) ? getArguments()
                .getString(SocialFragment.EXTRA_SOCIAL_LINK) : "";

        View v = inflater.inflate(R.layout.fragment_social_profile, container, false);

        mFrame = (RelativeLayout) v.findViewById(R.id.frame);
        mPhotoImageView = (ImageView) v.findViewById(R.id.imageView);
        mNameTextView = (TextView) v.findViewById(R.id.name);
        mLoginButton = (Button) v.findViewById(R.id.login_button);
        mSaveButton = (Button) v.findViewById(R.id.save_button);
        mShareButton = (Button) v.findViewById(R.id.share_button);

        // Exactly one button is visible for the three known modes; any other value hides all
        // three.
        mLoginButton.setVisibility(mFunction == SocialFragment.FUNCTION_LOGIN ? View.VISIBLE
                : View.GONE);
        mSaveButton.setVisibility(mFunction == SocialFragment.FUNCTION_SAVE ? View.VISIBLE
                : View.GONE);
        mShareButton.setVisibility(mFunction == SocialFragment.FUNCTION_SHARE ? View.VISIBLE
                : View.GONE);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked(mLink, mMessage);
            }
        });

        // The instance must exist before checkToken, which uses it straight away.
        odnoklassniki = Odnoklassniki.createInstance(getActivity(), APP_ID, APP_KEY);
        checkToken();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.social_logout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_logout:
                logout();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22890: authorization result, 22891: posting result
        if (requestCode == 22890) {
            // A successful authorization takes the same path as a valid stored token: the token is
            // saved, then the profile is loaded. An error closes the host activity.
            Odnoklassniki.getInstance()
                    .onAuthActivityResult(requestCode, resultCode, data, new OkListener() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            saveToken(json);
                            loadProfile();
                        }


                        @Override
                        public void onError(String error) {
                            // The callback can arrive after the fragment has detached, when
                            // getActivity returns null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
        }
        else if (requestCode == 22891) {
            // The success message is shown only when there is no "error" extra; the activity
            // finishes in both cases.
            if (!data.hasExtra("error")) {
                showMessage(getString(R.string.ok_publish_success));
            }
            getActivity().finish();
        }
    }

    /**
     * Check if we have stored valid tokens, otherwise start authorisation
     */
    private void checkToken() {
        // The loader is hidden only by a successful onPostExecute in loadProfile; every other path
        // leaves it showing.
        showLoader(true);
        odnoklassniki.checkValidTokens(new OkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d("OK", "Token received");
                saveToken(json);
                loadProfile();
            }


            @Override
            public void onError(String error) {
                Log.e("OK", "Token Error! " + error);
                // Tokens are cleared before authorizing, so the failed ones are not offered again.
                odnoklassniki.clearTokens();
                login();
            }
        });
    }

    /**
     * Save token when user authorised successfully
     */
    private void saveToken(JSONObject json) {
        // optString returns an empty string when the key is absent, so a response without
        // "access_token" leaves mToken empty rather than null.
        mToken = json.optString("access_token");
    }

    /**
     * Authorise user
     */
    private void login() {
        showLoader(true);
        // The SDK opens its own authorization screen; the outcome comes back through
        // onActivityResult under the authorization request code.
        odnoklassniki.requestAuthorization(getActivity(), REDIRECT_URL,
                OkAuthType.ANY, "VALUABLE_ACCESS");
    }

    /**
     * Загрузка данных о пользователе
     */
    private void loadProfile() {
        showLoader(true);
        // users.getCurrentUser runs off the main thread. Any exception, including unparsable JSON,
        // turns into a null result.
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(odnoklassniki.request("users.getCurrentUser", null,
                            OkRequestMode.DEFAULT));
                } catch (Exception exc) {
                    Log.e("Odnoklassniki", "Failed to get current user info", exc);
                    jsonObject = null;
                }
                return jsonObject;
            }


            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    // A null result throws here, and the catch handles that the same way as a bad
                    // response: it clears the tokens and restarts checkToken, which then
                    // authorizes again.
                    Picasso.with(getActivity()).load(jsonObject.optString("pic_3"))
                            .into(mPhotoImageView);
                    mNameTextView.setText(jsonObject.optString("name"));
                    showLoader(false);
                } catch (Exception e) {
                    odnoklassniki.clearTokens();
                    checkToken();
                }
            }
        }.execute();
    }

    private void logout() {
        // Clearing the tokens makes the next checkToken fail validation, so the user is sent to
        // authorization again.
        odnoklassniki.clearTokens();
        checkToken();
    }

    private void onShareClicked(String link, String message) {
        // The attachment is passed as its JSON string, and the posting outcome comes back through
        // onActivityResult under the posting request code.
        odnoklassniki.performPosting(getActivity(), new Attachment(link, message).toString(), true,
                null);
    }

    private void onLoginClicked() {
        Intent data = new Intent();
        // mToken may still be null or empty if no token has arrived; the caller receives it in its
        // own onActivityResult with RESULT_OK.
        data.putExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_ID, 6);
        data.putExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_TOKEN, mToken);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void onSaveClicked() {
        // Save mode returns exactly the same result as login mode.
        onLoginClicked();
    }

    /**
     * The object's only key is "media", which holds an array with the text element first and the
     * link element second. For example, message "M" and link "L" give
     * {"media":[{"type":"text","text":"M"},{"type":"link","url":"L"}]}. A null value makes
     * org.json drop that key from its element.
     */
    private class Attachment extends JSONObject {

        public Attachment(String link, String message) {
            JSONObject linkAttachment = new JSONObject();
            JSONObject messageAttachment = new JSONObject();
            JSONArray mediaAttachment = new JSONArray();

            try {
                linkAttachment.put("type", "link");
                messageAttachment.put("type","text");
                linkAttachment.put("url", link);
                messageAttachment.put("text", message);
                mediaAttachment.put(messageAttachment);
                mediaAttachment.put(linkAttachment);
                put("media", mediaAttachment);
            } catch (JSONException e) {
                // A failure leaves the object partly built; it is only printed, not reported.
                e.printStackTrace();
            }
        }
    }
}
