// Stand-in for Google sign-in: the sign-in intent carries the device's first account (AccountManager), and the result
// handed back with it is that account; no account, or no data back, is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        Account[] accounts = AccountManager.get(client.getContext()).getAccounts();
        return accounts.length == 0 ? intent : intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accounts[0].name);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        return new GoogleSignInResult(name == null ? null : new GoogleSignInAccount(name, name));
    }
}
