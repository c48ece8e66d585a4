// Stand-in for Firebase Instance ID (not served by any registry here): the messaging token service
// is not rebuilt, so there is never a token.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** No token service: always null, as Splash allows. */
    public String getToken() {
        return null;
    }
}
