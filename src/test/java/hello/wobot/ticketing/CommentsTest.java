/*
 * Robolectric tests for the comments and files tabs of TicketDetailsActivity, run against the
 * BackendStub after a sign-in and a stored dashboard. The page helper finds a tab's fragment and
 * waits for its own thread fetch to land, and attach feeds files through the attach dialog and the
 * document picker. Sends stage rows and queue file chats in the DatabaseHandler, and creating the
 * SyncData service uploads them to the stub's file store and the ticket's server thread.
 * MediaStoreApp stands in for the media store when a video capture needs its path; its static path
 * has to be set before the provider is created.
 */
package hello.wobot.ticketing;

import static hello.wobot.ticketing.Host.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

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
import java.nio.file.Files;
import java.util.List;

import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.backgroundServices.SyncData;
import hello.wobot.ticketing.fragment.CommentsFragment;
import hello.wobot.ticketing.fragment.FilesFragment;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.stub.BackendStub;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.FullScreenImage;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Refreshed in setUp, so the stored-file and job lookups see only this test's server state.
     */
    private BackendStub backend;
    /**
     * Opened on the stored dashboard, so the tests can read the pending uploads that a send
     * queues.
     */
    private DatabaseHandler db;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.signIn("asha", "asha123");
        // The dashboard is built with stored data before any ticket is opened, so that the
        // Host.openTicket calls in the tests find it.
        HomeActivity home = Host.storedHome(3).get();
        db = new DatabaseHandler(home);
    }

    /** The device's media store, as far as the video capture needs it: the path of a recording. */
    public static class MediaStoreApp extends android.content.ContentProvider {
        /**
         * Static so that a test can set the answer before Robolectric creates the provider
         * instance. A null value gives a row whose DATA column is null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            row.addRow(new Object[]{path});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as an MP4 video.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Writes are not needed by these tests, so insert returns no Uri and delete and update
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The page of the given type, once its own fetch of the thread has landed: it then lists rows or
     * shows its empty note, where before it shows neither. A reply that lands later would replace a
     * thread that the test has added to.
     */
    private static View page(TicketDetailsActivity details, Class<? extends Fragment> type) {
        // Picks the list and empty-note ids from the tab type: commentsRV and noComments for
        // comments, filesRV and noFiles otherwise.
        boolean comments = type == CommentsFragment.class;
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                View page = fragment.getView();
                // Waits for rows or the empty note because neither shows before the fetch.
                // Checking earlier would let a late reply overwrite rows the test adds.
                until(() -> list(page, comments ? R.id.commentsRV : R.id.filesRV).getAdapter().getItemCount() > 0
                        || page.findViewById(comments ? R.id.noComments : R.id.noFiles).getVisibility() == View.VISIBLE);
                return page;
            }
        }
        // Reached only when no fragment of the requested type is attached to the activity.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    private static void toastAfter(Runnable action, String expected) {
        // Clearing the last toast first makes the wait depend on a toast raised by this action.
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static File file(String name, String content) throws IOException {
        File file = new File(CommonMethods.createDir(), name);
        // Overwrites any earlier file of the same name in the app folder, so repeated names within
        // a test start from the given content.
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /** Picks files in the page's attach dialog through the file manager, as the user does. */
    private static void attach(TicketDetailsActivity details, View page, File... files) {
        // Turns each file into a file Uri, which resolves straight to its path when picked.
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            uris[i] = Uri.fromFile(files[i]);
        }
        attach(details, page, uris);
    }

    private static void attach(TicketDetailsActivity details, View page, Uri... uris) {
        // The attach icon opens a dialog, and its file-manager option launches the document
        // picker, the same two taps a user makes.
        page.findViewById(R.id.attchFileIV).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.file_manager).performClick();
        Intent picker = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Intent data = new Intent();
        // Needs at least one Uri; the rest become extra ClipData items, giving a multi-select
        // result.
        ClipData clip = ClipData.newRawUri("files", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        data.setClipData(clip);
        // The result goes to the activity, which started the picker, rather than to the fragment.
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, data);
    }

    private static List<JobData.JobsBean.ChatsBean> pending(DatabaseHandler db) {
        return db.getUploadPendingJobChats();
    }

    private JsonArray serverThread(String title) {
        // The chats array of the job with this title in the stub, which is what uploads and sends
        // add to.
        return backend.job(title, "101").getAsJsonArray("chats");
    }

    @Test
    public void threadShowsTheCommentsRefusesAnEmptySendAndPostsText() {
        TicketDetailsActivity empty = Host.openTicket("OPEN", "Parking camera tilted");
        View emptyPage = page(empty, CommentsFragment.class);
        // A ticket with no comments shows the empty note once its fetch lands.
        until(() -> emptyPage.findViewById(R.id.noComments).getVisibility() == View.VISIBLE);

        TicketDetailsActivity details = Host.openTicket("OPEN", "Entrance camera offline");
        View comments = page(details, CommentsFragment.class);
        // The second ticket's thread holds two comments, so the empty note stays hidden.
        until(() -> list(comments, R.id.commentsRV).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, comments.findViewById(R.id.noComments).getVisibility());

        // An empty send with nothing staged is refused with a toast and sends nothing.
        toastAfter(() -> comments.findViewById(R.id.sendIV).performClick(), "Please enter text.");
        ((EditText) comments.findViewById(R.id.commentET)).setText("On my way");
        comments.findViewById(R.id.sendIV).performClick();
        // The server thread grows from two to three, and the new entry contains the typed text.
        until(() -> serverThread("Entrance camera offline").size() == 3);
        assertTrue(serverThread("Entrance camera offline").toString().contains("On my way"));
        // The local list shows the new comment and the input field is cleared, both after the send
        // has finished.
        until(() -> list(comments, R.id.commentsRV).getAdapter().getItemCount() == 3
                && ((EditText) comments.findViewById(R.id.commentET)).getText().length() == 0);
    }

    @Test
    public void attachedFilesUploadToTheStoreAndReachTheThread() throws IOException {
        TicketDetailsActivity details = Host.openTicket("OPEN", "Router at Chennai store");
        View comments = page(details, CommentsFragment.class);
        File report = file("report.pdf", "router log");
        attach(details, comments, report);
        comments.findViewById(R.id.sendIV).performClick();
        // The file row shows at once, before any upload, with a matching pending chat queued in
        // the database.
        assertEquals(1, list(comments, R.id.commentsRV).getAdapter().getItemCount());
        assertEquals(1, pending(db).size());
        // The pending chat's file name is the key the upload is stored under in the bucket.
        String key = pending(db).get(0).getFile_name();

        Robolectric.buildService(SyncData.class).create();
        until(() -> serverThread("Router at Chennai store").size() == 1);
        // The bytes in the stub store equal the file's content, so the file is uploaded unchanged.
        assertArrayEquals("router log".getBytes(), backend.storedFile("wobotbucket", key));
        String url = serverThread("Router at Chennai store").get(0).getAsJsonObject().get("file").getAsString();
        // The thread's link is the filestore property, then the bucket and a slash, then the key.
        // The property must therefore end with its own separator.
        assertEquals(System.getProperty("ticketing.filestore") + "wobotbucket/" + key, url);
        until(() -> list(comments, R.id.commentsRV).findViewHolderForAdapterPosition(0) != null);
        // Once the upload has landed, the row hides its upload status icon.
        assertEquals(View.GONE, list(comments, R.id.commentsRV).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uploadStatus).getVisibility());
    }

    @Test
    public void cameraPhotoAndVideoAreQueuedAndUploaded() throws IOException {
        TicketDetailsActivity details = Host.openTicket("OPEN", "Router at Chennai store");
        View comments = page(details, CommentsFragment.class);

        comments.findViewById(R.id.cameraIV).performClick();
        Intent camera = shadowOf(details).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries a file Uri for the output, so the test writes the photo to
        // that path itself.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // A 2000 by 1000 JPEG stands in for the captured photo.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the photo is already at the output Uri.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, new Intent());
        comments.findViewById(R.id.sendIV).performClick();

        // The device's camera app and media store: one answers the capture, the other the path.
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Registering an activity for the video-capture intent lets the video icon resolve it and
        // start it.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Record";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(capture, cameraApp);
        File clip = file("VID_1.mp4", "moving pictures");
        Uri media = Uri.parse("content://media/external/video/media/1");
        MediaStoreApp.path = clip.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreApp.class).create("media");
        comments.findViewById(R.id.videoIV).performClick();
        Intent video = shadowOf(details).getNextStartedActivity();
        shadowOf(details).receiveResult(video, Activity.RESULT_OK, new Intent().setData(media));
        // The staged list is filled only once the recording's path has been looked up, so the test
        // waits for its single row before sending.
        until(() -> ((android.widget.ListView) comments.findViewById(R.id.listView)).getAdapter() != null
                && ((android.widget.ListView) comments.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        comments.findViewById(R.id.sendIV).performClick();

        List<JobData.JobsBean.ChatsBean> queued = pending(db);
        // The photo was sent first and the video second, and the pending chats keep that order,
        // with .jpg and .mp4 names.
        assertEquals(2, queued.size());
        assertTrue(queued.get(0).getFile_name().endsWith(".jpg"));
        assertTrue(queued.get(1).getFile_name().endsWith(".mp4"));
        Robolectric.buildService(SyncData.class).create();
        until(() -> serverThread("Router at Chennai store").size() == 2);
        assertTrue(serverThread("Router at Chennai store").toString().contains(".mp4"));
    }

    @Test
    public void aSentLinkShowsOnlyAsALinkWithoutFilesLeftEarlierAndLeavingRightAfterIsSafe() throws IOException {
        TicketDetailsActivity first = Host.openTicket("OPEN", "Router at Chennai store");
        // A file staged and left unsent on an earlier screen is not sent from this one.
        attach(first, page(first, CommentsFragment.class), file("left.pdf", "left behind"));
        // A second screen is built from the first screen's intent, so it opens the same ticket
        // with an empty staging list.
        ActivityController<TicketDetailsActivity> screen = Robolectric.buildActivity(TicketDetailsActivity.class, first.getIntent()).setup();
        View comments = page(screen.get(), CommentsFragment.class);
        RecyclerView rows = list(comments, R.id.commentsRV);
        ((EditText) comments.findViewById(R.id.commentET)).setText("Map https://maps.example/1");
        // The text contains a URL, which is what selects the link view for the row.
        comments.findViewById(R.id.sendIV).performClick();
        until(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        // While the row is still local it shows the link view, message1, and hides the plain text
        // view, message.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message1).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message).getVisibility());
        // The thread fetched after the send shows the server's copy as a comment, with no link left over.
        until(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        // After the refetch the same row shows plain text and the link view is hidden, so the link
        // does not appear twice.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message1).getVisibility());

        ((EditText) comments.findViewById(R.id.commentET)).setText("Leaving now");
        comments.findViewById(R.id.sendIV).performClick();
        until(() -> rows.getAdapter().getItemCount() == 2);
        // The screen is destroyed right after the second send, so that send must still finish.
        screen.pause().stop().destroy();
        // Waits for any request still in flight after the screen is gone.
        Host.settle(1500);
        // The server holds exactly the two texts sent here; left.pdf, staged on the first screen,
        // was never sent.
        assertEquals(2, serverThread("Router at Chennai store").size());
    }

    @Test
    public void picksAndRecordingsWithoutAPathAreLeftOutInBothTabs() throws IOException {
        // The device's downloads provider, whose document ids are not all numbers.
        ResolveInfo downloads = new ResolveInfo();
        // Registers the downloads documents provider so the document Uri below names a provider
        // the system knows.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        downloads.providerInfo.packageName = "com.android.providers.downloads";
        downloads.providerInfo.name = "com.android.providers.downloads.DownloadStorageProvider";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // A document Uri under that authority with the id msf:12, one of the ids that are not all
        // numbers.
        Uri download = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12");
        // The camera app, and a media store that has no path for the recording.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Record";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), cameraApp);
        // A null path makes the fake media store answer with no path for the recording.
        MediaStoreApp.path = null;
        Robolectric.buildContentProvider(MediaStoreApp.class).create("media");

        TicketDetailsActivity details = Host.openTicket("OPEN", "Router at Chennai store");
        // The same checks run on the comments tab and then on the files tab of one screen.
        for (Class<? extends Fragment> tab : java.util.Arrays.asList(CommentsFragment.class, FilesFragment.class)) {
            View page = page(details, tab);
            // Of the file Uri, the downloads Uri and the unknown content Uri, only kept.pdf
            // resolves to a path and gets staged.
            attach(details, page, Uri.fromFile(file("kept.pdf", "kept")), download, Uri.parse("content://nowhere/1"));
            android.widget.ListView staged = page.findViewById(R.id.listView);
            assertEquals(1, staged.getAdapter().getCount());

            page.findViewById(R.id.videoIV).performClick();
            Intent video = shadowOf(details).getNextStartedActivity();
            // The recording's Uri resolves to no path, so nothing is added and the staged count
            // stays at one.
            shadowOf(details).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/2")));
            assertEquals(1, staged.getAdapter().getCount());
        }
    }

    @Test
    public void aFailedUploadShowsFailedAndATapRetriesIt() throws IOException {
        TicketDetailsActivity details = Host.openTicket("OPEN", "Router at Chennai store");
        View comments = page(details, CommentsFragment.class);
        attach(details, comments, file("notes.txt", "notes"));
        comments.findViewById(R.id.sendIV).performClick();
        // The store goes down after the send and before SyncData starts, so the upload attempt
        // fails.
        backend.storeAvailable(false);
        Robolectric.buildService(SyncData.class).create();
        RecyclerView rows = list(comments, R.id.commentsRV);
        // The row must show the status icon drawn from R.drawable.failed, not just any visible
        // icon.
        until(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uploadStatus).getVisibility() == View.VISIBLE
                && shadowOf(((android.widget.ImageView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uploadStatus)).getDrawable()).getCreatedFromResId() == R.drawable.failed);

        backend.storeAvailable(true);
        // With the store back, tapping the failed icon retries the upload, which then reaches the
        // server thread.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uploadStatus).performClick();
        until(() -> serverThread("Router at Chennai store").size() == 1);
    }

    @Test
    public void aFileIsDownloadedThenOpensInBothTabs() {
        TicketDetailsActivity details = Host.openTicket("OPEN", "Entrance camera offline");
        View comments = page(details, CommentsFragment.class);
        RecyclerView rows = list(comments, R.id.commentsRV);
        // The second comment is a file row, and its view holder must be bound before its buttons
        // are read.
        until(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        View fileRow = rows.findViewHolderForAdapterPosition(1).itemView;
        // Permissions are granted first so that the download goes ahead instead of asking for
        // them.
        Host.grantPermissions();
        toastAfter(() -> fileRow.findViewById(R.id.downloadBTN).performClick(), "file downloaded");
        // The download writes wiring.png into the app folder with some content.
        assertTrue(new File(CommonMethods.createDir(), "wiring.png").length() > 0);

        // The holder is looked up again because the row may have been rebound after the download.
        until(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Tapping the image opens FullScreenImage with just the file name in imgPath, which that
        // screen resolves against the app folder.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fileIV).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(FullScreenImage.class.getName(), open.getComponent().getClassName());
        assertEquals("wiring.png", open.getStringExtra("imgPath"));
        FullScreenImage image = Robolectric.buildActivity(FullScreenImage.class, open).setup().get();
        // The image is loaded into the view asynchronously, so the test waits for a drawable to be
        // set.
        until(() -> ((android.widget.ImageView) image.findViewById(R.id.fullImage)).getDrawable() != null);

        View files = page(details, FilesFragment.class);
        RecyclerView fileList = list(files, R.id.filesRV);
        // The files tab lists only the thread's one file row, and not the text comment.
        until(() -> fileList.getAdapter().getItemCount() == 1 && fileList.findViewHolderForAdapterPosition(0) != null);
        View row = fileList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("wiring.png", ((TextView) row.findViewById(R.id.txt_imgName)).getText().toString());
        assertEquals("by Vikram Sen", ((TextView) row.findViewById(R.id.txt_senderName)).getText().toString());
        // The time reads as hh:mm with AM or PM, a dash, then two two-digit fields and a
        // four-digit year.
        assertTrue(((TextView) row.findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d [AP]M - \\d\\d-\\d\\d-\\d{4}"));
        // Tapping the whole row opens the same local file as the comments tab.
        row.performClick();
        assertEquals("wiring.png", shadowOf(details).getNextStartedActivity().getStringExtra("imgPath"));
    }

    @Test
    public void filesTabListsRemoteFilesAndQueuesAttachments() throws IOException {
        TicketDetailsActivity empty = Host.openTicket("OPEN", "Parking camera tilted");
        View emptyFiles = page(empty, FilesFragment.class);
        // A ticket with no files shows the files tab's empty note.
        until(() -> emptyFiles.findViewById(R.id.noFiles).getVisibility() == View.VISIBLE);

        TicketDetailsActivity details = Host.openTicket("OPEN", "Router at Chennai store");
        View files = page(details, FilesFragment.class);
        // The files tab refuses an empty send with the same toast as the comments tab.
        toastAfter(() -> files.findViewById(R.id.sendIV).performClick(), "Please enter text.");
        attach(details, files, file("plan.pdf", "floor plan"));
        files.findViewById(R.id.sendIV).performClick();
        // The staged file shows as a row at once and is queued once; after SyncData runs, it
        // reaches the thread with its .pdf name.
        assertEquals(1, list(files, R.id.filesRV).getAdapter().getItemCount());
        assertEquals(1, pending(db).size());
        Robolectric.buildService(SyncData.class).create();
        until(() -> serverThread("Router at Chennai store").size() == 1);
        assertTrue(serverThread("Router at Chennai store").toString().contains(".pdf"));
    }
}
