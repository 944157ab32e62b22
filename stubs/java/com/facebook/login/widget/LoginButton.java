// Stand-in for Facebook login's button: a click (after the app's own listener) signs in the device's first account
// (AccountManager) and reports success with it; with no account the login is cancelled.
package com.facebook.login.widget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import java.util.List;

public class LoginButton extends Button {
    private OnClickListener appListener;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        super.setOnClickListener(v -> {
            if (appListener != null) appListener.onClick(v);
            if (callback != null) logIn();
        });
    }

    private void logIn() {
        Account[] accounts = AccountManager.get(getContext()).getAccounts();
        if (accounts.length == 0) {
            callback.onCancel();
            return;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(accounts[0].name));
        callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        appListener = listener;
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
