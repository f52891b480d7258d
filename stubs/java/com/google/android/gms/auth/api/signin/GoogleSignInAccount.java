package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services sign-in (com.google.android.gms:play-services-auth). */
public class GoogleSignInAccount {
    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
