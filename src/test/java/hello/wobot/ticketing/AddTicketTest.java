/*
 * Robolectric tests that drive AddTicketActivity against the BackendStub from Host, signing in
 * before each test. The addTicket helper opens the screen from the dashboard and waits until its
 * own master-data reply has rebuilt the spinners. The tests cover the cascading region, city,
 * issue and sub-issue lists, the order of the step checks, the attachment picker and its five-file
 * cap, a submit while the server is down, a full submit with its later file sync, and backing out.
 * The shared helpers write real files into the app folder and wrap their Uris in ClipData as a
 * picker result would.
 */
package hello.wobot.ticketing;

import static hello.wobot.ticketing.Host.click;
import static hello.wobot.ticketing.Host.type;
import static hello.wobot.ticketing.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import hello.wobot.ticketing.activities.AddTicketActivity;
import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.backgroundServices.SyncData;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.stub.BackendStub;
import hello.wobot.ticketing.utils.CommonMethods;

@RunWith(RobolectricTestRunner.class)
public class AddTicketTest {
    /**
     * The stub server for this test. It is taken fresh in setUp so that requests() and job() see
     * only this test's traffic.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        // The backend is fetched before signing in so that the sign-in request goes to this stub.
        backend = Host.backend();
        Host.signIn("asha", "asha123");
    }

    /**
     * Opens AddTicketActivity from the dashboard's add button and waits until the screen's own
     * master-data reply has rebuilt the spinners with new adapters. onCreate fills them from storage
     * first, and its create step runs no posted task, so the reply has not been handled then.
     */
    private AddTicketActivity addTicket() {
        HomeActivity home = Host.launch(HomeActivity.class);
        // The dashboard's own fetch must finish, hiding fetchTaskLayout, before the add button is
        // pressed; otherwise its reply could land while the new screen is being checked.
        until(() -> home.findViewById(R.id.fetchTaskLayout).getVisibility() == View.GONE);
        click(home, R.id.home_add_button);
        // Only create() is run here, so the adapter that onCreate built from storage can be read
        // before any posted reply is handled.
        ActivityController<AddTicketActivity> screen = Robolectric.buildActivity(AddTicketActivity.class, shadowOf(home).getNextStartedActivity()).create();
        AddTicketActivity add = screen.get();
        // This reference lets the wait below tell the reply's new adapter apart from the stored
        // one, even when both hold the same number of rows.
        Object stored = spinner(add, R.id.regionSpinner).getAdapter();
        // The rest of the lifecycle is driven by hand, matching what setup() would run after
        // create().
        screen.start().postCreate(null).resume().visible().topActivityResumed(true);
        // Both conditions are needed: a new adapter on the region spinner, plus three rows on the
        // region and issue spinners as the stub serves them.
        until(() -> spinner(add, R.id.regionSpinner).getAdapter() != stored
                && spinner(add, R.id.regionSpinner).getCount() == 3 && spinner(add, R.id.spinnerIssue).getCount() == 3);
        return add;
    }

    private static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Selects a position, then waits for the dependent spinner to reach the expected count. The
     * dependent list is rebuilt after the selection event rather than inside setSelection, so
     * reading it at once could see the old rows.
     */
    private static void select(Activity activity, int id, int position, int dependent, int dependentCount) {
        spinner(activity, id).setSelection(position);
        until(() -> spinner(activity, dependent).getCount() == dependentCount);
    }

    /**
     * The toast shadow is reset first so that a toast left over from an earlier step cannot
     * satisfy the wait or the text check.
     */
    private static void toastAfter(Runnable action, String expected) {
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes a small real file into the app folder, so that the file Uri the picker hands back
     * resolves to an existing path.
     */
    private static Uri file(String name) throws IOException {
        File file = new File(CommonMethods.createDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes());
        }
        return Uri.fromFile(file);
    }

