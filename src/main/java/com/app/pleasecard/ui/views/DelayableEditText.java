/*
 * Text field that reports edits to a listener only after a TimerTicker delay, and shows a
 * right-side clear button while it holds text. Every change event calls onChanged, which starts or
 * restarts the ticker by delay type; when the ticker fires, the listener gets the text from the
 * previous firing and the current text. Another listener hears only empty/non-empty transitions,
 * and selection changes go to a list of listeners.
 */
package com.app.pleasecard.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.pleasecard.R;
import com.app.pleasecard.utils.MaskedTextWatcher;
import com.app.pleasecard.utils.TimerTicker;

import java.util.ArrayList;

public class DelayableEditText extends TextInputEditText {

    /**
     * AFTER_FIRST fires one delay after the first edit of a burst and ignores later edits until
     * then; AFTER_LAST restarts the wait on every edit, so it fires one delay after typing stops.
     */
    public static final int AFTER_FIRST = 0;
    public static final int AFTER_LAST = 1;

    private OnDelayedTextChangeListener mChangeListener;
    private OnEmptyChangeListener mEmptyListener;
    private TimerTicker mTicker;

    private String mLastText;
    /**
     * Emptiness at the last change, so onEmptyChanged runs only on transitions.
     */
    private boolean mIsEmpty;
    private MaskedTextWatcher mMaskedTextWatcher;
    /**
     * Kept even while the clear button is hidden, because setCompoundDrawables only stores
     * non-null right drawables.
     */
    private Drawable mDrawableRight;
    private Rect mRBounds;
    private Integer mTintColor;
    private int mDelayType;
    /**
     * Minimum trimmed length for the delayed listener to be called; 0 by default, which lets every
     * firing through.
     */
    private int mMinLength;
    private ArrayList<OnSelectionChangeListener> mOnSelectionListeners;

    public DelayableEditText(Context context) {
        super(context);
        init();
    }

