/*
 * Shows the details screen for one promo or partner card, loading it from the server by the id and
 * type that getIntent puts into the arguments. onCreateView finds the views, wires the click
 * handlers and starts tryToLoad; the loader, error and main views are switched by setState while
 * the request runs. A successful load stores the result in mModel and onLoaded fills the views
 * from it. mModel stays null until then, and the favorite, share, e-shop and stores handlers all
 * read it. Favorite changes update the model and icon at once and undo the change if the server
 * call fails.
 */
package com.app.pleasecard.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Campaign;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.api.model.Partner;
import com.app.pleasecard.api.model.PromoCardModel;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.adapters.ShareAdapter;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;
import com.app.pleasecard.utils.Res;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The Partner and Campaign results are both stored as a PromoCardModel, so the rest of the screen
 * reads them through that one type.
 */
public class PromoCardDetailsFragment extends Base_Fragment {

    public static final String EXTRA_MODEL = "EXTRA_MODEL";

    private SimpleDraweeView mLogoImageView;
    private ImageView mFavoriteImageView;
    private View mEshopButton;
    private View mStoresButton;

    private PromoCardModel mModel;

    private Spinner mShareSpinner;

    private TextView mTagLineTextView;
    private TextView mShortConditionTextView;
    private TextView mDescriptionTextView;

    private View mDescriptionView;
    private View mShareView;
    private View mMainView;
    private View mErrorView;
    private View mLoaderView;

    /**
     * Only one of the three views is visible at a time, chosen by setState.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;
    private int mId;
    private int mType;

    /**
     * Builds the launch intent; the title is the promo-card string for TYPE_CAMPAIGN and the
     * partner-card string for every other type, and the id and type go in as separate extras for
     * onCreateView to read.
     */
    public static Intent getIntent(final Context context, final PromoCardModel model) {
        final Bundle params = new Bundle();
        params.putString(EXTRA_MODEL, model.toString());
        params.putString("EXTRA_TITLE",
                Res.getString(model.getType() == PromoCardModel.TYPE_CAMPAIGN
                        ? R.string.title_promo_card : R.string.title_partner_card));
        params.putInt("EXTRA_TYPE", model.getType());
        params.putInt("EXTRA_ID", model.getId());
        return CustomizeActivity.getIntent(context, 7, params);
    }

