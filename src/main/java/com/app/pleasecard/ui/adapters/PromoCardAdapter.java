/*
 * Shows promo cards with logo, tagline, short condition, favorite state and share link, and relays
 * three user actions to an optional listener: opening a card, sharing it and toggling its
 * favorite. On each bind the adapter sets both a click listener and a buttons listener on the
 * holder. A favorite toggle updates the model before the listener hears of it.
 */
package com.app.pleasecard.ui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.PromoCardModel;
import com.app.pleasecard.ui.view_holders.PromoCardViewHolder;

import java.util.ArrayList;

public class PromoCardAdapter extends RecyclerView.Adapter<PromoCardViewHolder> {

	private ArrayList<PromoCardModel> mModels;
	private OnPromoCardClickListener mOnPromoCardClickListener;

	public PromoCardAdapter(@NonNull ArrayList<PromoCardModel> models, @Nullable OnPromoCardClickListener onPromoCardClickListener) {
		mModels = models;
		mOnPromoCardClickListener = onPromoCardClickListener;
	}

	@Override
	public PromoCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_card, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new PromoCardViewHolder(v);
	}

	@Override
	public void onBindViewHolder(PromoCardViewHolder holder, int position) {
		PromoCardModel model = mModels.get(position);
		setItemClickListener(position, holder, model);
		// The card's own logo URL wins; the partner logo is used only when that URL is null.
		holder.setLogo(model.getLogoUrl() != null ? model.getLogoUrl() : model.getPartnerLogo());
		holder.setTagLineText(model.getTagline());
		holder.setConditionText(model.getConditionShort());
		holder.setFavorite(model.isFavorite());
		holder.setShareUrl(model.getShareUrl());
	}

	@Override
	public void onViewRecycled(PromoCardViewHolder holder) {
		// Only the click listener is cleared here; the buttons listener is replaced at the next
		// bind.
		holder.setOnClickListener(null);
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	/**
	 * position is captured at bind time and passed back with favorite changes, so it reports where
	 * the card sat when it was bound.
	 */
	private void setItemClickListener(final int position, PromoCardViewHolder holder, final PromoCardModel model) {
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnPromoCardClickListener != null) {
					mOnPromoCardClickListener.onPromoCardClicked(model);
				}
			}
		});
		holder.setButtonsClickedListener(new PromoCardViewHolder.ButtonsClickedListener() {

			@Override
			public void onShareClicked(int id, String url) {
				if (mOnPromoCardClickListener != null) {
					mOnPromoCardClickListener.onShareClicked(id, url);
				}
			}

			@Override
			public void onFavoriteChanged(boolean isFavorite) {
				// The model is updated first, so a later rebind of this card shows the new
				// favorite state even when no listener is set.
				model.setFavorite(isFavorite);
				if (mOnPromoCardClickListener != null) {
					mOnPromoCardClickListener.onFavoriteChanged(position, model, isFavorite);
				}
			}

		});
	}

	@Override
	public long getItemId(int position) {
		return mModels.get(position).getId();
	}

	public interface OnPromoCardClickListener {

		void onShareClicked(int id, String url);

		void onPromoCardClicked(PromoCardModel promoCard);

		void onFavoriteChanged(int position, PromoCardModel model, boolean isFavorite);

	}

}
