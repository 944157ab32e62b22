// Stand-in for Google sign-in: a device account, whose name serves as display name and email.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
