/*
 * Titled fragment that must also supply an icon resource for its tab.
 */
package com.app.pleasecard.ui.fragments.base;

public abstract class IconFragment extends TitledFragment {

    public abstract int getIconRes();

}
