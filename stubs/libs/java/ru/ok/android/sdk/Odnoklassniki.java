// Stand-in for ru.ok.android.sdk.Odnoklassniki (Odnoklassniki Android SDK). No network is contacted.
// The real SDK opens its own activities (authorization 22890, posting 22891) and the result comes
// back to the calling activity's onActivityResult, which the app forwards to its fragment. The
// stand-in opens nothing: requestAuthorization and performPosting post to the main looper a call of
// that activity's onActivityResult (protected, so through reflection) with RESULT_OK and the data a
// finished SDK activity returns, so the app's own result path runs and no test has to fake a result.
// The token is fixed ("ok-token-6"), so a later login gives the same token; it is kept in the app's
// SharedPreferences until clearTokens. request() answers every method with the current user: a
// name and a pic_3 pointing at an empty local file (this user has no photo; nothing is fetched).
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import ru.ok.android.sdk.util.OkAuthType;

public class Odnoklassniki {

    private static final String KEY_TOKEN = "access_token";
    private static Odnoklassniki sInstance;

    private final SharedPreferences mPrefs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Odnoklassniki(Context context) {
        mPrefs = context.getSharedPreferences("ok_sdk", Context.MODE_PRIVATE);
    }

    public static Odnoklassniki createInstance(Context context, String appId, String appKey) {
        sInstance = new Odnoklassniki(context.getApplicationContext());
        return sInstance;
    }

    public static Odnoklassniki getInstance() {
        return sInstance;
    }

    public void checkValidTokens(final OkListener listener) {
        final String token = mPrefs.getString(KEY_TOKEN, null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.onError("No valid token available");
                } else {
                    listener.onSuccess(new JSONObject(Collections.singletonMap(KEY_TOKEN, token)));
                }
            }
        });
    }

    public void clearTokens() {
        mPrefs.edit().remove(KEY_TOKEN).apply();
    }

    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType,
            String... scopes) {
        deliverResult(activity, 22890, new Intent().putExtra(KEY_TOKEN, "ok-token-6"));
    }

    public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data,
            OkListener listener) {
        if (requestCode != 22890) {
            return false;
        }
        String token = data != null ? data.getStringExtra(KEY_TOKEN) : null;
        if (resultCode != Activity.RESULT_OK || token == null) {
            listener.onError("Authorization canceled");
        } else {
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
            listener.onSuccess(new JSONObject(Collections.singletonMap(KEY_TOKEN, token)));
        }
        return true;
    }

    public String request(String method, Map<String, String> params,
            EnumSet<OkRequestMode> mode) throws IOException {
        return "{\"uid\":\"1\",\"name\":\"OK User\",\"pic_3\":\"file:///dev/null\"}";
    }

    public void performPosting(Activity activity, String attachment, boolean userTextEnabled,
            HashMap<String, String> args) {
        deliverResult(activity, 22891, new Intent());
    }

    private void deliverResult(final Activity activity, final int requestCode, final Intent data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
