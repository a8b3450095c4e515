/*
 * Lists stores (Pos records) by address and forwards a row tap with its Pos to an optional
 * listener. Each bind sets a listener that captures the store, recycling clears it, and item ids
 * come from the store id.
 */
package com.app.pleasecard.ui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Pos;
import com.app.pleasecard.ui.view_holders.StoreListItemHolder;

import java.util.ArrayList;

public class StoresAdapter extends RecyclerView.Adapter<StoreListItemHolder> {

	private ArrayList<Pos> mModels;
	private OnStoreClickListener mOnStoreClickListener;

	public StoresAdapter(@NonNull ArrayList<Pos> models, @Nullable OnStoreClickListener onStoreClickListener) {
		mModels = models;
		mOnStoreClickListener = onStoreClickListener;
	}

	@Override
	public StoreListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_store_list_item, null);
		// Inflating without a parent drops the root's layout attributes, so full-width,
		// wrap-height params are applied explicitly.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new StoreListItemHolder(v);
	}

	@Override
	public void onBindViewHolder(StoreListItemHolder holder, int position) {
		final Pos model = mModels.get(position);
		setItemClickListener(holder, model);
		holder.setTitle(model.getAddress());
		// The flag comes from id parity: id 7 gives true and id 8 gives false, while a negative
		// odd id such as -3 leaves remainder -1 and so also gives false.
		holder.setUsesCard(model.getId() % 2 == 1);
	}

	@Override
	public void onViewRecycled(StoreListItemHolder holder) {
		holder.setOnClickListener(null);
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	private void setItemClickListener(StoreListItemHolder holder, final Pos model) {
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnStoreClickListener != null) {
					mOnStoreClickListener.onStoreClicked(model);
				}
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// Using the store id as the item id keeps a row's identity across reorders.
		return mModels.get(position).getId();
	}

	public interface OnStoreClickListener {
		void onStoreClicked(Pos store);
	}

}
