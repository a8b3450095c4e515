package com.app.pleasecard.interfaces;

import android.view.View;

/**
 * Implemented by activities whose app bar can take extra views, such as a screen's tabs.
 */
public interface AppBarExtension {

    /**
     * Returns false when the view was not added, so the caller keeps it where it is.
     */
    boolean addViewToAppBar(View v);
}
