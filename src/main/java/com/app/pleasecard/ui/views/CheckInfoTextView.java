package com.app.pleasecard.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class CheckInfoTextView extends TextView {

    private String mDottedText;

    public CheckInfoTextView(Context context) {
        super(context);
    }

    public CheckInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckInfoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fills the rest of the last line with " ." pairs once the window has focus, because width and
     * layout are only measured by then. Text that already got its dots is left as it is.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && !getText().toString().equals(mDottedText)) {
            int requiredDotsNumber = getRequiredDotsNumber();
            // If no dot fits, the last word moves to a new line and the count is taken again from
            // that shorter line. Text without a space has no word to move and gets no dots.
            String text = getText().toString();
            if (requiredDotsNumber == 0 && text.lastIndexOf(' ') >= 0) {
                setText(text.substring(0, text.lastIndexOf(' ')) + "\n" + text.substring(text.lastIndexOf(' ') + 1));
                requiredDotsNumber = getRequiredDotsNumber();
            }
            String dotsString = "";
            for(int i=0; i< requiredDotsNumber; i++) {
                dotsString += " .";
            }
            setText(getText() + dotsString);
            mDottedText = getText().toString();
        }
    }

    private int getRequiredDotsNumber() {
        int viewWidth = getWidth();
        int textWidth = (int) getLayout().getLineWidth(getLineCount() - 1);
        int availableWidth = viewWidth - textWidth;
        int oneDotWidth = getWidthOfOneDot();
        int twoDotWithSpaceWidth = getWidthOfTwoDotsWithSpace();
        // The space width is not measured alone; it is what ". ." adds beyond two dots.
        int spaceWidth = twoDotWithSpaceWidth - oneDotWidth*2;
        int oneDotWithSpaceWidth = spaceWidth + oneDotWidth;
        int requiredCount = availableWidth/oneDotWithSpaceWidth;
        return  requiredCount;
    }

    private int getWidthOfTwoDotsWithSpace() {
        return getStringWidth(". .");
    }

    private int getWidthOfOneDot() {
        return getStringWidth(".");
    }

    private int getStringWidth(String string) {
        Rect bounds = new Rect();
        getPaint().getTextBounds(string, 0, string.length(), bounds);
        return bounds.width();
    }
}
