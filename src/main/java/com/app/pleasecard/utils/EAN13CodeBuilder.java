package com.app.pleasecard.utils;

/**
 * Turns 13 digits (the check digit included) into text for the EAN-13 bar font fonts/ean.ttf.
 * Character mapping: '*' start and end guard, '-' centre guard, digits of set L as '0'-'9', of
 * set G as 'A'-'J', of set R as 'a'-'j'. The first digit is not drawn; it picks which of the six
 * left digits use set G. For example "2000000000015" gives "*00AA0A-aaaabf*".
 */
public class EAN13CodeBuilder {

    /**
     * One entry per first digit: a 'G' marks a left digit drawn from set G.
     */
    private static final String[] PARITY = {"LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG",
            "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"};

    private final String mCode;

    public EAN13CodeBuilder(String digits) {
        String parity = PARITY[digits.charAt(0) - '0'];
        StringBuilder code = new StringBuilder("*");
        for (int i = 1; i <= 6; i++) {
            int digit = digits.charAt(i) - '0';
            code.append((char) ((parity.charAt(i - 1) == 'G' ? 'A' : '0') + digit));
        }
        code.append('-');
        for (int i = 7; i <= 12; i++) {
            code.append((char) ('a' + digits.charAt(i) - '0'));
        }
        mCode = code.append('*').toString();
    }

    public String getCode() {
        return mCode;
    }
}
