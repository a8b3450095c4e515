/*
 * Base fragment that must supply a string resource id for its title.
 */
package com.app.pleasecard.ui.fragments.base;

public abstract class TitledFragment extends Base_Fragment {

    public abstract int getTitleRes();

}
