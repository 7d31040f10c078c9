// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): the type only.
// AdsBridge keeps a field of it that stays null; no sign-in happens.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
