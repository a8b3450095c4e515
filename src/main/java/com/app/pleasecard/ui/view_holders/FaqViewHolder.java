/*
 * Shows one FAQ entry as a question with a collapsible answer. setFaq fills both texts and
 * restores the answer's visibility from the model's expanded flag. Tapping the question flips that
 * flag, shows or hides the answer to match, and then notifies the optional listener.
 */
package com.app.pleasecard.ui.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.adapters.FaqAdapter;

public class FaqViewHolder extends RecyclerView.ViewHolder {
    private TextView mQuestionTextView;
    private TextView mAnswerTextView;

    /**
     * Expanded state is kept in the model, so a recycled row shows the right state when rebound.
     */
    private FaqAdapter.FaqAdapterModel mFaq;

    private View.OnClickListener mOnClickListener;

    public FaqViewHolder(View v) {
        super(v);

        mQuestionTextView = (TextView) v.findViewById(R.id.question_textView);
        mAnswerTextView = (TextView) v.findViewById(R.id.answer_textView);

        mQuestionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuestionClick();
            }
        });
    }

    /**
     * Requires setFaq to have run first, since it reads mFaq without a null check.
     */
    private void onQuestionClick() {
        mFaq.setExpanded(!mFaq.isExpanded());
        mAnswerTextView.setVisibility(!mFaq.isExpanded()
                ? View.GONE
                : View.VISIBLE);

        if (mOnClickListener != null) mOnClickListener.onClick(mQuestionTextView);
    }

    public void setFaq(FaqAdapter.FaqAdapterModel faq) {
        mFaq = faq;

        mAnswerTextView.setVisibility(mFaq.isExpanded()
                ? View.VISIBLE
                : View.GONE);

        mAnswerTextView.setText(mFaq.getAnswer());

        mQuestionTextView.setText(mFaq.getQuestion());
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

}
