/*
 * Check box that, below Lollipop, recolours its right compound drawable whenever its checked state
 * is set: colorAccent when checked, the current text colour when not. On Lollipop and newer only
 * the normal check box behaviour runs.
 */
package com.app.pleasecard.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.app.pleasecard.R;

public class ColoredCheckBox extends AppCompatCheckBox {

    public ColoredCheckBox(Context context) {
        super(context);
    }

    public ColoredCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Index 2 of getCompoundDrawables is the right drawable; with none set, nothing is
            // tinted.
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                int color = checked ? getContext().getResources().getColor(R.color.colorAccent) : getCurrentTextColor();
                drawableRight.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
