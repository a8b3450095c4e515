// Stand-in for com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener (ASNE).
// onError comes from the library's base listener, declared here directly.
package com.github.gorbin.asne.core.listener;

import com.github.gorbin.asne.core.persons.SocialPerson;

public interface OnRequestSocialPersonCompleteListener {
    void onRequestSocialPersonSuccess(int socialNetworkID, SocialPerson socialPerson);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
