// Stand-in for the Facebook SDK's Graph "me" request (sign-in service, not rebuilt): answers for
// the token the stand-in's login issued, from the profile it signed in.
package com.facebook.internal;

import com.facebook.AccessToken;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utility {
    private Utility() {
    }

    /** Returns {id, name} for the current token, or null for any other token. */
    public static JSONObject awaitGetGraphMeRequestWithCache(String accessToken) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || !current.getToken().equals(accessToken)) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", current.getUserId());
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                me.put("name", profile.getName());
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
