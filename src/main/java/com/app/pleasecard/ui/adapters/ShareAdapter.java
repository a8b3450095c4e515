/*
 * Feeds a spinner a fixed list of four string resources, each shown in a TextView inflated from
 * view_spinner_item.
 */
package com.app.pleasecard.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.pleasecard.R;

/**
 * Share targets for a spinner: 0 the "share" placeholder, 1 OK, 2 VK, 3 Facebook. The callers
 * switch on these positions.
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * The array order fixes the positions callers switch on; reordering it changes which target
     * each position means.
     */
    private static final int[] LABELS = {R.string.share, R.string.ok, R.string.vk, R.string.fb};

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id as a boxed int, not the label text.
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, since the list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, on the assumption that it came from this same
        // single-TextView layout.
        TextView v = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.view_spinner_item, parent, false));
        v.setText(LABELS[position]);
        return v;
    }
}
