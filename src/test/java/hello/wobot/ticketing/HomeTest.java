/*
 * Robolectric tests of the home screen and BaseActivity against the backend stub: counts, the open
 * jobs list, navigation targets, the drawer, logout and the back key. Every test resets the stub
 * in setUp. home() signs in and opens home from the launcher, waiting until the fetch layout
 * hides. jobFetches counts the stub's fetchTicketingJobsData requests, which shows whether a
 * second open fetched jobs again or drew them from the database.
 */
package hello.wobot.ticketing;

import static hello.wobot.ticketing.Host.click;
import static hello.wobot.ticketing.Host.follow;
import static hello.wobot.ticketing.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import hello.wobot.ticketing.activities.AddTicketActivity;
import hello.wobot.ticketing.activities.BaseActivity;
import hello.wobot.ticketing.activities.ChangePasswordActivity;
import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.LoginActivity;
import hello.wobot.ticketing.activities.NotificationsActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.activities.TicketListingActivity;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.stub.BackendStub;
import hello.wobot.ticketing.utils.AppController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    private HomeActivity home(String user, String password) {
        Host.signIn(user, password);
        HomeActivity home = Host.launch(HomeActivity.class);
        // The fetch layout is hidden once home's first load has finished; tests read rows and
        // counts only after that.
        until(() -> home.findViewById(R.id.fetchTaskLayout).getVisibility() == View.GONE);
        return home;
    }

    private static int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvToDoTasks)).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private long jobFetches() {
        return backend.requests().stream().filter(r -> "fetchTicketingJobsData".equals(r.get("action"))).count();
    }

    /**
     * Home after the first open has stored the open jobs, opened again: it draws from the database.
     * (On the first open the counts reply redraws the list from the database, which the jobs reply
     * fills on a background thread; the row count shown then depends on which lands first.)
     */
    private HomeActivity storedHome() {
        HomeActivity first = home("asha", "asha123");
        DatabaseHandler db = new DatabaseHandler(first);
        // The jobs reply is stored on a background thread, so the first home is read only after
        // all three open jobs are in the database.
        until(() -> db.getJobsData("0").size() == 3);
        HomeActivity home = Host.launch(HomeActivity.class);
        // Three jobs are stored but two rows show. The test also waits for the second row's view
        // holder, since a later test taps row 0.
        until(() -> rows(home) == 2 && ((RecyclerView) home.findViewById(R.id.rvToDoTasks)).findViewHolderForAdapterPosition(1) != null);
        return home;
    }

    @Test
    public void firstOpenFetchesOpenJobsOnceThenDrawsFromTheDatabase() {
        // Set before home opens, so the badge shows this stored count rather than any fetched one.
        AppController.getSharedPreferences().edit().putString("notification_count", "4").commit();
        HomeActivity home = home("asha", "asha123");
        until(() -> text(home, R.id.overdue_count).equals("1") && text(home, R.id.close_count).equals("13"));
        // The first open may show fewer rows, because of the race that storedHome describes.
        assertTrue(rows(home) <= 2);
        assertEquals(1, jobFetches());
        Map<String, String> fetch = backend.requests().stream().filter(r -> "fetchTicketingJobsData".equals(r.get("action"))).findFirst().get();
        // Status type "0" is the open jobs that home lists.
        assertEquals("0", fetch.get("status_type"));
        assertEquals("4", text(home, R.id.txtCount));
        assertEquals("asha", text(home, R.id.cmpId));

        DatabaseHandler db = new DatabaseHandler(home);
        until(() -> db.getJobsData("0").size() == 3);
        HomeActivity again = Host.launch(HomeActivity.class);
        until(() -> rows(again) == 2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvViewMoreToDo).getVisibility());
        // Still one fetch: the second open drew its rows from the database.
        assertEquals(1, jobFetches());
    }

    @Test
    public void aUserWithoutOpenJobsSeesTheNoTasksCard() {
        HomeActivity home = home("neha", "neha123");
        until(() -> home.findViewById(R.id.noTasksCardView).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(home));
        assertEquals(View.GONE, home.findViewById(R.id.tvViewMoreToDo).getVisibility());
    }

    @Test
    public void dashboardOpensTheListingsAddTicketAndARow() {
        HomeActivity home = storedHome();
        // Each pair is a view id name and the listing type its click must send. The id is looked
        // up by name, so the loop covers the three targets with one click path.
        String[][] targets = {{"tvViewMoreToDo", "OPEN"}, {"openTickets", "OVERDUE"}, {"closeTicket", "CLOSE"}};
        for (String[] target : targets) {
            click(home, home.getResources().getIdentifier(target[0], "id", home.getPackageName()));
            // Each started intent is taken off the queue here, so the next pass reads only its own
            // intent.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(TicketListingActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(target[1], intent.getStringExtra("TYPE"));
        }
        click(home, R.id.home_add_button);
        assertEquals(AddTicketActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        RecyclerView list = home.findViewById(R.id.rvToDoTasks);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent row = shadowOf(home).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), row.getComponent().getClassName());
        JobData.JobsBean job = (JobData.JobsBean) row.getSerializableExtra("DATA");
        // The row sends the job twice, whole under DATA and by id under JOBID, and the two must
        // agree.
        assertEquals(job.getId(), row.getStringExtra("JOBID"));
        assertEquals(job.getTitle(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ticketTitle)).getText().toString());
    }

    @Test
    public void drawerRatesChangesPasswordAndLogsOutOnlyOnYes() {
        HomeActivity home = home("asha", "asha123");
        NavigationView navigation = home.findViewById(R.id.navigationView);
        assertEquals("Asha Rao", navigation.getMenu().findItem(R.id.i_userName).getTitle().toString());

        navigation.getMenu().performIdentifierAction(R.id.i_rate, 0);
        // The drawer runs its menu action later on the main looper, so the test waits for the
        // started intent.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens a view intent whose link ends with the app's package id.
        assertTrue(rate.getData().toString().endsWith("id=hello.wobot.ticketing"));

        navigation.getMenu().performIdentifierAction(R.id.i_change_password, 0);
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        navigation.getMenu().performIdentifierAction(R.id.i_logout, 0);
        until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        // No dismisses the dialog, leaves home running and sends no appLogout request.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.noText).performClick();
        assertFalse(home.isFinishing());
        assertTrue(backend.requests().stream().noneMatch(r -> "appLogout".equals(r.get("action"))));

        // Clears the dismissed dialog, so the next wait sees only the newly shown one.
        ShadowAlertDialog.reset();
        navigation.getMenu().performIdentifierAction(R.id.i_logout, 0);
        until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yesText).performClick();
        until(home::isFinishing);
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        // Logout removes the auth key, and home then starts the login screen.
        assertNull(AppController.getSharedPreferences().getString("authKey", null));
        follow(home, LoginActivity.class);

        // A second user signs in after logout and must not see the first user's stored jobs.
        HomeActivity next = home("neha", "neha123");
        until(() -> next.findViewById(R.id.noTasksCardView).getVisibility() == View.VISIBLE);
        // Lets threads that home starts finish, so the empty list and empty table are final and
        // not just early.
        Host.settle(500);
        assertEquals(0, rows(next));
        assertTrue(new DatabaseHandler(next).getJobsData("0").isEmpty());
    }

    @Test
    public void backClosesTheDrawerThenWarnsThenExits() {
        HomeActivity home = home("asha", "asha123");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation. Closing it on back still slides, and the slide runs only on
        // draws, so the two-argument until draws the window.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        until(home, () -> !drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // With the drawer shut, the first back only warns and the second finishes.
        home.onBackPressed();
        assertEquals("Press again to exit...", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void baseActivityFetchesMasterDataOnceAndOffersNotificationsAndLogout() {
        Host.signIn("asha", "asha123");
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        until(() -> AppController.getSharedPreferences().getBoolean("hasMasterData", false));
        // The stored master data holds three regions.
        assertEquals(3, new DatabaseHandler(base).getRegionList().size());
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) base.findViewById(R.id.tabLayout)).getTabCount());

        click(base, R.id.drawerBTN);
        until(base, () -> ((DrawerLayout) base.findViewById(R.id.drawerRootLayout)).isDrawerOpen(GravityCompat.START));
        assertEquals("Asha Rao(asha)", text(base, R.id.userName));

        click(base, R.id.notificationLayout);
        assertEquals(NotificationsActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());

        click(base, R.id.menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.changePassword, 0);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());

        // A second BaseActivity opens after the flag is set. The count of 1 shows that master data
        // is fetched only once.
        Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals(1, backend.requests().stream().filter(r -> "fetchTicketingMasterData".equals(r.get("action"))).count());

        click(base, R.id.menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.txtLogout, 0);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        until(base::isFinishing);
        assertNull(AppController.getSharedPreferences().getString("authKey", null));
        follow(base, LoginActivity.class);
    }
}
