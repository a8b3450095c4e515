// Stand-in for com.github.gorbin.asne.core.SocialNetwork (ASNE). No network is contacted: a login
// connects at once, the current person has a fixed name and no avatar, a link post succeeds, and
// the access token is fixed per network ("asne-token-<id>"), so a later login gives the same token.
// Every answer reaches its listener through the main looper, as the real callbacks do.
package com.github.gorbin.asne.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestAccessTokenCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;

public abstract class SocialNetwork {

    private final int mId;
    private final String mPersonName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;
    private OnLoginCompleteListener mOnLoginCompleteListener;
    private OnRequestSocialPersonCompleteListener mOnRequestCurrentPersonCompleteListener;

    protected SocialNetwork(int id, String personName) {
        mId = id;
        mPersonName = personName;
    }

    public int getID() {
        return mId;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void logout() {
        mConnected = false;
    }

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        mOnLoginCompleteListener = listener;
    }

    public void requestLogin(OnLoginCompleteListener listener) {
        final OnLoginCompleteListener target = listener != null ? listener : mOnLoginCompleteListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                target.onLoginSuccess(mId);
            }
        });
    }

    public void setOnRequestCurrentPersonCompleteListener(
            OnRequestSocialPersonCompleteListener listener) {
        mOnRequestCurrentPersonCompleteListener = listener;
    }

    public void requestCurrentPerson() {
        final SocialPerson person = new SocialPerson();
        person.name = mPersonName;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnRequestCurrentPersonCompleteListener.onRequestSocialPersonSuccess(mId, person);
            }
        });
    }

    public void requestPostLink(Bundle bundle, String message,
            final OnPostingCompleteListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPostSuccessfully(mId);
            }
        });
    }

    public void requestAccessToken(final OnRequestAccessTokenCompleteListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestAccessTokenComplete(mId, new AccessToken("asne-token-" + mId));
            }
        });
    }
}
