// Stand-in for com.github.gorbin.asne.vk.VkSocialNetwork (ASNE VK module); network id 5.
package com.github.gorbin.asne.vk;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

public class VkSocialNetwork extends SocialNetwork {

    public VkSocialNetwork(Fragment fragment, String key, String[] permissions) {
        super(5, "VK User");
    }
}
