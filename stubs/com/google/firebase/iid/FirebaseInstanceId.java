// Stand-in for Firebase's instance id (push service, not rebuilt): the registration id that
// FirebaseApp handed out, or null before it is initialised.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        return app == null ? null : app.getToken();
    }
}
