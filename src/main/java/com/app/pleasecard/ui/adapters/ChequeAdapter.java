/*
 * Binds Cheque records to list rows showing date, partner, number, bonus and the amount paid by
 * bonus, and forwards a row tap with its Cheque to an optional listener. A click listener is set
 * on each bind and cleared on recycle, so a recycled holder never keeps a listener tied to an
 * earlier Cheque.
 */
package com.app.pleasecard.ui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Cheque;
import com.app.pleasecard.ui.view_holders.cheque.ChequeViewHolder;

import java.util.ArrayList;

public class ChequeAdapter extends RecyclerView.Adapter<ChequeViewHolder> {

	private ArrayList<Cheque> mModels;
	private OnChequeClickListener mOnChequeClickListener;

	public ChequeAdapter(@NonNull ArrayList<Cheque> models, @Nullable OnChequeClickListener onChequeClickListener) {
		mModels = models;
		mOnChequeClickListener = onChequeClickListener;
	}

	@Override
	public ChequeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating without a parent drops the root's layout attributes, so match-parent width and
		// wrap-content height are set explicitly.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cheque_list_item, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ChequeViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ChequeViewHolder holder, int position) {
		final Cheque model = mModels.get(position);
		setItemClickListener(holder, model);
		holder.setDate(model.getDate());
		holder.setPartner(model.getPartner());
		holder.setNumber(model.getNumber());
		holder.setBonus(model.getBonus());
		holder.setPaidByBonus(model.getPaidByBonus());
	}

	@Override
	public void onViewRecycled(ChequeViewHolder holder) {
		// Dropping the listener releases the captured Cheque until the next bind sets a new one.
		holder.setOnClickListener(null);
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	private void setItemClickListener(ChequeViewHolder holder, final Cheque model) {
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnChequeClickListener != null) {
					mOnChequeClickListener.onChequeClicked(model);
				}
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the Cheque itself, so it stays with the record when the list is
		// reordered.
		return mModels.get(position).getId();
	}

	public interface OnChequeClickListener {
		void onChequeClicked(Cheque cheque);
	}

}
