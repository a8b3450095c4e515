/*
 * Declares one Retrofit POST to send, posting a Push body and parsing the reply as a String.
 */
package com.app.pleasecard.api.api;

import com.app.pleasecard.api.model.requests.Push;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PushInterface {

    @POST("/send")
    void sendPush(@Body Push data, Callback<String> callback);

}