    /**
     * The first Uri seeds the ClipData and the rest are added as extra items. At least one Uri is
     * required, since an empty call fails on uris[0].
     */
    private static Intent picked(Uri... uris) {
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("files", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        data.setClipData(clip);
        return data;
    }

    /** Fills step 1 with a title, South and Chennai, and moves on to step 2. */
    private static void stepTwo(AddTicketActivity add, String title) {
        type(add, R.id.ticketHeadingET, title);
        select(add, R.id.regionSpinner, 2, R.id.spinnerCiteis, 2);
        spinner(add, R.id.spinnerCiteis).setSelection(1);
        add.onNext(null);
    }

    @Test
    public void spinnersListActiveEntriesAndCitiesAndSubIssuesOfTheChoice() {
        AddTicketActivity add = addTicket();
        // Region 1 yields three cities and region 2 yields two, so the city list is rebuilt for
        // each choice instead of being appended to.
        select(add, R.id.regionSpinner, 1, R.id.spinnerCiteis, 3);
        select(add, R.id.regionSpinner, 2, R.id.spinnerCiteis, 2);
        // Reads the text the adapter renders at city row 1 for region 2, which is the value the
        // submit test later finds on the server.
        assertEquals("Chennai", ((android.widget.TextView) spinner(add, R.id.spinnerCiteis).getAdapter()
                .getView(1, null, spinner(add, R.id.spinnerCiteis)).findViewById(R.id.txtspiner)).getText().toString());
        stepTwo(add, "Any");
        // Issue 2 has two sub-issues and issue 1 has three; the selections run in this order so
        // that each one changes the count.
        select(add, R.id.spinnerIssue, 2, R.id.spinnerSubIssue, 2);
        select(add, R.id.spinnerIssue, 1, R.id.spinnerSubIssue, 3);
        // The master-data fetch leaves this flag set, which AppControllerPrefs below reads with a
        // default of false.
        assertTrue(AppControllerPrefs.hasMasterData());
    }

    @Test
    public void stepsRefuseMissingFieldsInOrder() {
        AddTicketActivity add = addTicket();
        toastAfter(() -> add.onNext(null), "Job Title can't be empty");
        type(add, R.id.ticketHeadingET, "Lobby camera down");
        toastAfter(() -> add.onNext(null), "Please select region.");
        select(add, R.id.regionSpinner, 1, R.id.spinnerCiteis, 3);
        toastAfter(() -> add.onNext(null), "Please select city.");
        spinner(add, R.id.spinnerCiteis).setSelection(1);
        add.onNext(null);
        // Passing step 1 hides its layout and shows the step 2 layout in place.
        assertEquals(View.GONE, add.findViewById(R.id.llStep1).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.llStep2).getVisibility());
        toastAfter(() -> click(add, R.id.submitTicketTV), "Please select issue.");
        select(add, R.id.spinnerIssue, 1, R.id.spinnerSubIssue, 3);
        toastAfter(() -> click(add, R.id.submitTicketTV), "Please select sub issue.");
        // None of the refused submits may have reached the server with a saveTicketingJobs action.
        assertTrue(backend.requests().stream().noneMatch(r -> "saveTicketingJobs".equals(r.get("action"))));
    }

