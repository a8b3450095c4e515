/*
 * Lists FAQ entries as expandable question rows followed by one trailing help-call row. The
 * constructor wraps each Faq in a FaqAdapterModel that adds an expanded flag. update() rebuilds
 * those wrappers from the same Faq list and refreshes every row, which also resets every expanded
 * flag to false. The attached RecyclerView is kept so that a row click can adjust its item
 * animator before the row is redrawn.
 */
package com.app.pleasecard.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Faq;
import com.app.pleasecard.ui.view_holders.FaqViewHolder;
import com.app.pleasecard.ui.view_holders.HelpCallViewHolder;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_QUESTION = 0;
	private static final int TYPE_CALL = 1;

	private ArrayList<Faq> mFaqs;
	private ArrayList<FaqAdapterModel> mModels;
	/**
	 * Set when the adapter is attached to a RecyclerView; the question-row click handler reads its
	 * item animator.
	 */
	private RecyclerView mRecyclerView;

	public FaqAdapter(@NonNull ArrayList<Faq> faqs) {
		mFaqs = faqs;
		prepareModels();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRecyclerView = recyclerView;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		boolean isQuestion = viewType == TYPE_QUESTION;
		int layout = isQuestion ? R.layout.view_expandable_panel : R.layout.view_help_call_active;
		View v = LayoutInflater.from(parent.getContext()).inflate(layout, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return isQuestion ? new FaqViewHolder(v) : new HelpCallViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
	                             final int position) {
		// Only question rows are bound; the help-call row at index mModels.size() takes no data.
		if (position < mModels.size()) {
			FaqViewHolder h = (FaqViewHolder) holder;
			h.setFaq(mModels.get(position));
			h.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position used is the one captured at this bind; the animator's add
					// duration is matched to its remove duration before the row is redrawn.
					mRecyclerView.getItemAnimator().setAddDuration(mRecyclerView.getItemAnimator().getRemoveDuration());
					notifyItemChanged(position);
				}
			});
		}
	}

	private void prepareModels() {
		if (mModels == null) {
			mModels = new ArrayList<>();
		}
		mModels.clear();
		for (Faq faq : mFaqs) {
			mModels.add(new FaqAdapterModel(faq));
		}
	}

	@Override
	public int getItemCount() {
		// The extra item is the help-call row: with three FAQs the count is 4 and position 3 is
		// TYPE_CALL.
		return mModels.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mModels.size() ? TYPE_QUESTION : TYPE_CALL;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void update() {
		prepareModels();
		notifyDataSetChanged();
	}

	public class FaqAdapterModel {
		private Faq mFaq;
		private boolean mIsExpanded;

		public FaqAdapterModel(Faq faq) {
			mFaq = faq;
		}

		public String getQuestion() {
			return mFaq.getQuestion();
		}

		public String getAnswer() {
			return mFaq.getAnswer();
		}

		public boolean isExpanded() {
			return mIsExpanded;
		}

		public void setExpanded(boolean expanded) {
			mIsExpanded = expanded;
		}

	}

}
