/*
 * Checks start-up under Robolectric: on a fresh install the splash screen hands over to a working
 * login screen, and FetchData is started once with the first activity and stopped only when the
 * last started activity stops.
 */
package hello.wobot.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hello.wobot.ticketing.activities.LoginActivity;
import hello.wobot.ticketing.backgroundServices.FetchData;
import hello.wobot.ticketing.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void cleanInstallStartsAtLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a fresh install, the intent the splash screen launched during setup() must name
        // LoginActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.username));
        assertNotNull(login.findViewById(R.id.password));
    }

    @Test
    public void theFirstActivityStartedStartsFetchDataAndTheLastStoppedStopsIt() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedService takes the oldest recorded service start off the queue, so this
        // consumes the FetchData start and the later null check sees only starts made after it.
        assertEquals(FetchData.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        splash.pause().stop().destroy();
        // The splash screen is destroyed while login is still started, so no service stop may be
        // recorded yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        login.pause().stop();
        // Stopping the last started activity must stop FetchData.
        assertEquals(FetchData.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
