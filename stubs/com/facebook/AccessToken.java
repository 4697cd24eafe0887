// Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt): the token that the
// stand-in's login issues to the signed-in Facebook user.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
