// Stand-in for io.fabric.sdk.android.Fabric: nothing is set up and nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
