/*
 * A PromoCardModel that reports TYPE_PARTNER, the value Category matches to pick partner counts.
 */
package com.app.pleasecard.api.model;

public class Partner extends PromoCardModel {

    @Override
    public int getType() {
        return TYPE_PARTNER;
    }
}
