/*
 * Holds a campaign list that may arrive under either of two JSON keys, preferring mCampaignData
 * over CampaignData, and on prepare drops repeated campaigns by id.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CampaignsResponse extends CommonResponse implements Preparable {

    @SerializedName("mCampaignData")
    private List<Campaign> mMCampaignData;
    @SerializedName("CampaignData")
    private List<Campaign> mCampaignData;

    public List<Campaign> getCampaigns() {
        if (mMCampaignData != null){
            return mMCampaignData;
        } else {
            return mCampaignData;
        }
    }

    @Override
    public void prepare() {
        if (getCampaigns() != null) {
            deleteDoubles();
        }
    }

    /**
     * Keeps the first campaign for each id and removes later ones in place through the iterator,
     * so order is kept; ids 3, 5, 3 leave 3, 5. Only the list chosen by getCampaigns is touched.
     */
    private void deleteDoubles() {
        Iterator<Campaign> iterator = getCampaigns().iterator();
        Set<Integer> set = new HashSet<>();

        while (iterator.hasNext()) {
            if (!set.add(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }
}
