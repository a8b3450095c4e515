/*
 * Holds a partner list under either of two JSON keys, preferring mPartnerData, and on prepare
 * removes partners whose id repeats.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PartnersResponse extends CommonResponse implements Preparable {

    @SerializedName("mPartnerData")
    private List<Partner> mMPartnerData;
    @SerializedName("PartnerData")
    private List<Partner> mPartnerData;

    public List<Partner> getPartners() {
        if (mMPartnerData != null){
            return mMPartnerData;
        } else {
            return mPartnerData;
        }
    }

    @Override
    public void prepare() {
        if (getPartners() != null) {
            deleteDoubles();
        }
    }

    /**
     * Only the list chosen by getPartners is deduplicated; the other is left as parsed. Ids 4, 9,
     * 4 leave 4, 9.
     */
    private void deleteDoubles() {
        Iterator<Partner> iterator = getPartners().iterator();
        Set<Integer> set = new HashSet<>();

        while (iterator.hasNext()) {
            if (!set.add(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }
}
