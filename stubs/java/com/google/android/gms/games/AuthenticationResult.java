package com.google.android.gms.games;

/**
 * Stand-in for Play Games Services v2's AuthenticationResult, what a sign-in attempt's task gives
 * (see GamesSignInClient). The project reads nothing from it.
 */
public class AuthenticationResult {
    AuthenticationResult() {
    }
}
