// Stand-in for com.crashlytics.android.Crashlytics: nothing is sent; a logged exception goes to the
// device log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
