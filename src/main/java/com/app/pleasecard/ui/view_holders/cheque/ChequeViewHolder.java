/*
 * Holds one cheque row's views and fills them through separate setters, one per text view, so the
 * caller chooses which of them to set on each bind. Clicks on the whole row go to a listener that
 * can be swapped at any time.
 */
package com.app.pleasecard.ui.view_holders.cheque;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.utils.Res;

public class ChequeViewHolder extends RecyclerView.ViewHolder {

    private TextView mDateTextView;
    private TextView mPartnerTextView;
    private TextView mNumberTextView;
    /**
     * Read when a click happens, so it can be replaced or set to null after construction; null
     * makes row clicks do nothing.
     */
    private View.OnClickListener mOnClickListener;
    private TextView mBonusTextView;
    private TextView mPaidByBonusTextView;

    public ChequeViewHolder(View itemView) {
        super(itemView);

        mDateTextView = (TextView) itemView.findViewById(R.id.date_textView);
        mPartnerTextView = (TextView) itemView.findViewById(R.id.partner_textView);
        mNumberTextView = (TextView) itemView.findViewById(R.id.number_textView);
        mBonusTextView = (TextView) itemView.findViewById(R.id.bonus_textView);
        mPaidByBonusTextView = (TextView) itemView.findViewById(R.id.paid_by_bonus_textView);

        itemView.setClickable(true);
        // Installed once here; the wrapper forwards to whatever mOnClickListener holds at click
        // time, so rebinding never touches itemView.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick(v);
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setDate(String date) {
        mDateTextView.setText(date);
    }

    public void setPartner(String partner) {
        mPartnerTextView.setText(partner);
    }

    public void setNumber(String number) {
        mNumberTextView.setText(number);
    }

    public void setBonus(String bonus) {
        // Shows the bonus_get label, a space, then the value, so the caller passes only the number
        // text, e.g. "15".
        mBonusTextView.setText(Res.getString(R.string.bonus_get) + " " + bonus);
    }

    public void setPaidByBonus(String paidByBonus) {
        mPaidByBonusTextView.setText(Res.getString(R.string.paid_by_bonus) + " " + paidByBonus);
    }
}
