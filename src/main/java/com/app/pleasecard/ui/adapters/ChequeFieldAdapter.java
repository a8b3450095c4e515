/*
 * Renders the fields of one cheque as a mixed list, choosing a row layout and holder class from
 * each ChequeFieldModel's type. getItemViewType reports a field's type, RecyclerView passes that
 * value back to onCreateViewHolder to build the matching holder, and onBindViewHolder hands the
 * field to that holder through the shared setField call. A new field type needs its own constant,
 * layout and holder case in the switch here.
 */
package com.app.pleasecard.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.model.cheque.ChequeFieldModel;
import com.app.pleasecard.ui.view_holders.cheque.ChequeFieldViewHolder;
import com.app.pleasecard.ui.view_holders.cheque.CostChequeFieldViewHolder;
import com.app.pleasecard.ui.view_holders.cheque.HeaderChequeFieldViewHolder;
import com.app.pleasecard.ui.view_holders.cheque.MainChequeFieldViewHolder;
import com.app.pleasecard.ui.view_holders.cheque.ProductChequeFieldViewHolder;
import com.app.pleasecard.ui.view_holders.cheque.PromoChequeFieldViewHolder;
import com.app.pleasecard.ui.view_holders.cheque.TotalChequeFieldViewHolder;

import java.util.ArrayList;

public class ChequeFieldAdapter extends RecyclerView.Adapter<ChequeFieldViewHolder> {

	private ArrayList<ChequeFieldModel> mFields;

	public ChequeFieldAdapter(ArrayList<ChequeFieldModel> fields) {
		mFields = fields;
	}

	@Override
	public ChequeFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// holder starts as null, so a viewType with no matching case below is returned as null.
		ChequeFieldViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v;
		// viewType is ChequeFieldModel.getType().
		switch (viewType) {
			case ChequeFieldModel.TYPE_MAIN:
				v = inflater.inflate(R.layout.view_cheque_main_list_item, null);
				// Each branch inflates without a parent, so match-parent width and wrap-content
				// height are set explicitly on the row.
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new MainChequeFieldViewHolder(v);
				break;
			case ChequeFieldModel.TYPE_HEADER:
				v = inflater.inflate(R.layout.view_cheque_header_list_item, null);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new HeaderChequeFieldViewHolder(v);
				break;
			case ChequeFieldModel.TYPE_PRODUCT:
				v = inflater.inflate(R.layout.view_cheque_product_list_item, null);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ProductChequeFieldViewHolder(v);
				break;
			case ChequeFieldModel.TYPE_PROMO:
				v = inflater.inflate(R.layout.view_cheque_promo_list_item, null);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new PromoChequeFieldViewHolder(v);
				break;
			case ChequeFieldModel.TYPE_TOTAL:
				v = inflater.inflate(R.layout.view_cheque_total_list_item, null);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new TotalChequeFieldViewHolder(v);
				break;
			case ChequeFieldModel.TYPE_COST:
				v = inflater.inflate(R.layout.view_cheque_cost_list_item, null);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new CostChequeFieldViewHolder(v);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ChequeFieldViewHolder holder, int position) {
		// The holder's class was picked from this same field's type in onCreateViewHolder, so each
		// field reaches a holder made for its type.
		holder.setField(mFields.get(position));
	}

	@Override
	public int getItemCount() {
		return mFields.size();
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the slot, not the field.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The value returned here is the viewType switched on when a holder is created; for
		// example, a field of TYPE_TOTAL gets a TotalChequeFieldViewHolder.
		return mFields.get(position).getType();
	}

}
