/*
 * Shows notification settings as switch rows with a single save-button row after them, and routes
 * both row taps and the save tap to one optional listener. The button row always exists at index
 * mModels.size() but stays hidden (GONE) until setShowSaveButton(true), which redraws just that
 * row. The save click listener is created once in the constructor and attached again on every bind
 * of the button row.
 */
package com.app.pleasecard.ui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.pleasecard.R;
import com.app.pleasecard.model.NotificationModel;
import com.app.pleasecard.ui.view_holders.ButtonViewHolder;
import com.app.pleasecard.ui.view_holders.NotificationViewHolder;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<NotificationModel> mModels;
	private OnClickListener mOnClickListener;

	private final int TYPE_NOTIFICATION = 0;
	private final int TYPE_BUTTON = 1;

	private View.OnClickListener mButtonOnClickListener;
	/**
	 * Visibility flag for the trailing save button; it is false by default, so the button starts
	 * hidden.
	 */
	private boolean mShowSaveButton;

	public NotificationAdapter(@NonNull ArrayList<NotificationModel> models, @Nullable OnClickListener onClickListener) {
		mModels = models;
		mOnClickListener = onClickListener;
		mButtonOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onSaveClicked();
				}
			}
		};
	}

	public void setShowSaveButton(boolean showSaveButton) {
		// Only a real change triggers a redraw: with two notifications the button sits at position
		// 2, and only that row is notified.
		if (showSaveButton != mShowSaveButton) {
			mShowSaveButton = showSaveButton;
			notifyItemChanged(mModels.size());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		int layoutId;
		if (viewType == TYPE_NOTIFICATION) {
			layoutId = R.layout.view_switch_item;
		} else {
			layoutId = R.layout.view_button_item;
		}
		View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return viewType == TYPE_NOTIFICATION ? new NotificationViewHolder(v) : new ButtonViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Positions below the model count are switch rows; the one past them is the button row,
		// and getItemViewType ensures its holder is a ButtonViewHolder.
		if (position < mModels.size()) {
			final NotificationModel model = mModels.get(position);
			setItemClickListener(holder, model);
			((NotificationViewHolder) holder).setNotification(model);
		} else {
			Button button = ((ButtonViewHolder) holder).getButton();
			button.setOnClickListener(mButtonOnClickListener);
			button.setText(R.string.save_button);
			// GONE rather than INVISIBLE, so the hidden button takes up no space.
			button.setVisibility(mShowSaveButton ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		// One extra item for the save-button row, present even with no notifications, in which
		// case the count is 1.
		return mModels.size() + 1;
	}

	private void setItemClickListener(RecyclerView.ViewHolder holder, final NotificationModel model) {
		((NotificationViewHolder) holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnClickListener != null) {
					mOnClickListener.onNotificationClicked(model);
				}
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		return position < mModels.size() ? TYPE_NOTIFICATION : TYPE_BUTTON;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnClickListener {

		void onNotificationClicked(NotificationModel notification);

		void onSaveClicked();

	}

}
