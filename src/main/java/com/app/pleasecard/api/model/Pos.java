/*
 * Holds one point of sale read from JSON and gives its map coordinates, parsed from a "lat,lon"
 * text field, along with a map marker that a caller attaches later. Gson fills the annotated
 * fields, and the constructor sets all of them except the campaign name.
 */
package com.app.pleasecard.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.annotations.SerializedName;

public class Pos {
    @SerializedName("id")
    private int mId;
    @SerializedName("partner")
    private String mPartner;
    @SerializedName("code")
    private String mCode;
    @SerializedName("region")
    private String mRegion;
    @SerializedName("city")
    private String mCity;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("mapposition")
    private String mMapPosition;
    @SerializedName("campaign")
    private String mCampaign;

    private Marker mMarker;

    public Pos(int id, String partner, String code, String region, String city, String address, String phone, String mapPosition) {
        mId = id;
        mPartner = partner;
        mCode = code;
        mRegion = region;
        mCity = city;
        mAddress = address;
        mPhone = phone;
        mMapPosition = mapPosition;
    }

    public int getId() {
        return mId;
    }

    /**
     * Returns the partner name when the JSON carried one; otherwise it returns the campaign name,
     * which may also be null.
     */
    public String getPartnerOrCampaign() {
        return mPartner != null ? mPartner : mCampaign;
    }

    public String getCode() {
        return mCode;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getMapPosition() {
        return mMapPosition;
    }

    /**
     * Splits at the first comma: for "59.9, 30.5" the latitude text is "59.9", and the longitude
     * text starts one character after it, giving "30.5" after trim. With no stored position a
     * fixed fallback point is returned, and text without a comma makes substring throw.
     */
    public LatLng getLatLng(){
        LatLng latLng;
        if (mMapPosition == null) {
            latLng = new LatLng(59.907577, 30.512033);
        }
        else {
            String latStr = mMapPosition.substring(0, mMapPosition.indexOf(","));
            String lonStr = mMapPosition.substring(latStr.length()+1).trim();
            double latitude = Double.parseDouble(latStr);
            double longitude = Double.parseDouble(lonStr);
            latLng = new LatLng(latitude, longitude);
        }
        return latLng;
    }

    public Marker getMarker() {
        return mMarker;
    }

    /**
     * The marker must not be null, because a method is called on it right after it is stored.
     */
    public void setMarker(Marker marker) {
        mMarker = marker;
        mMarker.isInfoWindowShown();
    }
}
