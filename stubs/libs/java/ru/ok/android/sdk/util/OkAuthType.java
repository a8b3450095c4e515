// Stand-in for ru.ok.android.sdk.util.OkAuthType (Odnoklassniki Android SDK).
package ru.ok.android.sdk.util;

public enum OkAuthType {
    ANY
}
