/*
 * Holds the app's shared settings as static members: the server endpoint and file-store URLs,
 * string action names and numeric action codes, a process-wide list of paths, and a
 * network-connectivity check. The two URLs read their system properties once, when the class is
 * first loaded, so setting "ticketing.endpoint" or "ticketing.filestore" after that has no effect
 * on them. The list is the only mutable state, and every caller shares it.
 */
package hello.wobot.ticketing.enumClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Constants {
    /**
     * Package-private, so code outside this package reaches the default endpoint only through
     * urlLogIn.
     */
    static final String CommonUrl = "https://app.vendor-portal.example/vendor/";

    /**
     * The endpoint URL: this base followed by the endpoint file name, unless the setting
     * "ticketing.endpoint" (a system property) names another.
     */
    public final static String urlLogIn = System.getProperty("ticketing.endpoint", CommonUrl + "MobileEndPoint.php");

    /**
     * The attachment store: its base URL, the setting "ticketing.filestore" (a system property).
     * Files of the bucket lie under fileStoreUrl + bucket + "/".
     */
    public final static String fileStoreUrl = System.getProperty("ticketing.filestore", "https://s3.amazonaws.com/");

    public static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";
    public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";

    //Actions...
    public static final String LOGIN_ACTION = "appLogin";
    /**
     * Each name is sent as a plain string, so it must match the server's spelling exactly, letter
     * for letter.
     */
    public static final String MASTER_DATA_ACTION = "fetchTicketingMasterData";
    public static final String SAVEALLDATA = "saveCompleteData";
    public static final String FETCHDATA = "fetchTicketingNotificationsNew";
    public static final String ADDTICKETINGJOB = "addTicketingJob";
    public static final String FETCHCOMPANYCHAT = "fetchCompanyChat";
    public static final String FETCH_OPENJOBS = "fetchOpenTicketingJobs";
    public static final String FETCH_CLOSEJOBS = "fetchClosedTicketingJobs";
    public static final String SAVE_TICKETINGJOBS = "saveTicketingJobs";
    public static final String FETCH_NOTIFICATION = "fetchNotifications";
    public static final String MARK_ALLREAD = "markAllViewed";
    public static final String VIEW_NOTIFICATION = "viewNotification";
    public static final String FORGOT_PASSWORD = "forgotPassword";
    public static final String CHANGE_PASSWORD = "changePasssword";
    public static final String GET_SELECTED_JOB = "getSelectedJobs";
    public static final String FETCH_ALLJOBS = "fetchAllTicketingJobs";
    public static final String FETCH_JOB_DETAILS = "fetchTicketingJobDetails";
    public static final String FETCH_JOBCOMMENTS = "fetchComments";

    //Action Codes...
    public static final int LOGIN_CODE = 1;
    /**
     * The codes run from 1 through 20 with no value repeated, so each can tell one request kind
     * apart from the others.
     */
    public static final int MASTER_DATA_CODE = 2;
    public static final int SAVEALLDATA_CODE = 3;
    public static final int FETCHDATA_CODE = 4;
    public static final int ADDTICKETINGJOB_CODE = 5;
    public static final int FETCHCOMPANYCHAT_CODE = 6;
    public static final int FETCH_OPENJOBS_CODE = 7;
    public static final int FETCH_CLOSEJOBS_CODE = 8;
    public static final int SAVE_TICKETINGJOBS_CODE = 9;

    public static final int SAVE_JOB_COMMENTS_CODE = 10;
    public static final int SAVE_COMPANYCHAT_CODE = 11;
    public static final int FETCH_NOTIFICATION_CODE = 12;
    public static final int MARK_ALLREAD_CODE = 13;
    public static final int VIEW_NOTIFICATION_CODE = 14;
    public static final int FORGOT_PASSWORD_CODE = 15;
    public static final int CHANGE_PASSWORD_CODE = 16;
    public static final int GET_SELECTED_JOB_CODE = 17;
    public static final int FETCH_ALLJOBS_CODE = 18;
    public static final int LOGOUT_CODE = 19;
    public static final int FETCH_JOBCOMMENTS_CODE = 20;




    /**
     * Created once for the whole process and never reset here; ArrayList is not synchronized, so
     * callers on different threads must coordinate their access.
     */
    public static ArrayList<String> pathList = new ArrayList<>();

    /**
     * Reports true while the active network is either connected or still connecting, so a request
     * can still fail right after a true result.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network (for example, airplane mode) this is null, and the check below
        // returns false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
