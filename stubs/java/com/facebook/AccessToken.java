// Stand-in for the Facebook SDK access token: set by a stand-in login, never persisted.
package com.facebook;

public class AccessToken {

    private static AccessToken sCurrentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }
}
