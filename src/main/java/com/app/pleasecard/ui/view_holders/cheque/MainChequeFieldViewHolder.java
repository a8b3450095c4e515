/*
 * Fills a cheque row with the model's title and value in title_textView and value_textView; its
 * binding code is the same as the cost row holder's.
 */
package com.app.pleasecard.ui.view_holders.cheque;

import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.model.cheque.ChequeFieldModel;

public class MainChequeFieldViewHolder extends ChequeFieldViewHolder {

    private TextView mTitleTextView;
    private TextView mValueTextView;

    public MainChequeFieldViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = (TextView) itemView.findViewById(R.id.title_textView);
        mValueTextView = (TextView) itemView.findViewById(R.id.value_textView);
    }

    @Override
    public void setField(ChequeFieldModel model) {
        // Both fields are set on each bind, so a reused holder shows no stale text.
        mTitleTextView.setText(model.getTitle());
        mValueTextView.setText(model.getValue());
    }
}
