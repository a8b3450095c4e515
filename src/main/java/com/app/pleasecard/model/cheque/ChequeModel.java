/*
 * Flattens a Cheque into an ordered list of rows once, in the constructor. The private add helper
 * resolves each fixed title from a string resource. getFields returns that same list rather than a
 * copy.
 */
package com.app.pleasecard.model.cheque;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Cheque;
import com.app.pleasecard.api.model.ChequeItem;
import com.app.pleasecard.utils.Res;

import java.util.ArrayList;

/**
 * Lays a cheque out as rows: the main facts, the items, the promos applied (when there are any)
 * and the totals. An item row shows its price as the title and its amount as the value.
 */
public class ChequeModel {

    private final ArrayList<ChequeFieldModel> mFields = new ArrayList<>();

    public ChequeModel(Cheque cheque) {
        add(ChequeFieldModel.TYPE_MAIN, R.string.cheque_number, cheque.getNumber());
        // Date and time are joined with a single space into one value.
        add(ChequeFieldModel.TYPE_MAIN, R.string.cheque_date, cheque.getDate() + " " + cheque.getTime());
        add(ChequeFieldModel.TYPE_MAIN, R.string.cheque_shop, cheque.getShop());
        add(ChequeFieldModel.TYPE_MAIN, R.string.cheque_operation, cheque.getOperationType());

        // Header rows carry a title and a null value.
        add(ChequeFieldModel.TYPE_HEADER, R.string.cheque_items, null);
        for (ChequeItem item : cheque.getItems()) {
            // Joining with "" turns the numeric position into text; for example position 3 becomes
            // "3". Both bonus fields are passed as null, so item rows show no bonus.
            mFields.add(new ChequeFieldModel(item.getPrice(), item.getAmount(), "" + item.getPosition(),
                    item.getCode(), item.getQuantity(), null, null));
        }

        // With no campaigns, the promo section is left out entirely, header included.
        if (!cheque.getCampaigns().isEmpty()) {
            add(ChequeFieldModel.TYPE_HEADER, R.string.cheque_promos, null);
            for (String campaign : cheque.getCampaigns()) {
                mFields.add(new ChequeFieldModel(ChequeFieldModel.TYPE_PROMO, campaign, null));
            }
        }

        // The total row is a heading with no value; the five cost rows that follow carry the
        // amounts.
        add(ChequeFieldModel.TYPE_TOTAL, R.string.cheque_total, null);
        add(ChequeFieldModel.TYPE_COST, R.string.cheque_summ, cheque.getSumm());
        add(ChequeFieldModel.TYPE_COST, R.string.cheque_discount, cheque.getDiscount());
        add(ChequeFieldModel.TYPE_COST, R.string.cheque_summ_discount, cheque.getSummDiscount());
        add(ChequeFieldModel.TYPE_COST, R.string.bonus_get, cheque.getBonus());
        add(ChequeFieldModel.TYPE_COST, R.string.paid_by_bonus, cheque.getPaidByBonus());
    }

    /**
     * Titles are resolved once, when the row is built.
     */
    private void add(int type, int titleRes, String value) {
        mFields.add(new ChequeFieldModel(type, Res.getString(titleRes), value));
    }

    public ArrayList<ChequeFieldModel> getFields() {
        return mFields;
    }
}
