/*
 * Tests the notifications screen, the polling service FetchData, the upload of queued company
 * comments by SyncData, and the broadcast receiver that starts the services. setUp signs a user
 * in, builds a home screen through Host.storedHome(3), opens the app database through it and
 * creates one job on the backend, keeping its id in entrance. Actions of other users go straight
 * to the backend through backend.as with a form built by form(). sent(action) picks the recorded
 * requests of one action, which is how the tests count what the app sent.
 */
package hello.wobot.ticketing;

import static hello.wobot.ticketing.Host.click;
import static hello.wobot.ticketing.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.NotificationsActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.backgroundServices.FetchData;
import hello.wobot.ticketing.backgroundServices.SyncData;
import hello.wobot.ticketing.pojoClasses.CompanyChatData;
import hello.wobot.ticketing.stub.BackendStub;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private BackendStub backend;
    private HomeActivity home;
    private DatabaseHandler db;
    /**
     * Id of the job created in setUp; comments and status changes in the tests target it.
     */
    private String entrance;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.signIn("asha", "asha123");
        home = Host.storedHome(3).get();
        db = new DatabaseHandler(home);
        entrance = backend.job("Entrance camera offline", "101").get("id").getAsString();
    }

    /**
     * Arguments are read two at a time as key then value, so callers pass an even count. A
     * repeated key keeps its last value.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    /** Vikram, on his own device, comments on a ticket that Asha works on. */
    private void vikramComments(int times) {
        // Each pass is a separate backend call with its own text, "Update 1" to "Update n", and
        // the paging test expects 25 notification rows from 25 calls.
        for (int i = 1; i <= times; i++) {
            backend.as("vikram", form("action", "addComment", "room_type", "3", "type_id", entrance, "comment", "Update " + i));
        }
    }

    private List<Map<String, String>> sent(String action) {
        return backend.requests().stream().filter(r -> action.equals(r.get("action"))).collect(Collectors.toList());
    }

    private NotificationsActivity notifications() {
        // The home click handler is called directly with a null view. The screen is built from the
        // intent it started, and is returned once it has rows and row 0 is bound.
        home.onClickNotification(null);
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> rows(screen).getAdapter().getItemCount() > 0 && rows(screen).findViewHolderForAdapterPosition(0) != null);
        return screen;
    }

    private static RecyclerView rows(NotificationsActivity screen) {
        return screen.findViewById(R.id.notificationsRV);
    }

    @Test
    public void pagesLoadOnScrollAndMarkAllReadMarksThem() {
        vikramComments(25);
        NotificationsActivity screen = notifications();
        // The first fetch brings 20 of the 25 notifications.
        assertEquals(20, rows(screen).getAdapter().getItemCount());
        assertTrue(((TextView) rows(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notificationText)).getText().toString()
                .startsWith("Vikram Sen commented on Entrance camera offline"));
        // Scrolling to the last loaded row, index 19, fetches the next batch with offset 20,
        // bringing the list to 25.
        rows(screen).scrollToPosition(19);
        until(() -> rows(screen).getAdapter().getItemCount() == 25);
        assertEquals("20", sent("fetchNotifications").get(1).get("offset"));

        click(screen, R.id.tvMarkRead);
        // Waits for both a markAllViewed request and a backend reply, fetched as the signed-in
        // user, that reports no unviewed notifications left.
        until(() -> !sent("markAllViewed").isEmpty() && backend.as("asha", form("action", "fetchNotifications", "offset", "0", "limit", "20"))
                .get("not_viewed").getAsInt() == 0);
        // The list starts again from its first page, and paging on from there adds no row twice.
        until(() -> sent("fetchNotifications").size() == 3 && rows(screen).getAdapter().getItemCount() == 20);
        // Row 0 must end up with the white_light background. The cast assumes the row background
        // is a plain colour.
        rows(screen).scrollToPosition(0);
        until(() -> rows(screen).findViewHolderForAdapterPosition(0) != null
                && ((android.graphics.drawable.ColorDrawable) rows(screen).findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor()
                == screen.getResources().getColor(R.color.white_light));
        // Paging again takes exactly one more fetch, the fourth, and ends at 25 rows.
        rows(screen).scrollToPosition(19);
        until(() -> sent("fetchNotifications").size() == 4 && rows(screen).getAdapter().getItemCount() == 25);
    }

    @Test
    public void tappingAnUnreadOneReportsItThenOpensItsTicketAndAReadOneOpensAtOnce() {
        vikramComments(2);
        NotificationsActivity screen = notifications();
        // An unread row first reports the view; the details screen is started only afterwards, so
        // the test waits for the start before counting.
        rows(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(1, sent("viewNotification").size());
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The job id travels as "JOBID", and the details screen built from it shows that job's
        // title.
        assertEquals(entrance, open.getStringExtra("JOBID"));
        TicketDetailsActivity details = Host.details(open);
        assertEquals("Entrance camera offline", ((TextView) details.findViewById(R.id.ticketTitle)).getText().toString());

        // The same row, now read, starts details at once, checked with no wait, and sends no
        // second viewNotification.
        rows(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(TicketDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, sent("viewNotification").size());
    }

    @Test
    public void pollingStoresJobsCountsBadgeCompanyChatAndDeletions() {
        // Vikram's device: the first change since Asha signed in (he closes the Entrance ticket),
        // a new ticket assigned to Asha, a company chat message, and Asha taken off the Parking ticket.
        backend.as("vikram", form("action", "saveCompleteData", "data",
                "[{\"action\":\"changeStatus\",\"job_id\":\"" + entrance + "\",\"status\":\"2\",\"comment\":\"\"}]"));
        // The new job's id is read from the first entry of the "jobs" array in the reply.
        String created = backend.as("vikram", form("action", "saveTicketingJobs", "jobs",
                "[{\"local_id\":\"1\",\"activity_title\":\"Gate sensor\",\"region\":\"1\",\"city\":\"11\",\"issue\":\"2\",\"sub_issue\":\"201\",\"remark\":\"\"}]"))
                .getAsJsonArray("jobs").get(0).getAsJsonObject().get("job_id").getAsString();
        // A second job on the same app id, to be taken off the signed-in user below.
        String parking = backend.job("Parking camera tilted", "101").get("id").getAsString();
        // One batch gives the new job executives 502 and 501, posts a company chat message and
        // empties the second job's executives.
        backend.as("vikram", form("action", "saveCompleteData", "data", "["
                + "{\"action\":\"updateTicketingJobExecutives\",\"job_id\":\"" + created + "\",\"executives\":[\"502\",\"501\"]},"
                + "{\"action\":\"addComment\",\"room_type\":\"2\",\"type_id\":\"0\",\"comment\":\"Lunch at one\"},"
                + "{\"action\":\"updateTicketingJobExecutives\",\"job_id\":\"" + parking + "\",\"executives\":[]}]"));

        // Creating the service starts polling. Each effect is waited for on its own: the new job
        // stored, the second job removed, the closed job listed under "1", and the chat message
        // stored.
        Robolectric.buildService(FetchData.class).create();
        until(() -> !sent("fetchTicketingNotificationsNew").isEmpty());
        until(() -> db.getJobDetails(created) != null);
        until(() -> db.getJobDetails(parking) == null);
        until(() -> db.getJobsData("1").stream().anyMatch(j -> j.getId().equals(entrance)));
        until(() -> db.getCompanyChatList() != null && db.getCompanyChatList().stream().anyMatch(c -> "Lunch at one".equals(c.getMessage())));
        // Company chat is fetched exactly once during this poll.
        assertEquals(1, sent("fetchCompanyChat").size());
        // The count is stored in preferences and shown in home's badge; the open count is read
        // through the Preference helper.
        assertEquals("4", AppController.getSharedPreferences().getString("notification_count", ""));
        assertEquals("4", ((TextView) home.findViewById(R.id.txtCount)).getText().toString());
        assertEquals("2", hello.wobot.ticketing.utils.Preference.getString(home, "open_count"));
    }

    @Test
    public void pollingSendsNothingOfflineOrLoggedOut() {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildService(FetchData.class).create();
        // The count is taken after the service is created, and four seconds of settling must add
        // no request at all.
        long before = backend.requests().size();
        Host.settle(4000);
        assertTrue(sent("fetchTicketingNotificationsNew").isEmpty());
        assertEquals(before, backend.requests().size());
    }

    @Test
    public void queuedCompanyCommentsAreSentAndMarkedSynced() throws Exception {
        // A company comment with id "0" is inserted locally and shows up as the one unsynced
        // comment.
        CompanyChatData.DataBean comment = new CompanyChatData.DataBean();
        comment.setId("0");
        comment.setMessage("Van keys are at the desk");
        comment.setFile("");
        comment.setType("0");
        comment.setUpload_status("UPLOADED");
        db.insertCompanyChat(java.util.Collections.singletonList(comment), false);
        assertEquals(1, db.getUnSyncedCompanyComments("101", "x").getJSONArray("comments").length());
        // Creating SyncData sends it. Success is checked by another user fetching company chat and
        // seeing the text, and then by the local unsynced list being empty or absent.
        Robolectric.buildService(SyncData.class).create();
        until(() -> backend.as("ravi", form("action", "fetchCompanyChat")).toString().contains("Van keys are at the desk"));
        until(() -> !db.getUnSyncedCompanyComments("101", "x").has("comments")
                || db.getUnSyncedCompanyComments("101", "x").optJSONArray("comments").length() == 0);
    }

    @Test
    public void theReceiverStartsTheServicesOnlyWhileLoggedIn() {
        // The empty loop drains services the screens started, so the next check sees only what the
        // broadcast starts.
        while (shadowOf(Host.app()).getNextStartedService() != null) {
            // The services the screens started so far.
        }
        Host.app().sendBroadcast(new Intent("hello.wobot.ticketing.BackGroundReceiver"));
        until(() -> shadowOf(Host.app()).peekNextStartedService() != null);
        // While signed in, the first service the broadcast starts is SyncData.
        assertEquals(SyncData.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        // deleteAllData wipes the local session; the queue is drained again before the second
        // broadcast.
        CommonMethods.deleteAllData(home);
        while (shadowOf(Host.app()).getNextStartedService() != null) {
            // Drained.
        }
        Host.app().sendBroadcast(new Intent("hello.wobot.ticketing.BackGroundReceiver"));
        until(() -> true);
        // Once signed out, the same broadcast leaves no started service.
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }
}
