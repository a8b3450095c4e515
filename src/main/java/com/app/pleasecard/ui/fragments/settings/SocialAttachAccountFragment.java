/*
 * Lets the user link a social account. Tapping a network icon starts a picker activity for a
 * result, and a successful result carries a network id and token that are sent to the server
 * through Loader. The Facebook and VK icons use SocialFragment with ids 4 and 5, and the OK icon
 * uses OkFragment. All three share REQUEST_SOCIAL, so onActivityResult tells them apart only by
 * the returned id. A loader is shown during the request and hidden on both outcomes, along with a
 * message.
 */
package com.app.pleasecard.ui.fragments.settings;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.ui.fragments.social.OkFragment;
import com.app.pleasecard.ui.fragments.social.SocialFragment;
import com.app.pleasecard.utils.Res;

public class SocialAttachAccountFragment extends Base_Fragment {

    /**
     * Single request code for every network picker started from this screen.
     */
    private static final int REQUEST_SOCIAL = 1;

    private View mInputView;
    private ImageView mSocialImageView;
    private EditText mNameEditText;
    private Button mSaveButton;

    public static Intent getIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", Res.getString(R.string.social_title));
        return CustomizeActivity.getIntent(context, 6, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_social, null);

        mInputView = v.findViewById(R.id.input_view);
        mSocialImageView = (ImageView) v.findViewById(R.id.social_imageView);
        mNameEditText = (EditText) v.findViewById(R.id.name_editText);
        mSaveButton = (Button) v.findViewById(R.id.save_button);

        v.findViewById(R.id.fb_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook
                onSocialClicked(4);
            }
        });

        v.findViewById(R.id.vk_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VK
                onSocialClicked(5);
            }
        });

        v.findViewById(R.id.ok_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });

        v.findViewById(R.id.clear_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameEditText.setText("");
            }
        });

        // The save button is visible only while the field has text. The clear action sets empty
        // text, which runs afterTextChanged and hides the button.
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSaveButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        return v;
    }


    /**
     * Starts the OK picker; its result comes back through onActivityResult like the other
     * networks.
     */
    private void onOkClicked() {
        startActivityForResult(OkFragment.getSaveIntent(getContext()), REQUEST_SOCIAL);
    }

    private void onSocialClicked(int id) {
        startActivityForResult(SocialFragment.getSaveIntent(getContext(), id), REQUEST_SOCIAL);
    }

    /**
     * Does nothing if the fragment is detached. Any id other than 4 or 5 goes to addIDOK,
     * including the 0 that onActivityResult passes when the id extra is absent.
     */
    private void onSocialApproved(int id, String token) {
        if (getActivity() != null) {
            Loader.Callback<CommonResponse> callback = new Loader.Callback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    if (getActivity() != null) {
                        showMessage(R.string.social_added_successful);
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
            };

            // The loader is raised before the request. Each callback lowers it, but only while the
            // fragment is still attached.
            showLoader(true);
            switch (id) {
                case 4: // Facebook
                    Loader.addIDFB(token, callback);
                    break;
                case 5: // VK
                    Loader.addIDVK(token, callback);
                    break;
                default:
                    Loader.addIDOK(token, callback);
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_SOCIAL links an account; a cancelled picker changes nothing.
        // Example: a result with id 5 and a token calls addIDVK with that token.
        if (requestCode == REQUEST_SOCIAL && resultCode == Activity.RESULT_OK) {
            onSocialApproved(data.getIntExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_ID, 0),
                    data.getStringExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_TOKEN));
        }
    }
}
