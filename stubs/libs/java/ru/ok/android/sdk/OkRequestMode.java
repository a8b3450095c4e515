// Stand-in for ru.ok.android.sdk.OkRequestMode (Odnoklassniki Android SDK).
package ru.ok.android.sdk;

import java.util.EnumSet;

public enum OkRequestMode {
    SIGNED;

    public static final EnumSet<OkRequestMode> DEFAULT = EnumSet.of(SIGNED);
}
