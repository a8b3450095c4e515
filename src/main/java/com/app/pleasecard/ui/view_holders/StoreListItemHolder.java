/*
 * Binds a store row with a title and a card marker view, and forwards taps on the whole row to an
 * optional click listener.
 */
package com.app.pleasecard.ui.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.R;

public class StoreListItemHolder extends RecyclerView.ViewHolder {

    private View mCardView;

    private TextView mTitleView;

    private View.OnClickListener mOnClickListener;

    private ButtonsClickedListener mButtonsClickedListener;

    public StoreListItemHolder(View v) {
        super(v);

        mCardView = v.findViewById(R.id.card_imageView);
        mTitleView = (TextView) v.findViewById(R.id.title_textView);

        v.setClickable(true);
        // The row reads mOnClickListener when tapped, so it can be set or changed after
        // construction; with none set, a tap does nothing.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setUsesCard(boolean usesCard) {
        // INVISIBLE rather than GONE keeps the marker's space in the layout while it is hidden.
        mCardView.setVisibility(usesCard ? View.VISIBLE : View.INVISIBLE);
    }

    public interface ButtonsClickedListener {
        void onFavoriteChanged(boolean isFavorite);

        void onShareClicked(View view);
    }
}
