/*
 * Text view that draws its text with the fonts/ean.ttf asset font; every constructor applies it,
 * so views built in code and views inflated from XML look alike. It also switches the view to a
 * software layer.
 */
package com.app.pleasecard.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BarCodeTextView extends TextView {

    public BarCodeTextView(Context context) {
        super(context);
        setBarCodeFont();
    }

    public BarCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBarCodeFont();
    }

    public BarCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBarCodeFont();
    }

    private void setBarCodeFont() {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/ean.ttf");
        setTypeface(font);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
