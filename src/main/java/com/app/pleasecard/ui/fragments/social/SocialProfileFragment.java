/*
 * Shows the signed-in user's name and avatar for the network held in SocialFragment.sSocialNetwork
 * and offers one action chosen by the fragment arguments: login, save or share. The factory
 * methods pack the network id, the function and, for share, a message and link into the arguments.
 * onCreateView reads them, shows the matching button and asks the network for the current person,
 * and the person callbacks hide the loader. Login and save both request an access token and hand
 * it back as the activity result. Share posts the link and closes the activity on success. The
 * options menu adds logout, which pops the back stack.
 */
package com.app.pleasecard.ui.fragments.social;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.github.gorbin.asne.core.AccessToken;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestAccessTokenCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.squareup.picasso.Picasso;

/**
 * Social profile fragment
 */
public class SocialProfileFragment extends Base_Fragment implements OnRequestSocialPersonCompleteListener

{
    private int mNetworkId;
    /**
     * Holds one of SocialFragment's FUNCTION_ constants, read in onCreateView; it decides which of
     * the three buttons is shown.
     */
    private int mFunction;
    /**
     * Share text and link, filled only by getShareIntent and passed to onShareClicked when the
     * share button is clicked.
     */
    private String mMessage;
    private String mLink;

    /**
     * Shared instance taken from SocialFragment.sSocialNetwork; this fragment registers itself on
     * it as the current-person listener.
     */
    private SocialNetwork mSocialNetwork;

    private RelativeLayout mFrame;

    private TextView mNameTextView;
    private ImageView mPhotoImageView;
    private Button mLoginButton;
    private Button mSaveButton;
    private Button mShareButton;

