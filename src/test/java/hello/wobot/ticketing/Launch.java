/*
 * Runs the app from its launcher for a look at the first screen, instead of asserting anything.
 * start() readies the backend, optionally signs a user in through storeSession, builds the splash,
 * follows the activity intent it starts, idles the main looper for a while and then prints the
 * result. storeSession sends a login form and copies fields of the returned user into the app's
 * shared preferences. That must happen before the splash is built, so the session is already
 * stored when the splash runs. print walks the finished screen's view tree depth-first.
 */
package hello.wobot.ticketing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import hello.wobot.ticketing.activities.SplashActivity;
import hello.wobot.ticketing.utils.AppController;

/**
 * The start command (see README): starts the backend stand-in, then SplashActivity as the host
 * starts the launcher, follows the activity that it opens and prints that screen's visible texts.
 * With -Dstart.user=NAME:PASSWORD the stand-in signs that user in first and the session is stored
 * as an earlier login of the app leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Host.backend();
        // An empty default means no sign-in. The value splits at its first colon, so "name:pw:x"
        // gives user "name" and password "pw:x".
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            storeSession(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is never driven further; only the intent it started is used.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The target class is loaded by the name in the intent's component, and the same intent is
        // passed on so its extras reach that screen.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // For three seconds of wall time the main looper is idled every 50 ms, about 60 rounds, so
        // replies posted back to the main thread can update the screen before it is printed.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * A hidden view returns before its children are visited, so a whole hidden subtree is skipped.
     * A TextView prints its text, or its hint in brackets only when the text is empty.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void storeSession(String username, String password) throws Exception {
        // Sends the same appLogin form the app would send, to the endpoint URL the backend
        // reports.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(Host.backend().endpointUrl()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("action=appLogin&username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole response body, and only the first element
        // of the "user" array is used.
        JsonObject user = JsonParser.parseString(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getAsJsonObject().getAsJsonArray("user").get(0).getAsJsonObject();
        // commit() writes synchronously, so the keys exist before the splash is built; the key
        // names are the ones the login tests also check.
        AppController.getSharedPreferences().edit().putString("appId", user.get("appId").getAsString())
                .putString("authKey", user.get("authKey").getAsString()).putString("cmp741", user.get("username").getAsString())
                .putString("name", user.get("name").getAsString()).putString("role_id", user.get("role_id").getAsString()).commit();
    }
}
