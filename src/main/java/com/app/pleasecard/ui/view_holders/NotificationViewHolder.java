/*
 * Binds a NotificationModel to a switch row. setNotification sets the label and checked state
 * while a binding flag is raised. A user toggle writes the new state into the model's enabled flag
 * and then calls the optional click listener. A clickable overlay view passes its touch events on
 * to the switch.
 */
package com.app.pleasecard.ui.view_holders;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.app.pleasecard.R;
import com.app.pleasecard.model.NotificationModel;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private SwitchCompat mSwitchCompat;
    private NotificationModel mNotification;
    private View.OnClickListener mOnClickListener;
    /**
     * Set only during setNotification, so its own setChecked neither updates the model nor calls
     * the listener.
     */
    private boolean mIsBinding;

    public NotificationViewHolder(View v) {
        super(v);

        mSwitchCompat = (SwitchCompat) v.findViewById(R.id.switchCompat);

        View hover = v.findViewById(R.id.hover);
        hover.setClickable(true);
        // Every touch on the overlay is fed to the switch, so touches there drive the switch.
        // Returning false lets the overlay's own touch handling run too.
        hover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSwitchCompat.onTouchEvent(event);
                return false;
            }
        });

        mSwitchCompat.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mIsBinding) {
                    if (mNotification != null) mNotification.setEnabled(isChecked);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(buttonView);
                    }
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setNotification(NotificationModel notification) {
        mIsBinding = true;
        mNotification = notification;
        mSwitchCompat.setText(notification.getName());
        mSwitchCompat.setChecked(mNotification.isEnabled());
        mIsBinding = false;
    }

}
