// Stand-in for Google sign-in's button: a "Sign in" button whose clicks go to this view's listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public final class SignInButton extends FrameLayout {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button button = new Button(context);
        button.setText("Sign in");
        button.setOnClickListener(v -> performClick());
        addView(button);
    }
}