    public PromoCardDetailsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_promo_card_details, null);

        // These come from the extras written in getIntent and decide which endpoint tryToLoad
        // calls.
        mId = getArguments().getInt("EXTRA_ID");
        mType = getArguments().getInt("EXTRA_TYPE");

        mLogoImageView = (SimpleDraweeView) v.findViewById(R.id.logo_imageView);
        mFavoriteImageView = (ImageView) v.findViewById(R.id.favorite_imageView);
        mShareView = v.findViewById(R.id.share_view);
        mDescriptionView = v.findViewById(R.id.description_view);
        mTagLineTextView = (TextView) v.findViewById(R.id.tagline_textView);
        mShortConditionTextView = (TextView) v.findViewById(R.id.condition_textView);
        mDescriptionTextView = (TextView) v.findViewById(R.id.description_textView);

        mShareSpinner = (Spinner) v.findViewById(R.id.spinner);
        mMainView = v.findViewById(R.id.main_view);
        mErrorView = v.findViewById(R.id.error_view);
        mLoaderView = v.findViewById(R.id.loader_view);
        mStoresButton = v.findViewById(R.id.stores_button);
        mEshopButton = v.findViewById(R.id.eshop_button);

        // The icon is flipped locally first and the request is sent after it, so the user sees the
        // change at once; onFavoriteChanged reverts it on error.
        mFavoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setFavorite(!isFavorite());
                onFavoriteChanged(isFavorite());
            }
        });
        mEshopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEshopClicked();
            }
        });
        mStoresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStoresClicked();
            }
        });
        // The error view acts as a retry button, running the same load as the first open.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                tryToLoad();
            }
        });

        // Starts the request before the spinner is wired; the share handlers only run on a later
        // user selection, after the model has arrived.
        tryToLoad();

        mShareSpinner.setAdapter(new ShareAdapter());
        mShareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                mShareSpinner.setSelection(0); // reset to the placeholder item
                // Position 0 is the placeholder, so it and any unknown position fall through
                // without sharing.
                switch (position) {
                    case 1:
                        shareOk(mModel.getShareUrl());
                        break;
                    case 2:
                        onShareClicked(5, mModel.getShareUrl());
                        break;
                    case 3:
                        onShareClicked(4, mModel.getShareUrl());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });
        return v;
    }

    public void setLogo(final String url) {
        mLogoImageView.setImageURI(Uri.parse(url));
    }

    /**
     * A null or empty description hides the whole description block; otherwise the text is
     * rendered as HTML.
     */
    private void setDescription(final String description) {
        final boolean isEmpty = TextUtils.isEmpty(description);
        mDescriptionView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            mDescriptionTextView.setText(Html.fromHtml(description));
        }
    }

    /**
     * TYPE_PARTNER fetches a partner; any other type, including TYPE_CAMPAIGN, fetches a campaign.
     */
    private void tryToLoad() {
        setState(STATE_LOADING);
        switch (mType) {
            case PromoCardModel.TYPE_PARTNER:
                Loader.getPartner(mId, new Loader.Callback<Partner>() {
                    @Override
                    public void onSuccess(final Partner result) {
                        // The response can arrive after the fragment has left its activity;
                        // skipping the update then avoids touching detached views.
                        if (getActivity() != null) {
                            mModel = result;
                            onLoaded();
                        }
                    }

                    @Override
                    public void onError(final int errorCode, final String errorMessage) {
                        if (getActivity() != null) {
                            setState(STATE_ERROR);
                        }
                    }
                });
                break;
            default:
                Loader.getCampaign(mId, new Loader.Callback<Campaign>() {
                    @Override
                    public void onSuccess(final Campaign result) {
                        if (getActivity() != null) {
                            mModel = result;
                            onLoaded();
                        }
                    }

                    @Override
                    public void onError(final int errorCode, final String errorMessage) {
                        if (getActivity() != null) {
                            setState(STATE_ERROR);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The main view is shown first, then every field is filled from the freshly stored mModel.
     */
    private void onLoaded() {
        setState(STATE_LOADED);

        // A null share URL hides the share section, so the spinner's handlers only run when there
        // is a URL to pass on.
        mShareView.setVisibility(mModel.getShareUrl() == null ? View.GONE : View.VISIBLE);
        mTagLineTextView.setText(mModel.getTagline());
        mShortConditionTextView.setText(mModel.getConditionShort());

        mEshopButton.setVisibility(mModel.hasEShop() ? View.VISIBLE : View.GONE);
        mStoresButton.setVisibility(mModel.hasStores() ? View.VISIBLE : View.GONE);

        setFavorite(mModel.isFavorite());
        // Falls back to the partner logo when the card has no logo URL of its own.
        setLogo(mModel.getLogoUrl() != null ? mModel.getLogoUrl() : mModel.getPartnerLogo());
        setDescription(mModel.getDescription());
    }

    /**
     * For example, STATE_ERROR leaves only the error view visible; tapping it calls tryToLoad,
     * which switches back to the loader.
     */
    private void setState(final int state) {
        mMainView.setVisibility(state == STATE_LOADED ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        mLoaderView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    public boolean isFavorite() {
        return mModel.isFavorite();
    }

    /**
     * Keeps the model flag and the icon in step; both read from mModel, so it must already be
     * loaded.
     */
    public void setFavorite(final boolean favorite) {
        mModel.setFavorite(favorite);
        mFavoriteImageView.setImageResource(mModel.isFavorite()
                ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite_unchecked);
    }

    public void onShareClicked(int id, String url) {
        share(id, url);
    }

    /**
     * Sends the new value to the server. On error it shows the message and restores the opposite
     * value: a card just marked favorite (true) goes back to false, with the icon redrawn to
     * match.
     */
    private void onFavoriteChanged(final boolean favorite) {
        final Loader.Callback<CommonResponse> callback = new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(final CommonResponse result) {
                if (getActivity() == null) {
                }
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                if (getActivity() != null) {
                    showMessage(errorMessage);
                    mModel.setFavorite(!favorite);
                    mFavoriteImageView.setImageResource(mModel.isFavorite()
                            ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite_unchecked);
                }
            }
        };

        // This must match the type split in tryToLoad: TYPE_PARTNER is a partner, everything else
        // a campaign.
        if (mModel.getType() == PromoCardModel.TYPE_PARTNER) {
            Loader.setPartnerFavorite(mModel.getId(), favorite, callback);
        } else {
            Loader.setCampaignFavorite(mModel.getId(), favorite, callback);
        }
    }

    private void onEshopClicked() {
        // Any exception while parsing the shop URL or starting the viewer, such as no app handling
        // the link, is reported as an e-shop error message.
        try {
            final Uri uriUrl = Uri.parse(mModel.getShopUrl());
            final Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowserIntent);
        } catch (final Exception e) {
            showMessage(Res.getString(R.string.error_openning_eshop));
        }
    }

    /**
     * Passes the whole loaded model on to the stores screen.
     */
    private void onStoresClicked() {
        startActivity(StoresFragment.getIntent(getContext(), mModel));
    }
}
