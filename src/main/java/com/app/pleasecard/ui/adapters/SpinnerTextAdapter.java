package com.app.pleasecard.ui.adapters;

import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.app.pleasecard.R;

/**
 * Restyles a spinner filled from XML entries: the constructor copies the spinner's items, installs
 * itself as its adapter and keeps the selected position.
 */
public class SpinnerTextAdapter extends ArrayAdapter<CharSequence> {

    public SpinnerTextAdapter(Spinner spinner) {
        super(spinner.getContext(), R.layout.view_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerAdapter entries = spinner.getAdapter();
        for (int i = 0; entries != null && i < entries.getCount(); i++) {
            add((CharSequence) entries.getItem(i));
        }
        int selection = spinner.getSelectedItemPosition();
        spinner.setAdapter(this);
        spinner.setSelection(selection);
    }
}