    public DelayableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init() {
        mDelayType = AFTER_FIRST;
        mLastText = "";
        mIsEmpty = true;

        mTicker = new TimerTicker(new TimerTicker.Tickable() {
            @Override
            public void tick() {
                // Short text skips only the callback; mLastText still moves on, so with minLength
                // 3 " ab " is never reported but becomes the old value next time.
                if (mChangeListener != null)
                    if (getText().toString().trim().length() >= mMinLength)
                        mChangeListener.onDelayedTextChanged(mLastText, getText().toString());
                mLastText = getText().toString();
                // Stopped after each firing, so in AFTER_FIRST mode onChanged finds it not running
                // and the next edit starts a fresh wait.
                mTicker.stop();
            }
        }, DelayableEditText.class.getName() + ".mTicker");

        // Cleared before the watcher is added, so this initial text starts no ticker and fires no
        // empty listener.
        setText("");
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // onChanged runs in all three callbacks, so one edit reaches it three times; with
                // AFTER_FIRST the later calls find the ticker running and do nothing.
                onChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onChanged();
                // Only a change of emptiness reaches onEmptyChanged: "" to "a" does, "a" to "ab"
                // does not.
                if (mIsEmpty != (s.toString().length() < 1)) {
                    mIsEmpty = s.toString().length() < 1;
                    onEmptyChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                onChanged();
            }
        });
        mOnSelectionListeners = new ArrayList<>();
    }

    private void init(AttributeSet attrs) {
        // Base setup runs first because setDelay below needs mTicker to exist.
        init();

        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.DelayableEditText);
        int attrIndexesCount = styledAttributes.getIndexCount();
        for (int i = 0; i < attrIndexesCount; i++) {
            int attrIndex = styledAttributes.getIndex(i);
            if (attrIndex == R.styleable.DelayableEditText_delay) {
                setDelay(styledAttributes.getInt(attrIndex, 0));
            } else if (attrIndex == R.styleable.DelayableEditText_delayType) {
                setDelayType(styledAttributes.getInt(attrIndex, 0));
            } else if (attrIndex == R.styleable.DelayableEditText_minLength) {
                mMinLength = styledAttributes.getInt(attrIndex, 0);
            } else if (attrIndex == R.styleable.DelayableEditText_tintColor) {
                mTintColor = styledAttributes.getColor(attrIndex, 0);
            } else if (attrIndex == R.styleable.DelayableEditText_mask) {
                setMask(styledAttributes.getString(attrIndex));
            }
        }
        styledAttributes.recycle();

        // Runs after the attributes so any tint colour is in place; the text is empty here, so it
        // removes the compound drawables.
        showClearButton();
    }

    public void setMask(String mask) {
        if (mMaskedTextWatcher != null)
            removeTextChangedListener(mMaskedTextWatcher);
        mMaskedTextWatcher = new MaskedTextWatcher(mask, '*', this);
    }

    private void onChanged() {
        switch (mDelayType) {
            case AFTER_FIRST:
                // A delay type other than these two matches neither case, so edits never start the
                // ticker.
                if (!mTicker.isRunning())
                    mTicker.start();
                break;
            case AFTER_LAST:
                mTicker.stop();
                mTicker.start();
                break;
        }
    }

    private void onEmptyChanged() {
        showClearButton();
        if (mEmptyListener != null)
            mEmptyListener.onEmptyChanged(mIsEmpty);
    }

    private void showClearButton() {
        // Empty text removes every compound drawable; otherwise the stored drawable goes back on
        // the right and is tinted with SRC_IN.
        if (getText().length() < 1) {
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawables(null, null, mDrawableRight, null);
            if (mDrawableRight != null) {
                mDrawableRight.setColorFilter(mTintColor == null ? getCurrentTextColor() : mTintColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public void setDelay(long delay) {
        mTicker.setDelay(delay);
    }

    public void setDelayType(int delayType) {
        this.mDelayType = delayType;
    }

    public void setOnDelayedChangeListener(OnDelayedTextChangeListener delayedChangeListener) {
        this.mChangeListener = delayedChangeListener;
    }

    public void setOnEmptyStateChangeListener(OnEmptyChangeListener emptyListener) {
        this.mEmptyListener = emptyListener;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            mDrawableRight = right;
            mRBounds = mDrawableRight.getBounds();
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (getCompoundDrawables()[2] != null) {
                // Bounds are read again because they may have changed since the drawable was
                // stored.
                mRBounds = mDrawableRight.getBounds();

                int rightEdge = getWidth() - getPaddingRight();
                int top = getPaddingTop();
                int bottom = getHeight();
                int paddingBottom = getPaddingBottom();
                int widthRight = mRBounds.width();

                // Hit area spans the drawable's width leftward from the right padding edge,
                // between top padding and bottom padding: width 500, right padding 20 and a
                // 48-pixel drawable give x from 432 to 480.
                boolean tapped = x <= rightEdge && x >= rightEdge - widthRight
                        && y >= top && y <= (bottom - paddingBottom);
                if (tapped) {
                    // Clearing fires the text watcher, which hides the button, notifies the empty
                    // listener and runs onChanged; the event then reaches the superclass as
                    // ACTION_CANCEL.
                    setText("");
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public int getMinLength() {
        return mMinLength;
    }

    public int getDelayType() {
        return mDelayType;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Null check because the superclass constructor can call this before init creates the
        // list.
        if (mOnSelectionListeners != null) {
            for (OnSelectionChangeListener listener : mOnSelectionListeners) {
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    public void addOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        // Null is ignored; the same listener added twice is called twice, and each remove takes
        // away one copy.
        if (onSelectionChangeListener != null)
            mOnSelectionListeners.add(onSelectionChangeListener);
    }

    public void removeOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        if (onSelectionChangeListener != null)
            mOnSelectionListeners.remove(onSelectionChangeListener);
    }

    public void clearOnSelectionChangeListeners() {
        mOnSelectionListeners.clear();
    }

    public interface OnDelayedTextChangeListener {
        void onDelayedTextChanged(String oldValue, String newValue);
    }

    public interface OnEmptyChangeListener {
        void onEmptyChanged(boolean isEmpty);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
