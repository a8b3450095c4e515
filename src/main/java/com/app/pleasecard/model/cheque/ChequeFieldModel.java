/*
 * Carries one display row of a cheque. Every row has a type, title and value. Product rows add
 * position, article, count and the two bonus texts, which stay null on every other kind.
 */
package com.app.pleasecard.model.cheque;

/**
 * One row of the cheque details list. The type picks the row kind in ChequeFieldAdapter.
 */
public class ChequeFieldModel {

    /**
     * ChequeModel emits these kinds in this numeric order: main, header, product, promo, total,
     * cost.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_PRODUCT = 2;
    public static final int TYPE_PROMO = 3;
    public static final int TYPE_TOTAL = 4;
    public static final int TYPE_COST = 5;

    private int mType;
    private String mTitle;
    private String mValue;
    private String mPosition;
    private String mArticle;
    private String mCount;
    private String mBonus;
    private String mPaidByBonus;

    /**
     * For every row kind other than product; the product-only fields remain null.
     */
    public ChequeFieldModel(int type, String title, String value) {
        mType = type;
        mTitle = title;
        mValue = value;
    }

    /**
     * A product row. A null bonus or paid-by-bonus shows nothing.
     */
    public ChequeFieldModel(String title, String value, String position, String article,
            String count, String bonus, String paidByBonus) {
        // Chains to the general constructor, so a row made this way always has TYPE_PRODUCT.
        this(TYPE_PRODUCT, title, value);
        mPosition = position;
        mArticle = article;
        mCount = count;
        mBonus = bonus;
        mPaidByBonus = paidByBonus;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public String getPosition() {
        return mPosition;
    }

    public String getArticle() {
        return mArticle;
    }

    public String getCount() {
        return mCount;
    }

    public String getBonus() {
        return mBonus;
    }

    public String getPaidByBonus() {
        return mPaidByBonus;
    }
}
