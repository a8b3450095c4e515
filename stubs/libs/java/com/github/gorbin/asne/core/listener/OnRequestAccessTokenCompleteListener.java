// Stand-in for com.github.gorbin.asne.core.listener.OnRequestAccessTokenCompleteListener (ASNE).
// onError comes from the library's base listener, declared here directly.
package com.github.gorbin.asne.core.listener;

import com.github.gorbin.asne.core.AccessToken;

public interface OnRequestAccessTokenCompleteListener {
    void onRequestAccessTokenComplete(int socialNetworkID, AccessToken accessToken);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
