/*
 * Wraps a list of points of sale that arrives under one of two JSON keys and, when prepared, drops
 * later entries whose id was already seen.
 */
package com.app.pleasecard.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PosesResponse extends CommonResponse implements Preparable {
    @SerializedName("PosData")
    private List<Pos> mPoses;
    @SerializedName("CampaignDetailData")
    private List<Pos> mCampaignPoses;
    
    public List<Pos> getPoses() {
        return mPoses != null ? mPoses : mCampaignPoses;
    }

    @Override
    public void prepare() {
        if (getPoses() != null) {
            deleteDoubles();
        }
    }

    /**
     * Keeps the first item for each id and removes later ones in place through the iterator, so
     * ids [3, 5, 3] become [3, 5]; the list must allow removal.
     */
    private void deleteDoubles() {
        Iterator<Pos> iter = getPoses().iterator();
        Set<Integer> set = new HashSet<>();
        while(iter.hasNext()){
            if(!set.add(iter.next().getId())){
                iter.remove();
            }
        }
    }
}
