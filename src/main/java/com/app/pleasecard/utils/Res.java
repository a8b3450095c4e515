/*
 * Static shortcuts that read strings, string arrays, pixel dimensions, drawables and colours
 * through the context from pleaseApplication.getContext(), so callers need no Context of their
 * own.
 */
package com.app.pleasecard.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;

import com.app.pleasecard.pleaseApplication;

public class Res {
    public static String getString(@StringRes int rid) {
        return pleaseApplication.getContext().getString(rid);
    }

    public static String[] getStringArray( int rid )
    {
        return pleaseApplication.getContext().getResources().getStringArray( rid );
    }

    public static int getDimen(@DimenRes int rid) {
        // getDimensionPixelSize converts to whole pixels, rounding, and gives any non-zero size at
        // least one pixel.
        return pleaseApplication.getContext().getResources().getDimensionPixelSize(rid);
    }

    public static Drawable getDrawable(int rid) {
        return pleaseApplication.getContext().getResources().getDrawable(rid);
    }

    public static int getColor(@ColorRes int rid) {
        return pleaseApplication.getContext().getResources().getColor(rid);
    }
}
