/*
 * Shows a list of Preference items as checkbox rows in a RecyclerView and reports taps to an
 * optional listener. Each bind attaches a new click listener that captures the row's holder and
 * its Preference. A tap disables both the row and its Preference before the listener is told, so
 * one tap is taken per item until something enables it again.
 */
package com.app.pleasecard.ui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Preference;
import com.app.pleasecard.ui.view_holders.CategoryViewHolder;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

	private ArrayList<Preference> mModels;
	private OnCategoryClickListener mOnCategoryClickListener;

	public CategoryAdapter(@NonNull ArrayList<Preference> models, @Nullable OnCategoryClickListener onCategoryClickListener) {
		mModels = models;
		mOnCategoryClickListener = onCategoryClickListener;
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		// Inflating without a parent drops the root view's layout attributes, so full-width,
		// wrap-height params are set by hand.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_checkbox_item, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new CategoryViewHolder(v);
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		final Preference model = mModels.get(position);
		setItemClickListener(holder, model);
		holder.setCategory(model);
	}

	@Override
	public void onViewRecycled(CategoryViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	private void setItemClickListener(final CategoryViewHolder holder, final Preference model) {
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The model is disabled as well as the view, so the change is kept in the data and
				// not only on this holder, which may later be recycled for another row.
				holder.setEnabled(false);
				model.setEnabled(false);
				if (mOnCategoryClickListener != null) {
					mOnCategoryClickListener.onCategoryClicked(model);
				}
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items are inserted or moved.
		return position;
	}

	public interface OnCategoryClickListener {
		void onCategoryClicked(Preference category);
	}

}
