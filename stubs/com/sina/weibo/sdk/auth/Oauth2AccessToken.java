// Stand-in for the Sina Weibo SDK: an OAuth2 access token with its lifetime in seconds.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final String expiresIn;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
