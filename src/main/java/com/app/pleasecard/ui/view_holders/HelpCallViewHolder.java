package com.app.pleasecard.ui.view_holders;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.pleasecard.R;
import com.app.pleasecard.utils.Res;

/**
 * The help-line row (view_help_call_active). The layout shows the number; a tap opens the dialer
 * with it.
 */
public class HelpCallViewHolder extends RecyclerView.ViewHolder {

    public HelpCallViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", Res.getString(R.string.help_phone), null)));
            }
        });
    }
}
