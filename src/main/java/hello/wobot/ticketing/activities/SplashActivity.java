/*
 * Chooses the next screen from the stored authKey and an optional link extra, starts it, and
 * finishes so the splash is not kept on the back stack.
 */
package hello.wobot.ticketing.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import hello.wobot.ticketing.utils.AppController;

/**
 * The launcher: opens HomeActivity when an authKey is stored, LoginActivity otherwise, and passes
 * on a linked job id.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing authKey reads as empty and counts as logged out.
        boolean loggedIn = !AppController.getSharedPreferences().getString("authKey", "").isEmpty();
        Intent intent = new Intent(this, loggedIn ? HomeActivity.class : LoginActivity.class);
        if (getIntent().hasExtra("uri_link_jobId")) {
            if (loggedIn) {
                // A link with a session goes straight to TicketDetailsActivity; without a session
                // the id still rides along to LoginActivity.
                intent.setClass(this, TicketDetailsActivity.class);
            }
            intent.putExtra("uri_link_jobId", getIntent().getStringExtra("uri_link_jobId"));
        }
        startActivity(intent);
        finish();
    }
}
