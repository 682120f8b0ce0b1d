package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in (stubs/) for firebase-iid's FirebaseInstanceId, compiled over the served class of the
 * same name: the served one gets its token from Firebase's servers through the device's Google
 * Play services, neither of which is here. This one issues the token of this app instance itself:
 * a random one, made on first use and the same for every caller while the process lives.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
