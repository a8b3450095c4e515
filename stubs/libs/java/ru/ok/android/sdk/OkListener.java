// Stand-in for ru.ok.android.sdk.OkListener (Odnoklassniki Android SDK).
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface OkListener {
    void onSuccess(JSONObject json);

    void onError(String error);
}
