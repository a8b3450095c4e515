/*
 * A PromoCardModel that reports TYPE_CAMPAIGN as its type.
 */
package com.app.pleasecard.api.model;

public class Campaign extends PromoCardModel {

    @Override
    public int getType() {
        return TYPE_CAMPAIGN;
    }
}
