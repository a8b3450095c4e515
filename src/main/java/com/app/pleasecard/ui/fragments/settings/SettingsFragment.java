/*
 * Settings menu screen. Three text rows each start an activity from the intent built by the
 * matching fragment's getIntent: preference categories, notifications and linked social accounts.
 */
package com.app.pleasecard.ui.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.fragments.base.TitledFragment;

public class SettingsFragment extends TitledFragment {

    /**
     * Returns title_settings as the title resource for this screen.
     */
    @Override
    public int getTitleRes() {
        return R.string.title_settings;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, null);

        v.findViewById(R.id.preference_categories_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrefsClick();
            }
        });
        v.findViewById(R.id.notification_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotificationClick();
            }
        });
        v.findViewById(R.id.social_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSocialClick();
            }
        });
        return v;
    }

    /**
     * Each handler opens a separate activity, so this menu stays on the back stack beneath it and
     * is shown again when that screen closes.
     */
    public void onPrefsClick() {
        startActivity(PreferenceCategoriesFragment.getIntent(getContext()));
    }

    public void onNotificationClick() {
        startActivity(NotificationsFragment.getIntent(getContext()));
    }

    public void onSocialClick() {
        startActivity(SocialAttachAccountFragment.getIntent(getContext()));
    }
}
