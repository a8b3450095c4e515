/*
 * Fills a product line of the cheque with the model's title, amount, position, article and count,
 * plus optional bonus earned and bonus spent. A missing bonus value leaves its view blank instead
 * of hiding it.
 */
package com.app.pleasecard.ui.view_holders.cheque;

import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.model.cheque.ChequeFieldModel;

public class ProductChequeFieldViewHolder extends ChequeFieldViewHolder {

    private TextView mTitleTextView;
    private TextView mAmountTextView;
    private TextView mPositionTextView;
    private TextView mArticleTextView;
    private TextView mCountTextView;
    private TextView mBonusTextView;
    private TextView mPaidByBonusTextView;

    public ProductChequeFieldViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = (TextView) itemView.findViewById(R.id.title_textView);
        // The amount goes into the view with id value_textView, the same id the cost and main rows
        // use for their value.
        mAmountTextView = (TextView) itemView.findViewById(R.id.value_textView);
        mPositionTextView = (TextView) itemView.findViewById(R.id.position_textView);
        mArticleTextView = (TextView) itemView.findViewById(R.id.article_textView);
        mCountTextView = (TextView) itemView.findViewById(R.id.count_textView);
        mBonusTextView = (TextView) itemView.findViewById(R.id.bonus_textView);
        mPaidByBonusTextView = (TextView) itemView.findViewById(R.id.paid_by_bonus_textView);
    }

    @Override
    public void setField(ChequeFieldModel model) {
        mTitleTextView.setText(model.getTitle());
        mAmountTextView.setText(model.getValue());
        mPositionTextView.setText(model.getPosition());
        mArticleTextView.setText(model.getArticle());
        // Count is shown with an x in front, so a count of 3 reads "x3".
        mCountTextView.setText("x" + model.getCount());

        // A null bonus gives empty text, so nothing from a recycled row stays; otherwise a sign is
        // added, e.g. bonus "10" becomes "+10" and spent bonus "5" becomes "-5".
        String bonus = model.getBonus() == null ? "" : "+" + model.getBonus();
        String paidByBonus = model.getPaidByBonus() == null ? "" : "-" + model.getPaidByBonus();

        mBonusTextView.setText(bonus);
        mPaidByBonusTextView.setText(paidByBonus);
    }
}
