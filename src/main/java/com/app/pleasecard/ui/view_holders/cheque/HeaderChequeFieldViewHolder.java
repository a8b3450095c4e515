/*
 * Fills a cheque row that shows only the model's title in title_textView; other model fields, such
 * as the value, are not shown by this holder.
 */
package com.app.pleasecard.ui.view_holders.cheque;

import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.model.cheque.ChequeFieldModel;

public class HeaderChequeFieldViewHolder extends ChequeFieldViewHolder {

    private TextView mTitleTextView;

    public HeaderChequeFieldViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = (TextView) itemView.findViewById(R.id.title_textView);
    }

    @Override
    public void setField(ChequeFieldModel model) {
        mTitleTextView.setText(model.getTitle());
    }
}
