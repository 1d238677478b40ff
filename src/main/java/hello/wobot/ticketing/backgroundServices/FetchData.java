/*
 * Polls the server in the background for ticketing notifications and stores what comes back.
 * `setUpData` reads the auth key and app id from shared preferences, builds a new `GetData`
 * runnable, and posts it after 12 s on a static `Handler`. Each run sends a `WebCall` and reposts
 * itself for 120 s later. Replies return through `onCallComplete`, which routes them by request
 * code. A notification reply can update stored counts, insert jobs, delete jobs, and start a
 * company-chat fetch whose rows are also stored. Database writes run on freshly started threads,
 * and all static fields are shared by every instance.
 */
package hello.wobot.ticketing.backgroundServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.SplashActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.fragment.TicketsHomeFragment;
import hello.wobot.ticketing.pojoClasses.CompanyChatData;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.pojoClasses.NotificationStructure;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.Preference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchData extends JobIntentService implements CallCompleteCallback {
    private static final String TAG = "TAGTICKETING_NOTI";
    /**
     * Replaced wholesale by each notification reply that has the key. Because it is static, all
     * instances see the latest one.
     */
    private static List<NotificationStructure.NotificationsBean> notificationStructure = new ArrayList<>();
    private static List<JobData.JobsBean> jobData = new ArrayList<>();
    /**
     * Read when the class is initialised, so `AppController` must already have its preferences
     * available at that point.
     */
    private static SharedPreferences sharedPreferences = AppController.getSharedPreferences();
    /**
     * Built during class initialisation with the looper of that thread, and static, so all
     * instances share one queue. Clearing it with `removeCallbacksAndMessages(null)` drops every
     * pending poll, whichever instance posted it.
     */
    public static Handler handler = new Handler();
    public static GetData getData;
    private static DatabaseHandler dataBaseClass;
    private String authKey;
    private String appId;
    private Context context;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Every enqueued work item restarts the cycle: pending polls are removed and the first new
        // one runs 12 s later with freshly read credentials.
        setUpData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // `onCreate` also runs `setUpData`, so a newly created service that receives work runs it
        // twice. The second call removes the first call's post, leaving one pending poll.
        setUpData();
    }

    private void setUpData() {
        dataBaseClass = new DatabaseHandler(this);
        context = this;
        // Read once per `setUpData`. Later logins or logouts reach the polls only after
        // `setUpData` runs again.
        authKey = sharedPreferences.getString("authKey", "");
        appId = sharedPreferences.getString("appId", "");
        // Made anew for this instance, so the polls use the session that is stored now.
        getData = new GetData();
        // Without this clear, each `setUpData` call would start an additional two-minute chain
        // alongside the existing ones.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(getData, 12000);
        Log.i(TAG, "FetchData Created");

    }

    // Polls the server for ticketing notifications and reschedules itself every two minutes.
    public class GetData implements Runnable {
        /**
         * A private constructor, so runnables are created only by `FetchData`'s own code.
         */
        private GetData() {
        }

        @Override
        public void run() {
            try {
                // If the key is empty or there is no network, the request is skipped but the poll
                // is still rescheduled. Polling therefore resumes once the network returns, though
                // the key is not re-read.
                if (!authKey.isEmpty()) {
                    if (CommonMethods.isNetworkAvailable(context)) {
                        HashMap<String, String> hmap = new HashMap<>();
                        hmap.put("appId", appId);
                        hmap.put("authKey", authKey);
                        hmap.put("job_template", "3");
                        hmap.put("action", "fetchTicketingNotificationsNew");

                        // `FetchData.this` is the callback, and `FETCHDATA_CODE` makes
                        // `onCallComplete` route the reply to `handleNotificationResponse`.
                        new WebCall(context, FetchData.this, hmap, Constants.FETCHDATA_CODE, false, false).execute();
                    }
                }
                // The repost uses the static `getData`, not `this`. After a later `setUpData`, the
                // chain continues with the newest instance's runnable and credentials.
                if (getData == null) {
                    getData = new GetData();
                }

                // 120000 ms is two minutes. Clearing first keeps a single pending poll, even if
                // one was posted elsewhere in the meantime.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(getData, 120000);
            } catch (Exception e) {
                // An exception thrown before `postDelayed` ends the chain until `setUpData` runs
                // again.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only posts of the current static runnable, which stops polling when the service
        // is destroyed.
        handler.removeCallbacks(getData);
    }

    /**
     * The response goes to handleCompanyChatData. Failures are only logged.
     */
    private void fetchCompanyChat() {
        // Uses this instance's `appId` and `authKey`, as set by the last `setUpData` on it.
        try {
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("action", "fetchCompanyChat");
            hmap.put("appId", appId);
            hmap.put("authKey", authKey);
            hmap.put("job_template", "3");

            new WebCall(this, this, hmap, Constants.FETCHCOMPANYCHAT_CODE, false, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallComplete(String result, int requestID) {
        // Unknown request codes are ignored.
        switch (requestID) {
            case Constants.FETCHDATA_CODE:
                handleNotificationResponse(result);
                break;
            case Constants.FETCHCOMPANYCHAT_CODE:
                handleCompanyChatData(result);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the sections "notifiacations", "jobs", "job_counts" and "counts", each only if its
     * key is present. An exception anywhere skips every later section. For example, a malformed
     * body fails at the parse below and changes nothing.
     */
    private void handleNotificationResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray deletableJob = new JSONArray();
            Boolean isCallRequired = false;
            if (jsonObject.has("notifiacations")) {
                Type type = new TypeToken<List<NotificationStructure.NotificationsBean>>() {
                }.getType();
                notificationStructure = new Gson().fromJson(jsonObject.optString("notifiacations"), type);

                if (notificationStructure != null && notificationStructure.size() > 0) {
                    for (int i = 0; i < notificationStructure.size(); i++) {

                        notificationStructure.get(i).getIs_hidden().equalsIgnoreCase("0");
                        // The flag is set at most once per reply. With notifications of types 4, 5
                        // and 4, there is one chat fetch and one job id queued for deletion.
                        if (notificationStructure.get(i).getNotification_type().equalsIgnoreCase("4")) {
                            isCallRequired = true;
                        }
                        if (notificationStructure.get(i).getNotification_type().equalsIgnoreCase("5")) {
                            // A type "5" notification whose `additional_param` is null throws
                            // here, and the rest of the reply is skipped.
                            deletableJob.put(notificationStructure.get(i).getAdditional_param().getJob_id());
                        }

                    }
                }
                if (isCallRequired) {
                    fetchCompanyChat();
                }
                if (deletableJob.length() > 0) {
                    // Deletion is started only after the chat fetch, if one is needed, has been
                    // sent.
                    deleteJobs(deletableJob);
                }
            }
            if (jsonObject.has("jobs")) {
                Type type = new TypeToken<List<JobData.JobsBean>>() {
                }.getType();
                jobData = new Gson().fromJson(jsonObject.optString("jobs"), type);
                // The insert runs on its own thread, so the response handler does not wait on the
                // database. It stores this reply's jobs, whatever a later reply puts in jobData.
                final List<JobData.JobsBean> replyJobs = jobData;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dataBaseClass.insertNotificationJobData(replyJobs);
                    }
                }).start();
            }
            if (jsonObject.has("job_counts")) {
                // If "job_counts" is not an object, this yields null, the next line throws, and
                // the "counts" section is skipped.
                JSONObject jobCountsObj = jsonObject.optJSONObject("job_counts");
                // `optString` stores "" for a missing count.
                Preference.setString(context, "open_count", jobCountsObj.optString("open"));
                Preference.setString(context, "close_count", jobCountsObj.optString("closed"));
                Preference.setString(context, "overdue_count", jobCountsObj.optString("overdue"));
                // Counts are saved before the fragment's static refresh is called.
                TicketsHomeFragment.setTicketsCounts();
            }
            if (jsonObject.has("counts")) {
                String notificationCount;
                JSONObject statObj = jsonObject.optJSONObject("counts");
                if (statObj != null) {
                    notificationCount = statObj.optString("not_viewed");
                    // Saved before the static `HomeActivity` refresh is called.
                    sharedPreferences.edit().putString("notification_count", notificationCount).apply();
                    HomeActivity.setTicketNotificationCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCompanyChatData(String result) {
        try {
            Gson gson = new Gson();
            // Parsing happens before the thread starts, so a malformed or missing response is caught
            // here and nothing is inserted.
            final CompanyChatData chatData = gson.fromJson(result, CompanyChatData.class);
            final List<CompanyChatData.DataBean> rows = chatData.getData();
            Thread dataInsertThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uses the rows captured before the thread started, not a field a later reply
                    // could change.
                    dataBaseClass.insertCompanyChat(rows, true);
                }
            });
            dataInsertThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one high-priority notification whose tap opens the screen chosen by
     * `getNotificationIntent`. The message is rendered as HTML in both the collapsed and expanded
     * text.
     */
    private void generateJobNotification(Context context, NotificationStructure.NotificationsBean pushMessage) {
        int id;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent ticketIntent = getNotificationIntent(pushMessage);
        Date d = new Date();
        // The cast keeps only the low 32 bits of the millisecond time, so the id may be negative.
        // Two notifications get the same id only if posted in the same millisecond. The id is also
        // the request code, so each notification's pending intent keeps its own extras.
        id = (int) d.getTime();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                ticketIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        mBuilder.setContentText(Html.fromHtml(pushMessage.getMessage()));
        mBuilder.setSmallIcon(R.drawable.ic_app_icon).setColor(Color.parseColor("#EF476F"));
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(pushMessage.getMessage())));
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.RED, 3000, 3000);
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Notification channels exist only from Android O on. Creating the channel on every
        // notification is harmless, because an existing id is reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("3", "Job Status", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId("3");
        }
        mNotificationManager.notify(id, mBuilder.build());
    }

    /**
     * Type "3" opens ticket details with the job id, type "4" opens the home screen, and any other
     * type opens the splash screen. Every branch clears the task. Uses the instance `context`, so
     * `setUpData` must have run first.
     */
    private Intent getNotificationIntent(NotificationStructure.NotificationsBean pushMessage) {
        Intent ticketIntent;
        if (pushMessage.getNotification_type().equalsIgnoreCase("3")) {
            ticketIntent = new Intent(context, TicketDetailsActivity.class);
            ticketIntent.putExtra("JOBID", pushMessage.getAdditional_param().getJob_id());
            ticketIntent.putExtra("NOTIFICATION", "FROM");
            ticketIntent.putExtra("NOTIFICATIONACTIVITY", "FROM");
            ticketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (pushMessage.getNotification_type().equalsIgnoreCase("4")) {
            ticketIntent = new Intent(context, HomeActivity.class);
            ticketIntent.putExtra("NOTIFICATION", "FROM");
            ticketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else {
            ticketIntent = new Intent(context, SplashActivity.class);
            ticketIntent.putExtra("NOTIFICATION", "FROM");
            ticketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return ticketIntent;
    }

    /**
     * One background thread deletes the ids in array order. An entry that cannot be read is
     * printed and skipped, and the loop goes on with the rest.
     */
    private void deleteJobs(final JSONArray array) {
        Thread dataInsertThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        dataBaseClass.deleteJob(array.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        dataInsertThread.start();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // `super` is not called, so a start command is not queued as JobIntentService work. If the
        // system recreates the service, `onCreate` runs `setUpData` again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