    @Test
    public void attachListsThePickedFilesRemovesOneAndRefusesMoreThanFive() throws IOException {
        AddTicketActivity add = addTicket();
        stepTwo(add, "With files");
        click(add, R.id.attachTIcketFileIV);
        // The attach icon starts a document picker, and its intent is taken here so the result can
        // be delivered to it.
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked(file("a.pdf"), file("b.jpg")));
        ListView list = add.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the cancel icon on row 0 removes a.pdf, leaving b.jpg as the only row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_cancel).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("b.jpg", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fileName)).getText().toString());

        click(add, R.id.attachTIcketFileIV);
        picker = shadowOf(add).getNextStartedActivity();
        // Six files exceed the cap, so the whole pick is refused with a toast and the list keeps
        // its one row instead of being cut down to five.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked(file("1.txt"), file("2.txt"), file("3.txt"), file("4.txt"), file("5.txt"), file("6.txt")));
        assertEquals("Please select maximum five images", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        // The picker opens again; of its pick, an item that resolves to no path is left out.
        picker = shadowOf(add).getNextStartedActivity();
        // After this pick the list holds c.pdf alone, so an accepted pick replaces the earlier
        // list. The content Uri with no path adds no row.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked(file("c.pdf"), Uri.parse("content://nowhere/1")));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("c.pdf", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fileName)).getText().toString());
    }

    @Test
    public void withTheServerDownTheStoredChoicesStayAndASubmitEnds() {
        addTicket();
        // Crashes on background threads are collected here instead of ending the run; a
        // thread-safe list is used because any thread may add to it.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            // From this point the stub refuses endpoint calls, so both the master-data refresh and
            // the save fail.
            backend.endpointAvailable(false);
            HomeActivity home = Host.launch(HomeActivity.class);
            click(home, R.id.home_add_button);
            // setup() runs the whole lifecycle at once, because here no adapter needs to be read
            // between create and resume.
            AddTicketActivity add = Robolectric.buildActivity(AddTicketActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            // Gives the failed requests time to return, so that any crash they cause is recorded
            // before the check below.
            Host.settle(1000);
            assertTrue(crashes.isEmpty());
            // The spinner keeps the three stored regions after its refresh has failed.
            assertEquals(3, spinner(add, R.id.regionSpinner).getCount());

            stepTwo(add, "Sent while the server is down");
            select(add, R.id.spinnerIssue, 1, R.id.spinnerSubIssue, 3);
            spinner(add, R.id.spinnerSubIssue).setSelection(1);
            click(add, R.id.submitTicketTV);
            // Submitting shows a progress dialog, which must close once the request fails and must
            // not leave the screen open and stuck.
            android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            until(() -> !progress.isShowing());
            // A failed save keeps the screen open, so the user does not lose what was entered.
            assertFalse(add.isFinishing());
        } finally {
            // The earlier handler is put back even when an assertion fails, so that other tests
            // see uncaught errors again.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void submitStoresSendsAndNumbersTheJobAndQueuesItsFiles() throws IOException {
        AddTicketActivity add = addTicket();
        stepTwo(add, "Lobby camera down");
        select(add, R.id.spinnerIssue, 1, R.id.spinnerSubIssue, 3);
        // Sub-issue position 2 under issue 1 is Lens dirty, which is checked on the server copy
        // below.
        spinner(add, R.id.spinnerSubIssue).setSelection(2);
        type(add, R.id.ticketDescriptionET, "No picture since morning");
        click(add, R.id.attachTIcketFileIV);
        // notes has no extension, which tests that a file name without a dot is still queued and
        // uploaded.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, picked(file("notes"), file("lobby.jpg")));

        // The success toast and the finishing screen come only after the server has answered the
        // save.
        toastAfter(() -> click(add, R.id.submitTicketTV), "Job added successfully");
        assertTrue(add.isFinishing());
        JsonObject server = backend.job("Lobby camera down", "101");
        assertNotNull(server);
        assertEquals("Chennai", server.get("city").getAsString());
        assertEquals("Lens dirty", server.get("sub_issue").getAsString());
        assertEquals("No picture since morning", server.get("remarks").getAsString());
        assertEquals("To Do", server.get("status").getAsString());

        DatabaseHandler db = new DatabaseHandler(add);
        JobData.JobsBean stored = db.getJobsData("0").stream().filter(j -> j.getTitle().equals("Lobby camera down")).findFirst().get();
        // The stored job carries the id the server gave it, and the check on unsynced jobs
        // confirms that nothing is left to resend.
        assertEquals(server.get("id").getAsString(), stored.getId());
        assertEquals(0, db.getUnsyncedJobs().length());
        List<JobData.JobsBean.ChatsBean> pending = db.getUploadPendingJobChats();
        // One pending chat for each attached file; one has the .jpg name and one has no dot in its
        // name.
        assertEquals(2, pending.size());
        assertTrue(pending.stream().anyMatch(chat -> chat.getFile_name().endsWith(".jpg")));
        assertTrue(pending.stream().anyMatch(chat -> !chat.getFile_name().contains(".")));
        // A pending file chat carries its job's id in its type field, which ties the upload to the
        // ticket.
        assertEquals(stored.getId(), pending.get(0).getType());

        // Both files, the one without an extension too, reach the store and the ticket's thread.
        Robolectric.buildService(SyncData.class).create();
        // Creating SyncData starts the pending uploads; the wait ends when both files show up in
        // the server's chats for the job.
        until(() -> backend.job("Lobby camera down", "101").getAsJsonArray("chats").size() == 2);
    }

    @Test
    public void backAsksAndYesClosesWithoutSavingOrKeepingItsFiles() throws IOException {
        AddTicketActivity add = addTicket();
        stepTwo(add, "Never sent");
        click(add, R.id.attachTIcketFileIV);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, picked(file("draft.pdf")));
        add.onBackPressed();
        // No closes the dialog and leaves the screen open; only yes finishes it.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.noText).performClick();
        assertFalse(add.isFinishing());
        add.onBackPressed();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.yesText).performClick();
        assertTrue(add.isFinishing());
        // Leaving the screen saves nothing, either on the server or in the local jobs table.
        assertTrue(backend.requests().stream().noneMatch(r -> "saveTicketingJobs".equals(r.get("action"))));
        assertTrue(new DatabaseHandler(add).getJobsData("0").stream().noneMatch(j -> j.getTitle().equals("Never sent")));

        // A second screen is submitted with no attachments. The empty pending list then shows that
        // draft.pdf from the abandoned screen was not queued.
        AddTicketActivity next = addTicket();
        stepTwo(next, "Sent without files");
        select(next, R.id.spinnerIssue, 1, R.id.spinnerSubIssue, 3);
        spinner(next, R.id.spinnerSubIssue).setSelection(1);
        toastAfter(() -> click(next, R.id.submitTicketTV), "Job added successfully");
        assertTrue(new DatabaseHandler(next).getUploadPendingJobChats().isEmpty());
    }

    /** Reads the flag the master data fetch leaves. */
    private static final class AppControllerPrefs {
        /**
         * Reads the hasMasterData key, so a missing key counts as no master data.
         */
        static boolean hasMasterData() {
            return hello.wobot.ticketing.utils.AppController.getSharedPreferences().getBoolean("hasMasterData", false);
        }
    }
}
