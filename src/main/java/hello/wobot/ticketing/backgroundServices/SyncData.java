/*
 * Runs a repeating loop that pushes locally stored action requests, job comments and company
 * comments to the server and starts media uploads. A static Handler reruns the SendAllData
 * runnable, first 500 ms after onCreate or onHandleWork and then every 5 s from
 * syncDataWithServer, for as long as the stored authKey is non-empty. Each tick reads pending rows
 * from DatabaseHandler, sends them through WebCall and sets a pending flag for that kind.
 * onCallComplete clears the flag and, on status "1", deletes the sent rows or marks them synced. A
 * tick with an empty appId or no network sends nothing but still reschedules.
 */
package hello.wobot.ticketing.backgroundServices;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.enumClasses.UploadStatus;
import hello.wobot.ticketing.pojoClasses.ActionRequestData;
import hello.wobot.ticketing.pojoClasses.AddTicketData;
import hello.wobot.ticketing.pojoClasses.CompanyChatData;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.UploadFileTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncData extends JobIntentService implements CallCompleteCallback {
    private static final String TAG = "TAGTICKETING_SAVEDATA";
    /**
     * Static so that onHandleWork can reuse the runnable made in onCreate; being an inner class,
     * it calls syncDataWithServer on the instance that created it.
     */
    private static SendAllData sendAllData;
    /**
     * Shared by all instances, and all its callbacks are cleared before every post, so at most one
     * tick is queued at a time.
     */
    private static Handler mHandler = new Handler();
    private Context context;
    /**
     * appId and authKey are read from it once, in onCreate, so a value stored later is not seen by
     * this instance.
     */
    private SharedPreferences sharedPreferences = AppController.getSharedPreferences();
    private String appId, authKey;
    private DatabaseHandler dataBaseClass;
    /**
     * Local row ids of the comments in the last batch of each chat kind, reset to an empty array
     * after a status "1" response.
     */
    private JSONArray jobCommentsIDs, companyChatIDs;
    private JSONArray actionReqArray;
    /**
     * Holds exactly the batch sent by the last action-request call. A SAVEALLDATA_CODE success
     * deletes this list, so it is not replaced before that response arrives.
     */
    private List<ActionRequestData> actionList = new ArrayList<>();
    /**
     * Set while a call of that kind awaits its response; a tick sends no new batch of that kind
     * until then, so a response marks only the rows it carried.
     */
    private boolean actionCallPending, jobChatCallPending, companyChatCallPending;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "SaveAllDataService Created");
        context = this;
        authKey = sharedPreferences.getString("authKey", "");
        appId = sharedPreferences.getString("appId", "");
        dataBaseClass = new DatabaseHandler(context);
        // The runnable is made anew for this instance, so the loop sends with the session that is
        // stored now. Clearing all callbacks first means the 500 ms first run replaces any tick
        // still pending.
        sendAllData = new SendAllData();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(sendAllData, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop by removing the queued tick of the current runnable.
        mHandler.removeCallbacks(sendAllData);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    // This method is user to sync data to server;
    public void syncDataWithServer() {
        if (appId != null && !appId.equals(""))
            if (CommonMethods.isNetworkAvailable(context))
                actionSyncTask(context);
        // Rescheduled as soon as the sends have been started, not after they finish, because each
        // WebCall runs asynchronously; a tick 5 s later skips any kind whose call is still
        // pending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(sendAllData, 5 * 1000);
    }

    /**
     * Each step sends its own asynchronous WebCall, so responses can come back in any order. The
     * call codes tell them apart in onCallComplete.
     */
    private void actionSyncTask(Context context) {
        try {
            syncActionRequests();  // Pushing New Action Requests to Server.
            syncJobsData();        // Checks for unsynced jobs
            // Uploads go through UploadFileTask rather than WebCall, so this class keeps no
            // pending flag for them.
            uploadJobFiles();      // Upload Media Files
            syncJobChat();         // Performing operations on Job Comments
            syncCompanyChat();      // Performing operations on Company Comments
            uploadCompanyChatFiles(); // Upload Media Files.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncActionRequests() {
        if (actionCallPending) return;
        try {
            // Rebuilt on every tick, so when the database returns no rows the array stays empty
            // and no call is made.
            actionReqArray = new JSONArray();
            actionList.clear();
            // The list is replaced by the database result, which may be null, hence the null check
            // below.
            actionList = dataBaseClass.getActionRequest();
            if (actionList != null && actionList.size() > 0) {
                for (int i = 0; i < actionList.size(); i++) {
                    // Each stored row holds a JSON object as text. A row that won't parse throws
                    // and ends the loop; the rows already put in the array are still sent below,
                    // because the send sits outside the try.
                    JSONObject dataObject = new JSONObject(actionList.get(i).getData());
                    actionReqArray.put(dataObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (actionReqArray != null && actionReqArray.length() > 0)
            callSyncService(actionReqArray.toString());
    }

    // Only logs when there are unsynced jobs; nothing is sent to the server here.
    private void syncJobsData() {
        try {
            if (dataBaseClass.getUnsyncedJobs().length() > 0) {
                Log.e(TAG, "saveTicketingJobs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void syncJobChat() {
        if (jobChatCallPending) return;
        try {
            // Returns an object with the comments under "comments" and their row ids under
            // "localIDs", or null.
            JSONObject commentsObj = dataBaseClass.getUnSyncedJobComments(appId, authKey);
            if (commentsObj != null) {
                if (commentsObj.has("comments")) {
                    JSONArray jobCommentsArray = commentsObj.optJSONArray("comments");
                    Log.e(TAG, "saveCompleteData");
                    if (jobCommentsArray != null && jobCommentsArray.length() > 0)
                        callSyncService(jobCommentsArray.toString(), "JOBCHAT");
                }
                // The local ids are kept so a SAVE_JOB_COMMENTS_CODE success can mark exactly these
                // comment rows as synced.
                jobCommentsIDs = commentsObj.optJSONArray("localIDs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncCompanyChat() {
        if (companyChatCallPending) return;
        try {
            JSONObject commentsObj = dataBaseClass.getUnSyncedCompanyComments(appId, authKey);
            if (commentsObj != null) {
                if (commentsObj.has("comments")) {
                    JSONArray companyCommentsArray = commentsObj.optJSONArray("comments");
                    if (companyCommentsArray != null && companyCommentsArray.length() > 0) {
                        Log.e(TAG, "saveCompleteData");
                        callSyncService(companyCommentsArray.toString(), "COMPANYCHAT");
                    }
                }
                // Kept for the SAVE_COMPANYCHAT_CODE success, which marks these company comment
                // rows as synced.
                companyChatIDs = commentsObj.optJSONArray("localIDs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadJobFiles() {
        try {
            List<JobData.JobsBean.ChatsBean> chatList = dataBaseClass.getUploadPendingJobChats();
            if (chatList != null && chatList.size() > 0) {
                // At most five uploads start per tick. With 8 pending rows, the first 5 in list
                // order start now.
                int length = (chatList.size() > 5
                        ? 5 : chatList.size());
                for (int i = 0; i < length; i++) {
                    new UploadFileTask(this, chatList.get(i)).execute();
                    // Each row is marked UPLOADING right after its task is started.
                    dataBaseClass.updateUploadStatus(null, String.valueOf(chatList.get(i).getLocal_id()), UploadStatus.UPLOADING.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadCompanyChatFiles() {
        try {
            List<CompanyChatData.DataBean> companyChatDataList = dataBaseClass.getUploadPendingCompanyChats();
            if (companyChatDataList != null && companyChatDataList.size() > 0) {
                // The same five-per-tick cap as for job chat files.
                int length = (companyChatDataList.size() > 5
                        ? 5 : companyChatDataList.size());
                for (int i = 0; i < length; i++) {
                    new UploadFileTask(this, companyChatDataList.get(i)).execute();
                    dataBaseClass.updateCompanyChatUploadStatus(null, String.valueOf(companyChatDataList.get(i).getLocalId()), UploadStatus.UPLOADING.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the loop with a 500 ms first tick. An existing runnable is kept, and it still calls
     * into the instance that created it.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Log.i(TAG, "SaveAllDataService Created");
        context = this;
        dataBaseClass = new DatabaseHandler(context);
        if (sendAllData == null) {
            sendAllData = new SendAllData();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(sendAllData, 500);
    }

    /**
     * Posts jobs as saveTicketingJobs under SAVE_TICKETINGJOBS_CODE, and onCallComplete passes
     * that response to handleSyncJobResponse. Unlike the other sends, this one sets no pending
     * flag.
     */
    private void saveUnSyncedJobs(JSONArray jobArray) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appId", appId);
            params.put("authKey", authKey);
            params.put("action", "saveTicketingJobs");
            params.put("job_template", "3");
            params.put("jobs", jobArray.toString());
            Log.e(TAG, params.keySet().toString());
            new WebCall(context, this, params, Constants.SAVE_TICKETINGJOBS_CODE, false, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SAVEALLDATA_CODE: on status "1" the response deletes the rows held in actionList.
     */
    private void callSyncService(String jobArray) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appId", appId);
            params.put("authKey", authKey);
            params.put("action", "saveCompleteData");
            params.put("job_template", "3");
            params.put("data", jobArray);
            // Only the parameter names are logged, not appId, authKey or the data.
            Log.e(TAG, params.keySet().toString());
            new WebCall(context, this, params, Constants.SAVEALLDATA_CODE, false, false).execute();
            // Set only after execute returns. If building or starting the call throws, the flag
            // stays false and the next tick tries again.
            actionCallPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * chatType picks SAVE_JOB_COMMENTS_CODE (job chat) or SAVE_COMPANYCHAT_CODE (company chat) so
     * the response marks the right table. Any other chatType sends nothing.
     */
    private void callSyncService(String jobArray, String chatType) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appId", appId);
            params.put("authKey", authKey);
            params.put("action", "saveCompleteData");
            params.put("job_template", "3");
            params.put("data", jobArray);
            Log.e(TAG, params.keySet().toString());
            // equalsIgnoreCase, so "jobchat" in any case also matches.
            if (chatType.equalsIgnoreCase("JOBCHAT")) {
                new WebCall(context, this, params, Constants.SAVE_JOB_COMMENTS_CODE, false, false).execute();
                jobChatCallPending = true;
            } else if (chatType.equalsIgnoreCase("COMPANYCHAT")) {
                new WebCall(context, this, params, Constants.SAVE_COMPANYCHAT_CODE, false, false).execute();
                companyChatCallPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallComplete(String jsonString, int callCode) {
        if (callCode == Constants.SAVEALLDATA_CODE) {
            // Cleared before parsing, so a null or non-JSON response still lets the next tick send
            // again; the rows were not deleted, so they are sent again.
            actionCallPending = false;
            try {
                JSONObject response = new JSONObject(jsonString);
                if (response.optString("status").equalsIgnoreCase("1")) {
                    dataBaseClass.deleteActionRequests(actionList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callCode == Constants.SAVE_TICKETINGJOBS_CODE) {
            handleSyncJobResponse(jsonString);
        } else if (callCode == Constants.SAVE_JOB_COMMENTS_CODE) {
            handleJobCommentsSyncResponse(jsonString);
        } else if (callCode == Constants.SAVE_COMPANYCHAT_CODE) {
            handleCompanyComentSyncResponse(jsonString);
        }
    }

    private void handleCompanyComentSyncResponse(String jsonString) {
        // Cleared before parsing for the same reason as actionCallPending; unmarked rows are
        // picked up again on a later tick.
        companyChatCallPending = false;
        try {
            JSONObject response = new JSONObject(jsonString);
            if (response.optString("status").equalsIgnoreCase("1")) {
                dataBaseClass.updateCompanyCommentSyncStatus(companyChatIDs);
                companyChatIDs = new JSONArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleJobCommentsSyncResponse(String jsonString) {
        // Cleared before parsing, as for company chat.
        jobChatCallPending = false;
        try {
            JSONObject response = new JSONObject(jsonString);
            if (response.optString("status").equalsIgnoreCase("1")) {
                dataBaseClass.updateJobCommentSyncStatus(jobCommentsIDs);
                jobCommentsIDs = new JSONArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSyncJobResponse(String jsonString) {
        try {
            Gson gson = new Gson();
            AddTicketData responseObj = gson.fromJson(jsonString, AddTicketData.class);
            // Gson leaves the list null when the response has no jobs field; getJobs().size() then
            // throws and the exception is caught, so no row changes.
            if (responseObj.getJobs().size() > 0) {
                for (int i = 0; i < responseObj.getJobs().size(); i++) {
                    AddTicketData.JobsBean jobObj = responseObj.getJobs().get(i);
                    // Per job, status 0 deletes the local row by its local id, 1 updates it with
                    // the server's data, and any other status leaves it as it is.
                    switch (jobObj.getStatus()) {
                        case 0:
                            dataBaseClass.deleteJobDataWithLocalID(jobObj.getLocal_id());
                            break;
                        case 1:
                            dataBaseClass.updateJobData(jobObj);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SendAllData implements Runnable {
        @Override
        public void run() {
            // An empty authKey makes this tick do nothing, and since only syncDataWithServer
            // reposts, the loop ends until onCreate or onHandleWork posts again.
            if (!authKey.isEmpty()) {
                syncDataWithServer();
            }
        }
    }
}
