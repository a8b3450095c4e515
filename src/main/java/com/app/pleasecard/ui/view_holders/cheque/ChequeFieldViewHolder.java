/*
 * Base class for the cheque row holders: each subclass looks up its own text views and fills them
 * from a ChequeFieldModel in setField.
 */
package com.app.pleasecard.ui.view_holders.cheque;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.pleasecard.model.cheque.ChequeFieldModel;

public abstract class ChequeFieldViewHolder extends RecyclerView.ViewHolder {

    public ChequeFieldViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setField(ChequeFieldModel model);
}
