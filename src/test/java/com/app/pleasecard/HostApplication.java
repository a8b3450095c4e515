package com.app.pleasecard;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: what a device gives an installed app before it starts.
 * The package carries a signing certificate (VKUtil reads its fingerprint) and a native library
 * folder (Fresco's SoLoader scans it). Named in robolectric.properties; adds nothing else.
 */
public class HostApplication extends pleaseApplication {

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[] {new Signature("308201a2")};
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
