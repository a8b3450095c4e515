// Stand-in for com.github.gorbin.asne.core.AccessToken (ASNE).
package com.github.gorbin.asne.core;

public class AccessToken {

    public String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
