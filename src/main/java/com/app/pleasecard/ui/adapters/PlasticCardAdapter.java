/*
 * Binds Card records to card-style rows showing image, type, number and status, and forwards a row
 * tap with its Card to an optional listener. Each bind attaches a click listener that captures
 * that Card, and recycling clears it.
 */
package com.app.pleasecard.ui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Card;
import com.app.pleasecard.ui.view_holders.PlasticCardViewHolder;

import java.util.ArrayList;

public class PlasticCardAdapter extends RecyclerView.Adapter<PlasticCardViewHolder> {

	private ArrayList<Card> mModels;
	private OnPlasticCardClickListener mOnPlasticCardClickListener;

	public PlasticCardAdapter(@NonNull ArrayList<Card> models, @Nullable OnPlasticCardClickListener onPlasticCardClickListener) {
		mModels = models;
		mOnPlasticCardClickListener = onPlasticCardClickListener;
	}

	@Override
	public PlasticCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating without a parent drops the root's layout attributes, so match-parent width and
		// wrap-content height are set by hand.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_plastic_card, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new PlasticCardViewHolder(v);
	}

	@Override
	public void onBindViewHolder(PlasticCardViewHolder holder, int position) {
		final Card model = mModels.get(position);
		setItemClickListener(holder, model);
		holder.setCardImage(model.getImage());
		holder.setCardTypeText(model.getType());
		// Appending "" turns the card number into text for display.
		holder.setCardNumberText(model.getNumber() + "");
		holder.setCardStatusText(model.getStatus());
	}

	@Override
	public void onViewRecycled(PlasticCardViewHolder holder) {
		// Clearing the listener drops the reference to the last Card bound to this holder.
		holder.setOnClickListener(null);
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	private void setItemClickListener(PlasticCardViewHolder holder, final Card model) {
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnPlasticCardClickListener != null) {
					mOnPlasticCardClickListener.onPlasticCardClicked(model);
				}
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// The card number doubles as the item id, so the id stays with the card across reorders;
		// cards sharing a number would share an id.
		return mModels.get(position).getNumber();
	}

	public interface OnPlasticCardClickListener {

		void onPlasticCardClicked(Card card);

	}

}
