/*
 * Pairs a message with a compiled regular expression and reports whether a string contains a
 * match, or lacks one when inverted.
 */
package com.app.pleasecard.utils;

import java.util.regex.Pattern;

/*
 * Регулярное выражение.
 */
public class Regular
{
    private Pattern mPattern;
    private boolean mInvert;

    private String mMessage;

    public Regular( String message, String expression )
    {
        this( message, expression, false );
    }

    public Regular( String message, String expression, boolean invert )
    {
        mMessage = message;
        mPattern = Pattern.compile( expression );
        mInvert = invert;
    }

    public boolean isOk( String string )
    {
        // find() looks for a match anywhere, so an unanchored expression passes on part of the
        // string; comparing with mInvert flips the outcome.
        final boolean result = mPattern.matcher( string ).find();

        return  result != mInvert;
    }

    public String getMessage()
    {
        return mMessage;
    }
    public void setInvert( boolean invert )
    {
        mInvert = invert;
    }
}
