/*
 * Fills a promo row of the cheque with just the model's title in title_textView; any value or
 * bonus in the model is not displayed here.
 */
package com.app.pleasecard.ui.view_holders.cheque;

import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.model.cheque.ChequeFieldModel;

public class PromoChequeFieldViewHolder extends ChequeFieldViewHolder {
    private TextView mTitleTextView;

    public PromoChequeFieldViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = (TextView) itemView.findViewById(R.id.title_textView);
    }

    @Override
    public void setField(ChequeFieldModel model) {
        mTitleTextView.setText(model.getTitle());
    }
}
