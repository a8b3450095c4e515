/*
 * Holds a list row's button so the adapter can set it up through getButton.
 */
package com.app.pleasecard.ui.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.app.pleasecard.R;

public class ButtonViewHolder extends RecyclerView.ViewHolder {

    private Button mButton;

    public ButtonViewHolder(View v) {
        super(v);

        mButton = (Button) v.findViewById(R.id.button);

        // Marked non-recyclable, so RecyclerView never reuses this holder's view for another
        // position.
        setIsRecyclable(false);
    }

    public Button getButton() {
        return mButton;
    }

}
