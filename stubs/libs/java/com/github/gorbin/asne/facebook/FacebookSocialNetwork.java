// Stand-in for com.github.gorbin.asne.facebook.FacebookSocialNetwork (ASNE Facebook module);
// network id 4.
package com.github.gorbin.asne.facebook;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

import java.util.ArrayList;

/**
 * The fragment and permissions are ignored here.
 */
public class FacebookSocialNetwork extends SocialNetwork {

    public FacebookSocialNetwork(Fragment fragment, ArrayList<String> permissions) {
        super(4, "Facebook User");
    }
}
