/*
 * Runs the Facebook and VK login through the asne SocialNetworkManager, which is kept as a
 * fragment under a fixed tag. Static factories build CustomizeActivity intents carrying a network
 * id and a function; a share for any id other than 4 or 5 goes to OkFragment instead. onCreateView
 * either creates the manager and waits for its initialization callback, or reuses the existing
 * manager. After initialization this fragment becomes the login listener of each network, and the
 * requested network either asks for login or proceeds at once. On login, onLogged swaps in the
 * profile fragment that matches the function, and activity results are forwarded to the manager.
 */
package com.app.pleasecard.ui.fragments.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.Res;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;
import com.github.gorbin.asne.vk.VkSocialNetwork;

import java.util.ArrayList;
import java.util.Arrays;

public class SocialFragment extends Base_Fragment
        implements SocialNetworkManager.OnInitializationCompleteListener, OnLoginCompleteListener {

    /**
     * These keys are also read and written by OkFragment, so renaming one changes both screens.
     */
    public static final String EXTRA_SOCIAL_NETWORK_ID = "EXTRA_SOCIAL_NETWORK_ID";
    public static final String EXTRA_SOCIAL_NETWORK_TOKEN = "EXTRA_SOCIAL_NETWORK_TOKEN";
    public static final String EXTRA_SOCIAL_MESSAGE = "EXTRA_SOCIAL_MESSAGE";
    public static final String EXTRA_SOCIAL_LINK = "EXTRA_SOCIAL_LINK";
    public static final String EXTRA_SOCIAL_FUNCTION = "EXTRA_SOCIAL_FUNCTION";

    /**
     * onLogged switches on these values to pick the profile fragment.
     */
    public static final int FUNCTION_LOGIN = 0;
    public static final int FUNCTION_SHARE = 1;
    public static final int FUNCTION_SAVE = 2;

    /**
     * Login and save intents differ only in the function value they store.
     */
    public static Intent getLoginIntent(Context context, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", getName(id));
        bundle.putInt(EXTRA_SOCIAL_NETWORK_ID, id);

        bundle.putInt(EXTRA_SOCIAL_FUNCTION, FUNCTION_LOGIN);
        return CustomizeActivity.getIntent(context, 16, bundle);
    }

    public static Intent getSaveIntent(Context context, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", getName(id));
        bundle.putInt(EXTRA_SOCIAL_NETWORK_ID, id);

        bundle.putInt(EXTRA_SOCIAL_FUNCTION, FUNCTION_SAVE);
        return CustomizeActivity.getIntent(context, 16, bundle);
    }

    public static Intent getShareIntent(Context context, int id, String message, String link) {
        // 4: Facebook, 5: VK; other networks are shared through Odnoklassniki
        if (id == 4 || id == 5) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_TITLE", getName(id));
            bundle.putInt(EXTRA_SOCIAL_NETWORK_ID, id);
            bundle.putString(EXTRA_SOCIAL_MESSAGE, message);
            bundle.putString(EXTRA_SOCIAL_LINK, link);
            bundle.putInt(EXTRA_SOCIAL_FUNCTION, FUNCTION_SHARE);
            return CustomizeActivity.getIntent(context, 16, bundle);
        }
        else {
            return OkFragment.getShareIntent(context, message, link);
        }
    }

    /**
     * Any id other than 4 or 5 gives an empty title.
     */
    private static String getName(int id) {
        String s = "";
        switch (id) {
            case 4:
                s = Res.getString(R.string.fb);
                break;
            case 5:
                s = Res.getString(R.string.vk);
                break;
        }
        return s;
    }

    /**
     * Social network
     */
    public static SocialNetwork sSocialNetwork;
    private int mId;
    private int mFunction;
    private String mMessage;
    private String mLink;
    /**
     * Set when any forwarded result is RESULT_CANCELED and never reset in this class; once set,
     * onSocialNetworkManagerInitialized does nothing.
     */
    private boolean mCancelled;

    /**
     * These values are resolved from resources each time the fragment is instantiated; VK_KEY is
     * passed to the VK network as its application id.
     */
    private String VK_KEY = Res.getString(R.string.vk_app_id);
    private String OK_APP_ID = Res.getString(R.string.ok_app_id);
    private String OK_PUBLIC_KEY = Res.getString(R.string.ok_public_key);
    private String OK_SECRET_KEY = Res.getString(R.string.ok_secret_key);

    /**
     * Social Network Manager
     */
    private static final String SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG";
    private SocialNetworkManager mSocialNetworkManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Looking the manager up by tag lets a recreated fragment reuse the one added earlier
        // instead of registering the networks a second time.
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag(
                SOCIAL_NETWORK_TAG);

        // getInt returns 0 when the extra is absent, which leads to the "Wrong networkId" toast in
        // onSocialNetworkManagerInitialized.
        mId = getArguments().getInt(EXTRA_SOCIAL_NETWORK_ID);
        mFunction = getArguments().getInt(EXTRA_SOCIAL_FUNCTION);

        mLink = getArguments().getString(EXTRA_SOCIAL_LINK);
        mMessage = getArguments().getString(EXTRA_SOCIAL_MESSAGE);

        //Choose permissions for Vk and Facebook and add both networks to manager
        if (mSocialNetworkManager == null) {
            String[] scope = new String[] {
                    "wall"
            };
            ArrayList<String> fbScope = new ArrayList<>();
            fbScope.addAll(Arrays.asList(new String[] {"public_profile, email, user_friends"}));

            mSocialNetworkManager = new SocialNetworkManager();

            VkSocialNetwork vkNetwork = new VkSocialNetwork(this, VK_KEY, scope);
            mSocialNetworkManager.addSocialNetwork(vkNetwork);

            FacebookSocialNetwork fbNetwork = new FacebookSocialNetwork(this, fbScope);
            mSocialNetworkManager.addSocialNetwork(fbNetwork);

            // The manager is added under SOCIAL_NETWORK_TAG so that onActivityResult and later
            // calls to onCreateView can find it.
            getFragmentManager().beginTransaction()
                    .add(mSocialNetworkManager, SOCIAL_NETWORK_TAG)
                    .commit();
            mSocialNetworkManager.setOnInitializationCompleteListener(this);
        }
        // A network already connected here means the profile was left by going back, so it is
        // not opened again.
        else if (!mSocialNetworkManager.getSocialNetwork(mId).isConnected()) {
            //if manager exist then get and setup login only for initialized SocialNetworks
            onSocialNetworkManagerInitialized();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void onLogged(int id) {
        // The default assignment means an unrecognized function opens the save profile.
        Fragment fragment = SocialProfileFragment.getSaveIntent(id);
        switch (mFunction) {
            case FUNCTION_LOGIN:
                fragment = SocialProfileFragment.getLoginIntent(id);
                break;
            case FUNCTION_SHARE:
                fragment = SocialProfileFragment.getShareIntent(id, mMessage, mLink);
                break;
            case FUNCTION_SAVE:
                fragment = SocialProfileFragment.getSaveIntent(id);
                break;
        }

        // The back-stack entry lets Back return to this fragment; onCreateView then sees the
        // network already connected and skips login.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("profile")
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    @Override
    public void onLoginSuccess(int networkId) {
        onLogged(networkId);
    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
        // Any login error closes the host activity without a result.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            mCancelled = true;
        }
        // The networks inside the manager need the raw activity result to finish their login
        // flows.
        Fragment fragment = getFragmentManager().findFragmentByTag(SOCIAL_NETWORK_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initSocialNetwork(SocialNetwork socialNetwork) {
        if (socialNetwork.isConnected()) {
            switch (socialNetwork.getID()) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onSocialNetworkManagerInitialized() {
        // Nothing runs after a cancellation or once the fragment has detached.
        if(!mCancelled && getActivity() != null) {
            //when init SocialNetworks - get and setup login only for initialized SocialNetworks
            for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
                socialNetwork.setOnLoginCompleteListener(this);
                initSocialNetwork(socialNetwork);
            }
            //Request login to social networks
            sSocialNetwork = mSocialNetworkManager.getSocialNetwork(mId);
            // A network that is already connected goes straight to onLogged; otherwise the outcome
            // arrives later through onLoginSuccess or onError.
            if (!sSocialNetwork.isConnected()) {
                if (mId != 0) {
                    sSocialNetwork.requestLogin(this);
                }
                else {
                    Toast.makeText(getActivity(), "Wrong networkId", Toast.LENGTH_LONG).show();
                }
            }
            else {
                onLogged(sSocialNetwork.getID());
            }
        }

    }

    /**
     * Required empty constructor
     */
    public SocialFragment() {
    }
}
