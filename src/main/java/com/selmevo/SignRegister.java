/*
 * An entry screen with two buttons, each of which replaces it with either the sign-up screen or
 * the login screen.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.loaddial.selmevo.R;

public class SignRegister extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    Button loginButton;
    Button signUpButton;

    @Override
    public void onClick(View v) {
        if (v == signUpButton) {
            Intent intent = new Intent(getApplicationContext(), SignUp.class);
            // Finishing first removes this screen from the back stack, so back from the next
            // screen does not return here. startActivity still works because the activity is only
            // marked as finishing at this point.
            finish();
            startActivity(intent);
        }
        if (v == loginButton) {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signregister);
        signUpButton = (Button) findViewById(R.id.signup);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);


    }
}
