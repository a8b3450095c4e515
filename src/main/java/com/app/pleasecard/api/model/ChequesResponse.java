/*
 * Holds the cheque list and on prepare first drops cheques with a repeated id, then reformats each
 * remaining cheque's date in place; mTime is not set here.
 */
package com.app.pleasecard.api.model;

import com.app.pleasecard.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChequesResponse extends CommonResponse implements Preparable {

    @SerializedName("ChequeData")
    private List<Cheque> mCheques;

    public List<Cheque> getCheques() {
        return mCheques;
    }

    @Override
    public void prepare() {
        if (getCheques() != null) {
            deleteDoubles();

            for (Cheque cheque: getCheques()) {
                cheque.mDate = Utils.stringToDateString(cheque.mDate);
            }
        }
    }

    /**
     * Keeps the first cheque for each id and removes later ones in place; ids 7, 7, 8 leave 7, 8.
     */
    private void deleteDoubles() {
        Iterator<Cheque> iterator = getCheques().iterator();
        Set<Integer> set = new HashSet<>();

        while (iterator.hasNext()) {
            if (!set.add(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }
}
