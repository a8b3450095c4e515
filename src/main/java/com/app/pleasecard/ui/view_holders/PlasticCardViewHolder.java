/*
 * Displays one card row with an image, a type, a number and optional status text. The adapter
 * fills each part through the setters and may register a listener for taps on the whole row. The
 * image comes either from a drawable resource or from a URL loaded by Picasso.
 */
package com.app.pleasecard.ui.view_holders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.squareup.picasso.Picasso;

public class PlasticCardViewHolder extends RecyclerView.ViewHolder {

    private ImageView mCardImageView;

    private TextView mCardTypeTextView;

    private TextView mCardNumberTextView;

    private TextView mCardStatusTextView;

    private View.OnClickListener mOnClickListener;

    public PlasticCardViewHolder(View v) {
        super(v);

        mCardImageView = (ImageView) v.findViewById(R.id.card_imageView);
        mCardTypeTextView = (TextView) v.findViewById(R.id.card_type_textView);
        mCardNumberTextView = (TextView) v.findViewById(R.id.card_number_textView);
        mCardStatusTextView = (TextView) v.findViewById(R.id.card_status_textView);

        v.setClickable(true);
        // The row reads mOnClickListener at tap time, so a listener set or replaced after
        // construction still takes effect; with none set, a tap does nothing.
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

    public void setCardImage(int resId) {
        mCardImageView.setImageResource(resId);
    }

    public void setCardImage(String url) {
        // If Picasso throws while starting the load, the image is cleared so the view does not
        // keep what it showed before.
        try {
            Picasso.with(mCardImageView.getContext())
                    .load(url)
                    .placeholder(null)
                    .into(mCardImageView);
        } catch (Exception e) {
            e.printStackTrace();
            mCardImageView.setImageDrawable(null);
        }
    }

    public void setCardTypeText(String cardTypeText) {
        mCardTypeTextView.setText(cardTypeText);
    }

    public void setCardNumberText(String cardNumberText) {
        mCardNumberTextView.setText(cardNumberText);
    }

    public void setCardStatusText(String cardStatusText) {
        // A null or empty status hides the label and removes its layout space; any other text
        // shows it.
        mCardStatusTextView.setVisibility((TextUtils.isEmpty(cardStatusText))
                ? View.GONE
                : View.VISIBLE);

        mCardStatusTextView.setText(cardStatusText);
    }

}
