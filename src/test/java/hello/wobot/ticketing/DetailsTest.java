/*
 * Robolectric tests that drive the ticket details screen from end to end against the backend stub.
 * setUp resets the stub first, signs in through the login screen, waits for BaseActivity to store
 * master data (the executive names the dialogs offer come from it), and then opens home until its
 * three open jobs are stored. Each test acts on a details screen that Host.openTicket reached by
 * tapping a listing row. It then checks the result in three places: the local database, the queued
 * action request, and, after sync() runs SyncData, the stub's copy of the job.
 */
package hello.wobot.ticketing;

import static hello.wobot.ticketing.Host.click;
import static hello.wobot.ticketing.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hello.wobot.ticketing.activities.BaseActivity;
import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.SplashActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.activities.TicketListingActivity;
import hello.wobot.ticketing.backgroundServices.SyncData;
import hello.wobot.ticketing.pojoClasses.ActionRequestData;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.pojoClasses.MasterData;
import hello.wobot.ticketing.stub.BackendStub;
import hello.wobot.ticketing.utils.FullScreenImage;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Replaced in every setUp, so each test starts from the stub's seed data and an empty request
     * log.
     */
    private BackendStub backend;
    /**
     * Opened on home's context, so it reads the same database that the activities and SyncData
     * write.
     */
    private DatabaseHandler db;
    /**
     * Kept so that a test can walk home through its lifecycle and bring it back to the front, as
     * the close test does.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        // This must come before any activity starts, because it clears the event bus subscribers
        // and FetchData's preferences handle left over from an earlier test.
        backend = Host.backend();
        Host.signIn("asha", "asha123");
        // The main screen's one-time master data fetch, which the executive names come from; then
        // the user leaves it.
        org.robolectric.android.controller.ActivityController<BaseActivity> base = Robolectric.buildActivity(BaseActivity.class).setup();
        // The flag is the only sign that the master data reply has been stored, and the work
        // finishes on the looper that until runs.
        until(() -> hello.wobot.ticketing.utils.AppController.getSharedPreferences().getBoolean("hasMasterData", false));
        base.pause().stop();
        // This returns once three jobs are stored under status "0", so the tests start with home's
        // first fetch already finished.
        home = Host.storedHome(3);
        db = new DatabaseHandler(home.get());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The service starts uploading on create, and the test counts the upload as done only when the
     * queue is empty. If the stub refuses an action, the action stays queued and until fails after
     * 20 s.
     */
    private void sync() {
        Robolectric.buildService(SyncData.class).create();
        until(() -> db.getActionRequest().isEmpty());
    }

    @Test
    public void detailsTabShowsTheJobItsImageFullScreenAndItsVideo() {
        TicketDetailsActivity details = Host.openTicket("OPEN", "Entrance camera offline");
        // Three tabs on the details screen, unlike the single tab that BaseActivity shows in
        // HomeTest.
        assertEquals(3, ((com.google.android.material.tabs.TabLayout) details.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Camera offline", text(details, R.id.tvIssue));
        assertEquals("No power", text(details, R.id.tvSubIssue));
        assertEquals("North", text(details, R.id.regionTV));
        assertEquals("Delhi", text(details, R.id.cityTV));
        assertEquals("01 Dec 2026 09:30 AM", text(details, R.id.dateTV));
        assertEquals("To Do", text(details, R.id.tvStatus));
        assertEquals("Camera at gate 2 shows no feed", text(details, R.id.remarkValueTV));
        assertEquals("Asha Rao", text(details, R.id.executiveTV));
        // This job has a remark image and no video; the overdue job below covers the opposite
        // case, with the video shown and the image hidden.
        assertEquals(View.GONE, details.findViewById(R.id.videoSection).getVisibility());

        click(details, R.id.remarkImage);
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(FullScreenImage.class.getName(), full.getComponent().getClassName());
        // The extra carries the image's stored path, which FullScreenImage loads itself.
        assertTrue(full.getStringExtra("fullImage").endsWith("/wobotbucket/seed/gate2.png"));
        FullScreenImage image = Robolectric.buildActivity(FullScreenImage.class, full).setup().get();
        // The image loads off the main thread, so the test waits for the drawable instead of
        // checking it at once.
        until(() -> ((ImageView) image.findViewById(R.id.fullImage)).getDrawable() != null);

        TicketDetailsActivity overdue = Host.openTicket("OVERDUE", "Warehouse lens cleaning");
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.videoSection).getVisibility());
        assertEquals(View.GONE, overdue.findViewById(R.id.remarkImage).getVisibility());
    }

    @Test
    public void closeNeedsACommentThenIsStoredQueuedAndSynced() throws Exception {
        TicketDetailsActivity details = Host.openTicket("OPEN", "Router at Chennai store");
        assertEquals("Close Ticket", text(details, R.id.closeTicket));
        // The first Update is pressed with an empty comment. It must show the error, keep the
        // dialog open and queue nothing.
        click(details, R.id.closeTicket);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.alertUpdate).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorText).getVisibility());
        assertTrue(dialog.isShowing());
        assertTrue(db.getActionRequest().isEmpty());

        ((EditText) dialog.findViewById(R.id.comment)).setText("Router replaced");
        dialog.findViewById(R.id.alertUpdate).performClick();
        assertEquals("Status changed successfully", ShadowToast.getTextOfLatestToast());
        // A successful close finishes the screen and moves the job under status "1" locally. The
        // queued action, by contrast, carries status "2".
        assertTrue(details.isFinishing());
        assertTrue(db.getJobsData("1").stream().anyMatch(j -> j.getTitle().equals("Router at Chennai store")));
        List<ActionRequestData> queued = db.getActionRequest();
        assertEquals(1, queued.size());
        JSONObject action = new JSONObject(queued.get(0).getData());
        assertEquals("changeStatus", action.getString("action"));
        assertEquals("2", action.getString("status"));

        sync();
        // The stub's job record after sync shows the new status and keeps the comment in its
        // chats.
        JsonObject server = backend.job("Router at Chennai store", "101");
        assertEquals("Closed", server.get("status").getAsString());
        assertTrue(server.getAsJsonArray("chats").toString().contains("Router replaced"));

        // Home comes back to the front, as when the details screen that covered it closes.
        home.pause().stop().restart().start().resume();
        // Gives the threads that home starts on resume time to finish before the database is read.
        Host.settle(500);
        assertTrue(db.getJobsData("1").stream().anyMatch(j -> j.getTitle().equals("Router at Chennai store")));
        assertTrue(db.getJobsData("0").stream().noneMatch(j -> j.getTitle().equals("Router at Chennai store")));
    }

    @Test
    public void reopenStoresToDoAndAnUnsyncedJobRefusesBoth() throws Exception {
        // A first visit stores the closed tickets' first page; the listing then draws from it.
        Host.openTicket("CLOSE", "Backroom camera replaced");
        // Ten rows under "1" is the first page of closed tickets; the second visit's listing then
        // draws from them.
        until(() -> db.getJobsData("1").size() == 10);
        TicketDetailsActivity closed = Host.openTicket("CLOSE", "Backroom camera replaced");
        assertEquals("Open Ticket", text(closed, R.id.closeTicket));
        click(closed, R.id.closeTicket);
        assertTrue(closed.isFinishing());
        assertTrue(db.getJobsData("0").stream().anyMatch(j -> j.getTitle().equals("Backroom camera replaced")));
        JSONObject action = new JSONObject(db.getActionRequest().get(0).getData());
        assertEquals("1", action.getString("status"));
        // Reopening needs no dialog, so it queues status "1" with an empty comment.
        assertEquals("", action.getString("comment"));
        sync();
        assertEquals("To Do", backend.job("Backroom camera replaced", "101").get("status").getAsString());

        JobData.JobsBean unsynced = (JobData.JobsBean) closed.getIntent().getSerializableExtra("DATA");
        // An id of "0" makes the screen treat the job as not yet on the server. Close then only
        // shows a toast, leaves the screen open and queues nothing.
        unsynced.setId("0");
        TicketDetailsActivity local = Host.details(new Intent(Host.app(), TicketDetailsActivity.class).putExtra("DATA", unsynced));
        click(local, R.id.closeTicket);
        assertEquals("Job Yet to be assigned", ShadowToast.getTextOfLatestToast());
        assertFalse(local.isFinishing());
        assertTrue(db.getActionRequest().isEmpty());
    }

    @Test
    public void executivesAreEditedWithoutDuplicatesSavedQueuedAndSynced() throws Exception {
        TicketDetailsActivity details = Host.openTicket("OPEN", "Router at Chennai store");
        // The names are joined with a comma and two spaces.
        assertEquals("Asha Rao,  Ravi Kumar", text(details, R.id.executiveTV));

        click(details, R.id.editExecutiveIV);
        AlertDialog cancelled = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A pick adds a row to the dialog's list at once. Cancel discards it, so the database
        // still holds two executives.
        pick(cancelled, "Vikram Sen");
        assertEquals(3, executives(cancelled).getAdapter().getItemCount());
        cancelled.findViewById(R.id.alertCancel).performClick();
        assertEquals(2, db.getJobExecutiveList(jobId(details)).size());

        click(details, R.id.editExecutiveIV);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        RecyclerView list = executives(dialog);
        assertEquals(2, list.getAdapter().getItemCount());
        pick(dialog, "Vikram Sen");
        // Asha Rao is already listed, so this pick adds nothing and the count stays at 3, not 4.
        pick(dialog, "Asha Rao");
        assertEquals(3, list.getAdapter().getItemCount());
        // The row's view holder may not be laid out yet, so the test waits before tapping its
        // remove button.
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.removeExecutive).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // Update stores the two remaining ids locally and queues one updateTicketingJobExecutives
        // action.
        dialog.findViewById(R.id.alertUpdate).performClick();

        List<String> stored = new ArrayList<>(db.getJobExecutiveList(jobId(details)));
        assertEquals(2, stored.size());
        assertTrue(stored.contains("501") && stored.contains("502"));
        JSONObject action = new JSONObject(db.getActionRequest().get(0).getData());
        assertEquals("updateTicketingJobExecutives", action.getString("action"));

        sync();
        // The stub stores the synced ids as a JSON array of strings.
        assertEquals("[\"501\",\"502\"]", backend.job("Router at Chennai store", "101").getAsJsonObject("executives").get("ids").toString());
    }

    private static String jobId(TicketDetailsActivity details) {
        return details.getIntent().getStringExtra("JOBID");
    }

    private static RecyclerView executives(AlertDialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.executiveRV);
        // The dialog sets the list's adapter after it opens, so callers wait for it.
        until(() -> list.getAdapter() != null);
        return list;
    }

    /** Chooses an executive in the dialog's spinner by name. */
    private static void pick(AlertDialog dialog, String name) {
        Spinner spinner = dialog.findViewById(R.id.spin_executive);
        // Position 0 is skipped, and the wait after setSelection expects the spinner to be back at
        // 0. That return shows the dialog has taken the pick and reset the spinner. A name that is
        // not offered fails the test.
        for (int i = 1; i < spinner.getCount(); i++) {
            if (name.equals(((MasterData.ExecutivesBean) spinner.getItemAtPosition(i)).getName())) {
                spinner.setSelection(i);
                until(() -> spinner.getSelectedItemPosition() == 0);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void aRefusedSyncKeepsTheActionQueued() {
        // The action names job 999999, which the stub does not hold, so the upload is refused.
        db.insertActionData("{\"job_template\":\"3\",\"action\":\"changeStatus\",\"job_id\":\"999999\",\"status\":\"2\",\"comment\":\"x\"}");
        Robolectric.buildService(SyncData.class).create();
        // Two saveCompleteData requests show that the sync was tried again after the refusal. The
        // single queued action shows that the refusal did not drop it.
        until(() -> backend.requests().stream().filter(r -> "saveCompleteData".equals(r.get("action"))).count() >= 2);
        assertEquals(1, db.getActionRequest().size());
    }

    @Test
    public void aLinkedJobIsFetchedShownAndStored() {
        String id = backend.job("Parking camera tilted", "101").get("id").getAsString();
        // With the local jobs cleared, the details screen can show this job only by fetching it,
        // and it then stores it.
        db.deleteJobData();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Host.app(), SplashActivity.class).putExtra("uri_link_jobId", id)).setup().get();
        TicketDetailsActivity details = Host.details(shadowOf(splash).getNextStartedActivity());
        assertEquals("Parking camera tilted", text(details, R.id.ticketTitle));
        assertEquals("Asha Rao", text(details, R.id.executiveTV));
        until(() -> db.getJobDetails(id) != null);
        assertNotNull(db.getJobDetails(id));
    }
}