    /**
     * Builds a fragment for FUNCTION_LOGIN that stores only the network id and the function.
     */
    public static SocialProfileFragment getLoginIntent(int id)
    {
        SocialProfileFragment fragment = new SocialProfileFragment();
        Bundle args = new Bundle();
        args.putInt(SocialFragment.EXTRA_SOCIAL_NETWORK_ID, id);
        args.putInt(SocialFragment.EXTRA_SOCIAL_FUNCTION, SocialFragment.FUNCTION_LOGIN);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as getLoginIntent but with FUNCTION_SAVE; the save button then runs the same token
     * request as login.
     */
    public static SocialProfileFragment getSaveIntent(int id)
    {
        SocialProfileFragment fragment = new SocialProfileFragment();
        Bundle args = new Bundle();
        args.putInt(SocialFragment.EXTRA_SOCIAL_NETWORK_ID, id);
        args.putInt(SocialFragment.EXTRA_SOCIAL_FUNCTION, SocialFragment.FUNCTION_SAVE);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only factory that stores a message and link; onShareClicked sends them as the post's name
     * and link.
     */
    public static SocialProfileFragment getShareIntent(int id, String message, String link)
    {
        SocialProfileFragment fragment = new SocialProfileFragment();
        Bundle args = new Bundle();
        args.putInt(SocialFragment.EXTRA_SOCIAL_NETWORK_ID, id);
        args.putString(SocialFragment.EXTRA_SOCIAL_MESSAGE, message);
        args.putString(SocialFragment.EXTRA_SOCIAL_LINK, link);
        args.putInt(SocialFragment.EXTRA_SOCIAL_FUNCTION, SocialFragment.FUNCTION_SHARE);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a shared network nothing can be requested, so the hosting activity is finished
        // and the base class view is returned.
        if (SocialFragment.sSocialNetwork == null)
        {
            getActivity().finish();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Required for onCreateOptionsMenu to be called, which adds the logout item.
        setHasOptionsMenu(true);

        // Missing arguments fall back to network 0, FUNCTION_LOGIN, and an empty message and link.
        mNetworkId = getArguments().containsKey(SocialFragment.EXTRA_SOCIAL_NETWORK_ID) ? getArguments().getInt(SocialFragment.EXTRA_SOCIAL_NETWORK_ID) : 0;
        mFunction = getArguments().containsKey(SocialFragment.EXTRA_SOCIAL_FUNCTION) ? getArguments().getInt(SocialFragment.EXTRA_SOCIAL_FUNCTION) : SocialFragment.FUNCTION_LOGIN;

        mMessage = getArguments().containsKey(SocialFragment.EXTRA_SOCIAL_MESSAGE) ? getArguments().getString(SocialFragment.EXTRA_SOCIAL_MESSAGE) : "";
        mLink = getArguments().containsKey(SocialFragment.EXTRA_SOCIAL_LINK) ? getArguments().getString(SocialFragment.EXTRA_SOCIAL_LINK) : "";

        // Make view
        View rootView = inflater.inflate(R.layout.fragment_social_profile, container, false);
        mFrame = (RelativeLayout) rootView.findViewById(R.id.frame);
        mPhotoImageView = (ImageView) rootView.findViewById(R.id.imageView);
        mNameTextView = (TextView) rootView.findViewById(R.id.name);
        mLoginButton = (Button) rootView.findViewById(R.id.login_button);
        mSaveButton = (Button) rootView.findViewById(R.id.save_button);
        mShareButton = (Button) rootView.findViewById(R.id.share_button);

        // Must run after the views are looked up, because it paints mFrame, the name view and the
        // photo view.
        colorProfile(mNetworkId);

        //Getting setted SocialNetwork and set listener
        mSocialNetwork = SocialFragment.sSocialNetwork;
        // The listener is set before requestCurrentPerson so the result reaches
        // onRequestSocialPersonSuccess or onError on this fragment.
        mSocialNetwork.setOnRequestCurrentPersonCompleteListener(this);

        //User request
        showLoader(true);
        mSocialNetwork.requestCurrentPerson();

        // Each button is visible only when mFunction equals its constant, so a function value that
        // matches none of the three hides all of them.
        mLoginButton.setVisibility(mFunction == SocialFragment.FUNCTION_LOGIN ? View.VISIBLE : View.GONE);
        mSaveButton.setVisibility(mFunction == SocialFragment.FUNCTION_SAVE ? View.VISIBLE : View.GONE);
        mShareButton.setVisibility(mFunction == SocialFragment.FUNCTION_SHARE ? View.VISIBLE : View.GONE);

        mLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onLoginClicked();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSaveClicked();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads mLink and mMessage at click time, which were filled from the arguments
                // above.
                onShareClicked(mLink, mMessage);
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the action_logout item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.social_logout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case R.id.action_logout:
                // Logout consumes the item; other items go to the base class.
                logout();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * User logout from account
     */
    private void logout()
    {
        // Any exception from logging out or popping the back stack shows the generic error message
        // instead of propagating.
        try
        {
            mSocialNetwork.logout();
            // Leaves this profile screen and returns to the previous entry on the back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }

        catch (Exception ex)
        {
            showMessage(R.string.some_error);
        }
    }

    /**
     * Show user name and avatar on screen
     *
     * @param socialNetworkID - social network ID
     * @param socialPerson    - social person
     */
    @Override
    public void onRequestSocialPersonSuccess(int socialNetworkID, SocialPerson socialPerson)
    {
        // Called when requestCurrentPerson completes. Picasso loads the avatar into the image view
        // asynchronously. A screen left meanwhile gets nothing.
        if (getActivity() == null)
        {
            return;
        }
        // The name is set directly; the avatar URL is handed to Picasso, which loads it
        // asynchronously.
        mNameTextView.setText(socialPerson.name);
        String fieldsString = socialPerson.toString();
        fieldsString = fieldsString.substring(fieldsString.indexOf("{") + 1, fieldsString.lastIndexOf("}"));

        Picasso.with(getActivity())
                .load(socialPerson.avatarURL)
                .into(mPhotoImageView);
        // Hidden once the image load has started, not when the image arrives.
        showLoader(false);
    }

    @Override
    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data)
    {
        // Guards against the callback arriving after the fragment is detached, when getActivity
        // returns null.
        if (getActivity() == null)
        {
            return;
        }
        showLoader(false);
        Toast.makeText(getActivity(), "ERROR: " + errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Painting profile view
     *
     * @param socialID - social network ID
     */
    private void colorProfile(int socialID)
    {
        // Uses the accent color for the frame background, the name text and the photo background.
        int color = getResources().getColor(R.color.colorAccent);
        mFrame.setBackgroundColor(color);
        mNameTextView.setTextColor(color);
        mPhotoImageView.setBackgroundColor(color);
    }

    /**
     * Posting message and link
     *
     * @param link    - link
     * @param message - message
     */
    private void onShareClicked(String link, String message)
    {
        Bundle postParams = new Bundle();
        // The message goes out twice, as the "name" post parameter and as the message argument of
        // requestPostLink.
        postParams.putString("name", message);
        postParams.putString("link", link);
        showLoader(true);
        mSocialNetwork.requestPostLink(postParams, message, new OnPostingCompleteListener()
        {
            @Override
            public void onPostSuccessfully(int socialNetworkID)
            {
                // Skips UI work when the fragment is already detached; otherwise the activity is
                // closed after a successful post.
                if (getActivity() != null)
                {
                    showLoader(false);
                    showMessage(R.string.link_shared_successful);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(int socialNetworkID, String requestID, String
                    errorMessage, Object data)
            {
                if (getActivity() != null)
                {
                    showLoader(false);
                    // On failure the screen stays open, so the user can press share again.
                    showMessage(errorMessage);
                    Log.d("SOCIAL_ERROR", errorMessage);
                }
            }
        });
    }

    /**
     * Request access token for user and return it as the activity result
     */
    private void onLoginClicked()
    {
        showLoader(true);
        // On success the network id and token string are returned as RESULT_OK extras and the
        // activity finishes; on error the loader is hidden and the message shown.
        mSocialNetwork.requestAccessToken(new OnRequestAccessTokenCompleteListener()
        {
            @Override
            public void onRequestAccessTokenComplete(int socialNetworkID, AccessToken accessToken)
            {
                if (getActivity() != null)
                {
                    showLoader(false);

                    Intent data = new Intent();
                    // The id comes from the network object itself, not from mNetworkId read from
                    // the arguments.
                    data.putExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_ID, mSocialNetwork.getID());
                    data.putExtra(SocialFragment.EXTRA_SOCIAL_NETWORK_TOKEN, accessToken.token);

                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(int socialNetworkID, String requestID, String errorMessage, Object data)
            {
                if (getActivity() != null)
                {
                    showLoader(false);
                    showMessage(errorMessage);
                }
            }
        });
    }

    /**
     * Saving runs exactly the same token request and result as login.
     */
    private void onSaveClicked()
    {
        onLoginClicked();
    }
}
