// Stand-in for com.github.gorbin.asne.core.SocialNetworkManager (ASNE): a support Fragment holding
// the networks; like the real one it reports itself initialized on every onResume.
package com.github.gorbin.asne.core;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SocialNetworkManager extends Fragment {

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    private final List<SocialNetwork> mSocialNetworks = new ArrayList<>();
    private OnInitializationCompleteListener mOnInitializationCompleteListener;

    public void addSocialNetwork(SocialNetwork socialNetwork) {
        // A second network with the same id is kept here, unlike ASNE, which throws;
        // getSocialNetwork then returns the first one added.
        mSocialNetworks.add(socialNetwork);
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        mOnInitializationCompleteListener = listener;
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return mSocialNetworks;
    }

    public SocialNetwork getSocialNetwork(int id) {
        for (SocialNetwork socialNetwork : mSocialNetworks) {
            if (socialNetwork.getID() == id) {
                return socialNetwork;
            }
        }
        throw new IllegalArgumentException("Social network with id = " + id + " not found");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOnInitializationCompleteListener != null) {
            mOnInitializationCompleteListener.onSocialNetworkManagerInitialized();
        }
    }
}
