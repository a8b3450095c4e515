/*
 * Progress bar whose indeterminate drawable is tinted with the app's colorAccent in every
 * constructor. SRC_IN keeps the drawable's shape and transparency but replaces its colours with
 * the accent, so the spinning indicator always shows in that colour.
 */
package com.app.pleasecard.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.app.pleasecard.R;

public class ColorProgressBar extends ProgressBar {
    public ColorProgressBar(Context context) {
        super(context);
        updateColor(context);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateColor(context);
    }

    public ColorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateColor(context);
    }

    private void updateColor(Context context) {
        int color = context.getResources().getColor(R.color.colorAccent);
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
