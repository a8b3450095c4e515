/*
 * Binds a promotion card row: logo, tag line, condition text, a favorite toggle and a share menu.
 * The adapter fills it through setters and registers two listeners: a plain click listener for the
 * whole row and a ButtonsClickedListener for the favorite and share actions. Favorite state lives
 * in the holder and is mirrored in the icon. The share menu is a spinner whose picks become share
 * callbacks carrying the current share URL.
 */
package com.app.pleasecard.ui.view_holders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.adapters.ShareAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public class PromoCardViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView mLogoImageView;

    private ImageView mFavoriteImageView;

    private Spinner mShareSpinner;

    private TextView mTagLineTextView;

    private TextView mConditionTextView;

    private View.OnClickListener mOnClickListener;

    private boolean mIsFavorite;
    /**
     * Receives favorite toggles and share picks; both are skipped while it is null.
     */
    private ButtonsClickedListener mButtonsClickedListener;
    /**
     * Read when a share entry is picked, so the latest setShareUrl value is what gets sent.
     */
    private String mShareUrl;
    private View mShareView;

    public PromoCardViewHolder(View v) {
        super(v);

        mLogoImageView = (SimpleDraweeView) v.findViewById(R.id.logo_imageView);
        mFavoriteImageView = (ImageView) v.findViewById(R.id.favorite_imageView);
        mShareSpinner = (Spinner) v.findViewById(R.id.spinner);
        mTagLineTextView = (TextView) v.findViewById(R.id.tagline_textView);
        mConditionTextView = (TextView) v.findViewById(R.id.condition_textView);

        mFavoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFavoriteClicked();
            }
        });

        // Clears the icon until setFavorite picks the checked or unchecked drawable.
        mFavoriteImageView.setImageBitmap(null);

        mShareView = v.findViewById(R.id.share_view);

        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });

        mShareSpinner.setAdapter(new ShareAdapter());
        mShareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resetting to position 0 first means picking the same entry again still counts as
                // a new selection. The callback caused by that reset, like any other position 0
                // report, matches no case and sends nothing.
                mShareSpinner.setSelection(0);
                switch (position) {
                    case 1:
                        onShareClicked(-500, mShareUrl);
                        break;
                    case 2:
                        onShareClicked(5, mShareUrl);
                        break;
                    case 3:
                        onShareClicked(4, mShareUrl);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private void onShareClicked(int id, String url) {
        if (mButtonsClickedListener != null) {
            mButtonsClickedListener.onShareClicked(id, url);
        }
    }

    /**
     * Flips the stored state and icon first, then reports the new value; for example, false
     * becomes true and onFavoriteChanged(true) is called.
     */
    private void onFavoriteClicked() {
        setFavorite(!isFavorite());
        if (mButtonsClickedListener != null) {
            mButtonsClickedListener.onFavoriteChanged(isFavorite());
        }
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * Updates the icon and the flag together, so isFavorite matches what is shown. Calling this
     * from the adapter does not notify the listener.
     */
    public void setFavorite(boolean favorite) {
        mFavoriteImageView.setImageResource(favorite
                ? R.drawable.ic_favorite_checked
                : R.drawable.ic_favorite_unchecked);
        mIsFavorite = favorite;
    }

    public void setLogo(int resId) {
        mLogoImageView.setImageResource(resId);
    }

    public void setLogo(String url) {
        mLogoImageView.setImageURI(Uri.parse(url));
    }

    public void setTagLineText(String tagLine) {
        mTagLineTextView.setText(tagLine);
    }

    public void setConditionText(String conditionText) {
        mConditionTextView.setText(conditionText);
    }

    public void setButtonsClickedListener(ButtonsClickedListener buttonsClickedListener) {
        this.mButtonsClickedListener = buttonsClickedListener;
    }

    public void setShareUrl(String url) {
        mShareUrl = url;
        // A null URL hides the share view; any non-null value, even an empty one, shows it.
        mShareView.setVisibility(mShareUrl == null
                ? View.GONE
                : View.VISIBLE);
    }

    public interface ButtonsClickedListener {
        void onFavoriteChanged(boolean isFavorite);

        void onShareClicked(int id, String url);
    }

}
