/*
 * Tracks one S3 transfer, shows its progress to the user and, once the upload completes, writes
 * the stored file's URL into the request JSON. Audio uploads (file_type "audio") show a modal
 * progress dialog held by this instance. Other files get a notification whose builder sits in a
 * static map keyed by transfer id, shared by all listeners, so later callbacks for that id can
 * update it. onStateChanged creates the dialog or notification on IN_PROGRESS, onProgressChanged
 * feeds it, and the COMPLETED, FAILED or CANCELED branches close it out.
 */
package hello.wobot.ticketing.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.enumClasses.Constants;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileListener implements TransferListener {
    /**
     * Counts completed transfers across all instances; it is read only by the log line in
     * onStateChanged.
     */
    private static int count = 0;
    String fileName;
    File file;
    JSONObject object;
    UploadNotify uploadNotify;
    TransferUtility utility;
    TransferObserver observer;
    /**
     * Static so that a builder created on IN_PROGRESS survives for later progress and final-state
     * callbacks with the same transfer id. Entries are added here but never removed in this class.
     */
    static HashMap<Integer, NotificationCompat.Builder> notificationMap = new HashMap<>();
    Context context;
    ProgressDialog progressDialog;
    Boolean dialog = false;


    public UploadFileListener(String fileName, File file, JSONObject object, Context context, TransferUtility utility, TransferObserver observer, UploadNotify uploadNotify) {
        this.fileName = fileName;
        this.file = file;
        this.object = object;
        this.context = context;
        this.utility = utility;
        this.observer = observer;
        this.uploadNotify = uploadNotify;

    }

    @Override
    public void onStateChanged(final int id, TransferState state) {

        // Every state change schedules a check 180000 ms (three minutes) later. The check cancels
        // the transfer unless the observer then reports COMPLETED.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!observer.getState().name().equalsIgnoreCase("COMPLETED"))
                    utility.cancel(id);
            }
        }, 1000 * 60 * 3);

        if (state.name().equalsIgnoreCase("IN_PROGRESS")) {
            // Audio gets the blocking dialog; any other or missing file_type gets a notification.
            if (object.optString("file_type").equals("audio")) {
                createProgressDialog();
            } else {
                createNotification(id);
            }
        } else if (state.name().equalsIgnoreCase("COMPLETED")) {
            String url = Constants.fileStoreUrl + "wobotbucket/" + fileName;
            try {

                // For toggleItemList the URL replaces image_url when that key already exists and
                // otherwise goes into score. Every other action receives the name and URL under
                // file_name and file.
                if (object.optString("action").equalsIgnoreCase("toggleItemList")) {
                    if (object.has("image_url")) {
                        object.put("image_url", url);
                    } else {
                        object.put("score", url);
                    }

                } else {
                    object.put("file_name", fileName);
                    object.put("file", url);
                }
                object.toString();

                Log.d("Counter", "" + count);
                Log.d("Inside ", " onStateChanged " + object);
                count++;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A map entry exists only for non-audio uploads, so this picks the notification over
            // the dialog. The success notification is posted and then cancelled straight away.
            if (notificationMap.containsKey(id)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.Builder builder = notificationMap.get(id);
                    builder.setContentTitle("Uploaded Successfully");
                    builder.setContentText(fileName);
                    builder.setOngoing(false);
                    notificationManager.notify(id, builder.build());
                    notificationManager.cancel(id);
                }
            } else if (progressDialog != null) {
                progressDialog.dismiss();
                uploadNotify.uploadSuccessful();
            }
        } else if (state.name().equalsIgnoreCase("FAILED") || state.name().equalsIgnoreCase("CANCELED")) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationMap.containsKey(id)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //Intent used after the upload failure...
                    Intent intent = new Intent(context, HomeActivity.class);
                    // HomeActivity receives the file name, the request JSON and the File it needs
                    // to start the upload again.
                    intent.putExtra("RETRY", "RETRY");
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("JSONObject", object.toString());
                    intent.putExtra("file", file);
                    // A unique action stops this intent from matching an earlier PendingIntent
                    // with request code 0, so each failure carries its own extras.
                    intent.setAction(Long.toString(System.currentTimeMillis()));
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    NotificationCompat.Builder builder = notificationMap.get(id);
                    builder.setContentTitle("Uploading Failed Tap To Retry");
                    builder.setContentText(fileName);
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);
                    notificationManager.notify(id, builder.build());
                }
            } else if (progressDialog != null) {
                progressDialog.dismiss();
                Toast.makeText(context, "Your file is not posted, please try again", Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationMap.containsKey(id)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Here the bar's maximum is the raw byte total narrowed to int, not the 100 set
                // when the notification was created.
                notificationManager.notify(id, notificationMap.get(id).setProgress((int) bytesTotal, (int) bytesCurrent, false).build());
            }
        } else if (progressDialog != null) {
            try {
                // Percentage for the 0-100 dialog: 512 of 2048 bytes gives 25. A zero total throws
                // ArithmeticException, which the catch swallows, leaving the bar unchanged.
                Integer value = (int) ((bytesCurrent * 100) / bytesTotal);
                Log.d("Progress Value", String.valueOf(value));
                progressDialog.setProgress(value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int id, Exception ex) {
        // Shows the same toast as a failed audio upload, whatever the file type.
        ex.printStackTrace();
        Toast.makeText(context, "Your file is not posted, please try again", Toast.LENGTH_LONG).show();
    }

    private void createNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setOngoing(true)
                .setContentTitle("Uploading....")
                .setContentText(fileName)
                .setProgress(100, 0, false)
                .setSmallIcon(R.drawable.ic_app_icon)
                .setColor(Color.parseColor("#107AB1"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        }
        // Stored under the transfer id so that onProgressChanged and onStateChanged can later find
        // this notification and post it again.
        notificationMap.put(id, builder);
        notificationManager.notify(id, notification);

    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Uploading..");
        progressDialog.setIndeterminate(false);
        // A max of 100 matches the percentage computed in onProgressChanged.
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // Non-cancelable, so the dialog stays up until a COMPLETED, FAILED or CANCELED callback
        // dismisses it.
        progressDialog.setCancelable(false);
    }
}
