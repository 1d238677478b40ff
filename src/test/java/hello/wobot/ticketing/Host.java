package hello.wobot.ticketing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.LoginActivity;
import hello.wobot.ticketing.activities.SplashActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.activities.TicketListingActivity;
import hello.wobot.ticketing.stub.BackendStub;

/**
 * The host's part in tests: starts activities as the system would, grants what the user grants,
 * and lets the main looper run until replies have landed.
 */
public final class Host {
    public static final String[] PERMISSIONS = {Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.KILL_BACKGROUND_PROCESSES};

    /**
     * Resets the backend stand-in to its seed, and the process-wide state that a new process starts
     * with: the event bus (the activities of an earlier test are never stopped, so their
     * subscribers would stay) and FetchData's preferences handle. Creates the manifest's content
     * providers, as the system does when the process starts; Robolectric waits for a first use.
     */
    public static BackendStub backend() {
        try {
            for (android.content.pm.ProviderInfo provider : app().getPackageManager().getPackageInfo(
                    app().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                app().getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // FetchData keeps the preferences of the process it was loaded in.
            java.lang.reflect.Field preferences = hello.wobot.ticketing.backgroundServices.FetchData.class.getDeclaredField("sharedPreferences");
            preferences.setAccessible(true);
            preferences.set(null, hello.wobot.ticketing.utils.AppController.getSharedPreferences());
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return BackendStub.start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /**
     * Runs the main looper one task at a time, its clock moving on (100 ms for every 20 ms of real
     * time) when it has nothing due, until
     * the condition holds; fails after 20 s. Like a device's main thread, it leaves background
     * threads a moment between tasks.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                looper.idleFor(java.time.Duration.ofMillis(100));
            } else {
                looper.runOneTask();
            }
            try {
                Thread.sleep(looper.isIdle() ? 20 : 2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** As until, and draws the screen's window on every step, as the display does (drawer slides run on draws). */
    public static void until(Activity screen, BooleanSupplier condition) {
        View window = screen.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        until(() -> {
            window.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        assertTrue("started " + next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Starts the app from its launcher and returns the activity that it opens. */
    public static <T extends Activity> T launch(Class<T> expected) {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), expected);
    }

    /** Signs in through the app's own login screen, from its launcher. */
    public static void signIn(String username, String password) {
        grantPermissions();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.login);
        until(login::isFinishing);
        shadowOf(login).getNextStartedActivity();
    }

    /** Opens home from the launcher and waits until its first fetch has stored the user's open jobs. */
    public static ActivityController<HomeActivity> storedHome(int openJobs) {
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        DatabaseHandler db = new DatabaseHandler(home.get());
        until(() -> db.getJobsData("0") != null && db.getJobsData("0").size() == openJobs);
        return home;
    }

    /** Lets the main looper run for the given real time, so that threads a screen starts can end. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Opens the listing of a status and taps the row of the given title, as the user does. */
    public static TicketDetailsActivity openTicket(String type, String title) {
        Intent listingIntent = new Intent(app(), TicketListingActivity.class).putExtra("TYPE", type);
        TicketListingActivity listing = Robolectric.buildActivity(TicketListingActivity.class, listingIntent).setup().get();
        RecyclerView rows = listing.findViewById(R.id.ticketsRV);
        until(() -> rows.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            int position = i;
            rows.scrollToPosition(position);
            until(() -> rows.findViewHolderForAdapterPosition(position) != null);
            View row = rows.findViewHolderForAdapterPosition(position).itemView;
            if (((TextView) row.findViewById(R.id.ticketTitle)).getText().toString().equals(title)) {
                row.findViewById(R.id.arrowLayout).performClick();
                return details(shadowOf(listing).getNextStartedActivity());
            }
        }
        throw new AssertionError(title + " not listed");
    }

    public static TicketDetailsActivity details(Intent intent) {
        TicketDetailsActivity details = Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get();
        until(() -> text(details, R.id.ticketTitle).length() > 0);
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view not shown", view != null && view.isShown());
        view.performClick();
    }
}
