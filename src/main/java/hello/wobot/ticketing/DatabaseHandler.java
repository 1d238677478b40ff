/*
 * Keeps an on-device SQLite copy of the ticketing data. It holds master lookup lists (regions,
 * cities, issues, sub-issues, statuses, tags, executives), jobs with their assigned executives and
 * chat messages, company chat, queued action strings and queued upload requests. Every method
 * works through the one `database` handle that openDatabase opens lazily, and most public methods
 * call openDatabase first. A job created on the device is stored with job id 0 until updateJobData
 * writes the server id onto it. Chats whose id is 0 and status is UPLOADED are packed into JSON by
 * the getUnSynced methods and then cleared by the matching update...SyncStatus method. Nearly
 * every method catches its own exceptions, prints the stack trace and returns null, an empty JSON
 * value or nothing.
 */
package hello.wobot.ticketing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hello.wobot.ticketing.enumClasses.UploadStatus;
import hello.wobot.ticketing.pojoClasses.ActionRequestData;
import hello.wobot.ticketing.pojoClasses.AddTicketData;
import hello.wobot.ticketing.pojoClasses.CompanyChatData;
import hello.wobot.ticketing.pojoClasses.DashboardData;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.pojoClasses.MasterData;
import hello.wobot.ticketing.pojoClasses.UplaodData;
import hello.wobot.ticketing.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper calls onCreate when no database file exists yet and onUpgrade when the stored
 * schema version is below DATABASE_VERSION. Both happen inside getWritableDatabase, which
 * openDatabase calls.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Log tag used when the job insert methods print the local row id each insert returned.
     */
    private static final String TAG = "DATABASE_LOGS";

    private static final String DATABASE_NAME = "wobot_ticketing";
    /**
     * Raising this number makes the framework run onUpgrade on existing installs. That drops and
     * recreates every table, so all stored jobs, chats and queued requests are lost.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared handle used by every query and update. It stays null until openDatabase runs, so
     * methods that skip openDatabase depend on an earlier call having opened it.
     */
    private SQLiteDatabase database;
    /**
     * Context kept from the constructor. openDatabase and the CommonMethods date conversions for
     * job start dates both use it.
     */
    private Context context;

    /**
     * Each column constant serves three roles: schema column name, ContentValues key on insert,
     * and getColumnIndex name on read. Renaming one changes the schema, and the change only
     * reaches existing installs through onUpgrade.
     */
    private static final String REGION_ID = "region_id",
            REGION_NAME = "region_name",
            REGION_ACTIVE = "region_active_status";

    /**
     * CITIES_PARENT_ID is the column getCitiesList filters on. CITIES_REGION_ID and
     * CITIES_REGION_NAME are stored alongside it as separate copies.
     */
    private static final String CITIES_ID = "cities_id",
            CITIES_NAME = "cities_name",
            CITIES_ACTIVE = "cities_active_status",
            CITIES_COMPANY_ID = "cities_company_id",
            CITIES_PARENT_ID = "cities_parent_id",
            CITIES_REGION_ID = "cities_region_id",
            CITIES_REGION_NAME = "cities_region_name";

    private static final String ISSUE_ID = "issue_id",
            ISSUE_NAME = "issue_name",
            ISSUE_ACTIVE = "issue_active_status";

    /**
     * Sub-issue rows carry copies of the issue, tag and TAT names and ids, so one sub-issue row
     * can be shown without joining other tables. SI_ISSUE_ID is the filter column for
     * getSubIssueList.
     */
    private static final String SI_ID = "si_id",
            SI_NAME = "si_name",
            SI_ACTIVE = "si_active_status",
            SI_COMPANY_ID = "si_company_id",
            SI_COLOR = "si_color",
            SI_ISSUE_ID = "si_issue_id",
            SI_ISSUE_NAME = "si_issue_name",
            SI_TAG = "si_tag",
            SI_TAG_ID = "si_tag_id",
            SI_TAT = "si_tat",
            SI_TAT_ID = "si_tat_id";

    private static final String TAG_ID = "tag_id",
            TAG_NAME = "tag_name",
            TAG_ACTIVE = "tag_active_status",
            TAG_COLOR = "tag_color";

    private static final String TAT_ID = "tat_id",
            TAT_NAME = "tat_name",
            TAT_ACTIVE = "tat_active_status";

    private static final String STATUS_ID = "stats_id",
            STATUS_NAME = "status_name",
            STATUS_TYPE = "status_type",
            STATUS_ACTIVE = "status_active";

    /**
     * The actions table is a plain queue: each row holds one request string with an autoincrement
     * id, and deleteActionRequests later removes rows by that id.
     */
    private static final String ACTION_ID = "action_id",
            ACTION_DATA = "action_data";

    private static final String EXECUTIVE_ID = "executive_id",
            EXECUTIVE_LOGIN_ID = "executive_login_id",
            EXECUTIVE_USERNAME = "executive_username",
            EXECUTIVE_NAME = "executive_name",
            EXECUTIVE_MOBILE = "executive_mobile",
            EXECUTIVE_ACTIVE = "executive_active",
            EXECUTIVE_APP_AVAILABLITY = "executive_app_availablity";

    private static final String JC_TITLE = "jc_title";
    /**
     * JC_JOB_LOCALID links a chat to the job's local row id. JC_JOBID links it to the server job
     * id. The readers try the local id first and fall back to the server id. JC_ID holds the
     * server chat id and is 0 for chats the sync queries still treat as unsynced.
     */
    private static final String JC_JOBID = "jc_jobid",
            JC_ID = "jc_id",
            JC_ROOMID = "jc_roomid",
            JC_TYPE = "jc_type",
            JC_MESSAGE = "jc_message",
            JC_FILENAME = "jc_filename",
            JC_FILE = "jc_file",
            JC_IMAGE = "jc_image",
            JC_USER_ID = "jc_userid",
            JC_TIMESTAMP = "jc_timestamp",
            JC_TIME = "jc_time",
            JC_NAME = "jc_name",
            JC_USERNAME = "jc_username",
            JC_THISUSER = "jc_thisuser",
            JC_DATE = "jc_date",
            JC_SHOWDATE = "jc_showdate",
            JC_COLOR = "jc_color",
            JC_UPLOAD_STATUS = "jc_uploadstatus",
            JC_LOCALID = "jc_localid",
            JC_JOB_LOCALID = "jc_joblocalid";

    /**
     * Company chat columns follow the job chat layout without the job links. CC_LOCALID is the row
     * key that the upload-status and sync-status updates address.
     */
    private static final String CC_ID = "cc_id",
            CC_TYPE = "cc_type",
            CC_MESSAGE = "cc_message",
            CC_FILENAME = "cc_filename",
            CC_FILE = "cc_file",
            CC_IMAGE = "cc_image",
            CC_USER_ID = "cc_user_id",
            CC_TIMESTAMP = "cc_timestamp",
            CC_TIME = "cc_time",
            CC_NAME = "cc_name",
            CC_USERNAME = "cc_username",
            CC_THIS_USER = "cc_this_user",
            CC_DATE = "cc_date",
            CC_SHOWDATE = "cc_show_date",
            CC_COLOR = "cc_color",
            CC_TITLE = "cc_title",
            CC_UPLOADSTATUS = "cc_upload_status",
            CC_LOCALID = "cc_localid";

    /**
     * Join table between server job ids and executive ids. One row is stored per pair, with no
     * uniqueness constraint on the pair.
     */
    private static final String JE_JOB_ID = "je_job_id",
            JE_EXECUTIVE_ID = "je_executive_id",
            JE_LOCAL_ID = "je_local_id";

    /**
     * Jobs columns. The image and video columns are named image_url and video_url, unlike the job_
     * prefix the other columns use.
     */
    private static final String JOB_TITLE = "job_title",
            JOB_IMAGE = "image_url",
            JOB_VIDEO = "video_url",
            JOB_REMARKS = "job_remarks",
            JOB_TIME_STATUS_TEXT = "job_time_status_text",
            JOB_TIME_STATUS = "job_time_status",
            JOB_START_DATE = "job_start_date",
            JOB_IS_EDITABLE = "job_is_editable",
            JOB_REGION = "job_region",
            JOB_REGION_ID = "job_region_id",
            JOB_CITY = "job_city",
            JOB_CITY_ID = "job_city_id",
            JOB_ISSUE = "job_issue",
            JOB_ISSUE_ID = "job_issue_id",
            JOB_SUBISSUE = "job_sub_issue",
            JOB_SUBISSUE_ID = "job_sub_issue_id",
            JOB_TAT = "job_tat",
            JOB_TAG = "job_tag",
            JOB_CREATED_BY = "job_created_by",
            JOB_COLOR = "job_color",
            JOB_IS_STARRED = "job_is_starred",
            JOB_STATUS = "job_status",
            JOB_STATUSID = "job_status_id",
            JOB_STATUS_TYPE = "job_status_type",
            JOB_ASSIGNEE_ADDEXECUTIVE = "job_assignee_add_executive",
            JOB_CREATORCHANGE_STATUS = "job_creatorchange_status",
            JOB_IS_ASSIGNED = "job_isassigned",
            JOB_LOCAL_ID = "job_local_id",
            JOB_ID = "job_id";

    /**
     * Upload request columns. Type and local id are INTEGER columns, and UPLOAD_OTHER_DATA holds a
     * free-form string supplied by the caller.
     */
    private static final String UPLOAD_ID = "upload_id",
            UPLOAD_TYPE = "upload_type",
            UPLOAD_FILENAME = "upload_filename",
            UPLOAD_LOCAL_ID = "upload_local_id",
            UPLOAD_OTHER_DATA = "upload_other_data",
            UPLOAD_FULL_NAME = "upload_full_name";

    private static final String OpenCount = "open", ClosedCount = "Closed";


    /**
     * Table names. Every CREATE query below and every DROP in onUpgrade refers to these constants,
     * so a rename must stay consistent across all three places.
     */
    private static final String TABLENAME_REGIONS = "table_regions",
            TABLENAME_CITIES = "table_cities",
            TABLENAME_ISSUES = "table_issues",
            TABLENAME_SUBISSUES = "table_sub_issues",
            TABLENAME_STATUS = "table_status",
            TABLENAME_TATS = "table_tats",
            TABLENAME_TAGS = "table_tags",
            TABLENAME_EXECUTIVES = "table_executives",
            TABLENAME_JOBS = "table_jobs",
            TABLENAME_JOB_EXECUTIVES = "table_job_executives",
            TABLENAME_ACTIONS = "table_actions",
            TABLENAME_UPLOAD_REQUEST = "table_uploadrequest",
            TABLENAME_JOBCOUNT = "job_count",
            TABLENAME_COMPANY_CHAT = "table_company_chat",
            TABLENAME_JOB_CHAT = "table_job_chat";

    /**
     * Master tables use the server id as a TEXT primary key. A list that contains the same id
     * twice makes insertOrThrow throw on the second copy.
     */
    private static final String TABLE_REGION_QUERY = "CREATE TABLE " + TABLENAME_REGIONS
            + "( " + REGION_ID + " TEXT NOT NULL PRIMARY KEY,"
            + REGION_NAME + " TEXT,"
            + REGION_ACTIVE + " TEXT)";

    private static final String TABLE_CITIES_QUERY = " CREATE TABLE " + TABLENAME_CITIES
            + " ( " + CITIES_ID + " TEXT NOT NULL PRIMARY KEY,"
            + CITIES_NAME + " TEXT,"
            + CITIES_COMPANY_ID + " TEXT,"
            + CITIES_PARENT_ID + " TEXT,"
            + CITIES_ACTIVE + " TEXT,"
            + CITIES_REGION_ID + " TEXT,"
            + CITIES_REGION_NAME + " TEXT)";

    private static final String TABLE_ISSUES_QUERY = " CREATE TABLE " + TABLENAME_ISSUES
            + " ( " + ISSUE_ID + " TEXT NOT NULL PRIMARY KEY,"
            + ISSUE_NAME + " TEXT,"
            + ISSUE_ACTIVE + " TEXT)";

    private static final String TABLE_SUBISSUES_QUERY = " CREATE TABLE " + TABLENAME_SUBISSUES
            + " ( " + SI_ID + " TEXT NOT NULL PRIMARY KEY,"
            + SI_NAME + " TEXT, "
            + SI_COMPANY_ID + " TEXT,"
            + SI_ISSUE_ID + " TEXT,"
            + SI_ISSUE_NAME + " TEXT,"
            + SI_ACTIVE + " TEXT,"
            + SI_COLOR + " TEXT,"
            + SI_TAG + " TEXT,"
            + SI_TAG_ID + " TEXT,"
            + SI_TAT + " TEXT,"
            + SI_TAT_ID + " TEXT)";


    private static final String TABLE_TAT_QUERY = "CREATE TABLE " + TABLENAME_TATS
            + "( " + TAT_ID + " TEXT NOT NULL PRIMARY KEY,"
            + TAT_NAME + " TEXT,"
            + TAT_ACTIVE + " TEXT)";

    private static final String TABLE_TAG_QUERY = "CREATE TABLE " + TABLENAME_TAGS
            + "( " + TAG_ID + " TEXT NOT NULL PRIMARY KEY,"
            + TAG_NAME + " TEXT,"
            + TAG_COLOR + " TEXT,"
            + TAG_ACTIVE + " TEXT)";

    private static final String TABLE_STATUS_QUERY = "CREATE TABLE " + TABLENAME_STATUS
            + "( " + STATUS_ID + " TEXT NOT NULL PRIMARY KEY,"
            + STATUS_NAME + " TEXT,"
            + STATUS_TYPE + " TEXT,"
            + STATUS_ACTIVE + " TEXT)";

    private static final String TABLE_EXECUTIVE_QUERY = "CREATE TABLE " + TABLENAME_EXECUTIVES
            + "( " + EXECUTIVE_ID + " TEXT NOT NULL PRIMARY KEY,"
            + EXECUTIVE_LOGIN_ID + " TEXT,"
            + EXECUTIVE_USERNAME + " TEXT,"
            + EXECUTIVE_NAME + " TEXT,"
            + EXECUTIVE_MOBILE + " TEXT,"
            + EXECUTIVE_ACTIVE + " TEXT,"
            + EXECUTIVE_APP_AVAILABLITY + " TEXT)";


    /**
     * job_local_id is an AUTOINCREMENT key and is the only reliable handle for a job row. job_id
     * has no constraint, so rows sharing one job id can coexist, and locally created jobs hold 0
     * until synced.
     */
    private static final String TABLE_JOBS_QUERY = "CREATE TABLE " + TABLENAME_JOBS
            + "( " + JOB_LOCAL_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + JOB_ID + " TEXT,"
            + JOB_TITLE + " TEXT,"
            + JOB_REMARKS + " TEXT,"
            + JOB_START_DATE + " TEXT,"
            + JOB_TIME_STATUS_TEXT + " TEXT,"
            + JOB_TIME_STATUS + " TEXT,"
            + JOB_IS_EDITABLE + " TEXT,"
            + JOB_REGION + " TEXT,"
            + JOB_REGION_ID + " TEXT,"
            + JOB_CITY + " TEXT,"
            + JOB_CITY_ID + " TEXT,"
            + JOB_ISSUE + " TEXT,"
            + JOB_ISSUE_ID + " TEXT,"
            + JOB_SUBISSUE + " TEXT,"
            + JOB_SUBISSUE_ID + " TEXT,"
            + JOB_TAT + " TEXT,"
            + JOB_TAG + " TEXT,"
            + JOB_CREATED_BY + " TEXT,"
            + JOB_COLOR + " TEXT,"
            + JOB_IS_STARRED + " TEXT,"
            + JOB_STATUS + " TEXT,"
            + JOB_STATUSID + " TEXT,"
            + JOB_STATUS_TYPE + " TEXT,"
            + JOB_ASSIGNEE_ADDEXECUTIVE + " TEXT,"
            + JOB_CREATORCHANGE_STATUS + " TEXT,"
            + JOB_IS_ASSIGNED + " TEXT,"
            + JOB_IMAGE + " TEXT,"
            + JOB_VIDEO + " TEXT)";

    private static final String TABLE_ACTION_QUERY = "CREATE TABLE " + TABLENAME_ACTIONS
            + "( " + ACTION_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + ACTION_DATA + " TEXT)";

    /**
     * Each queued upload gets an autoincrement upload_id. deleteUploadRequest uses that id to
     * remove the request after it has been handled.
     */
    private static final String TABLE_UPLOAD_QUERY = "CREATE TABLE " + TABLENAME_UPLOAD_REQUEST
            + "( " + UPLOAD_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + UPLOAD_FILENAME + " TEXT,"
            + UPLOAD_FULL_NAME + " TEXT,"
            + UPLOAD_TYPE + " INTEGER,"
            + UPLOAD_LOCAL_ID + " INTEGER,"
            + UPLOAD_OTHER_DATA + " TEXT)";

    /**
     * cc_localid is the device-side key. cc_id is unconstrained text that holds the server id, 0
     * while unsynced, or the empty string after updateCompanyCommentSyncStatus.
     */
    private static final String TABLE_COMPANY_CHAT_QUERY = "CREATE TABLE " + TABLENAME_COMPANY_CHAT
            + " ( " + CC_LOCALID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + CC_ID + " TEXT,"
            + CC_TYPE + " TEXT,"
            + CC_MESSAGE + " TEXT,"
            + CC_FILENAME + " TEXT,"
            + CC_FILE + " TEXT,"
            + CC_IMAGE + " TEXT,"
            + CC_USER_ID + " TEXT,"
            + CC_TIMESTAMP + " TEXT,"
            + CC_TIME + " TEXT,"
            + CC_NAME + " TEXT,"
            + CC_USERNAME + " TEXT,"
            + CC_THIS_USER + " TEXT,"
            + CC_DATE + " TEXT,"
            + CC_SHOWDATE + " TEXT,"
            + CC_COLOR + " TEXT,"
            + CC_TITLE + " TEXT,"
            + CC_UPLOADSTATUS + " TEXT)";

    /**
     * Local autoincrement key plus the job/executive pair. Rows are replaced per job by
     * insertJobExecutiveData and never updated in place.
     */
    private static final String TABLE_JOBEXEUTIVE_QUERY = "CREATE TABLE " + TABLENAME_JOB_EXECUTIVES
            + "( " + JE_LOCAL_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + JE_JOB_ID + " TEXT,"
            + JE_EXECUTIVE_ID + " TEXT)";

    /**
     * jc_joblocalid is INTEGER, while jc_jobid is TEXT. Callers pass the local id as a string, and
     * SQLite stores numeric text in an INTEGER column as a number.
     */
    private static final String TABLE_JOBCHAT_QUERY = "CREATE TABLE " + TABLENAME_JOB_CHAT
            + " ( " + JC_LOCALID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + JC_ID + " TEXT,"
            + JC_TYPE + " TEXT,"
            + JC_MESSAGE + " TEXT,"
            + JC_FILENAME + " TEXT,"
            + JC_FILE + " TEXT,"
            + JC_IMAGE + " TEXT,"
            + JC_USER_ID + " TEXT,"
            + JC_TIMESTAMP + " TEXT,"
            + JC_TIME + " TEXT,"
            + JC_NAME + " TEXT,"
            + JC_USERNAME + " TEXT,"
            + JC_THISUSER + " TEXT,"
            + JC_DATE + " TEXT,"
            + JC_SHOWDATE + " TEXT,"
            + JC_COLOR + " TEXT,"
            + JC_JOBID + " TEXT,"
            + JC_ROOMID + " TEXT,"
            + JC_UPLOAD_STATUS + " TEXT,"
            + JC_JOB_LOCALID + " INTEGER,"
            + JC_TITLE + " TEXT)";


    /**
     * Only records the name and version through super. No database file is opened or created until
     * getWritableDatabase runs inside openDatabase.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Opens the shared handle once. It builds a second DatabaseHandler for the same file and
     * version and takes that helper's writable database, which creates or upgrades the file if
     * needed. After the first success the null check makes later calls no-ops, and nothing in this
     * class resets the field.
     */
    public void openDatabase(Context context) {
        if (database == null) {
            DatabaseHandler handler = new DatabaseHandler(context);
            database = handler.getWritableDatabase();
        }
    }

    /**
     * Runs once, when the file is first created. There are no foreign keys between tables, so the
     * order of these statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_REGION_QUERY);
        db.execSQL(TABLE_CITIES_QUERY);
        db.execSQL(TABLE_ISSUES_QUERY);
        db.execSQL(TABLE_SUBISSUES_QUERY);
        db.execSQL(TABLE_TAT_QUERY);
        db.execSQL(TABLE_TAG_QUERY);
        db.execSQL(TABLE_STATUS_QUERY);
        db.execSQL(TABLE_EXECUTIVE_QUERY);
        db.execSQL(TABLE_JOBS_QUERY);
        db.execSQL(TABLE_ACTION_QUERY);
        db.execSQL(TABLE_UPLOAD_QUERY);
        db.execSQL(TABLE_COMPANY_CHAT_QUERY);
        db.execSQL(TABLE_JOBEXEUTIVE_QUERY);
        db.execSQL(TABLE_JOBCHAT_QUERY);
    }

    /**
     * Ignores both version numbers and rebuilds the whole schema: every table is dropped,
     * including queued actions, uploads and unsynced chats, and then onCreate runs again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_REGIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_CITIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_ISSUES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SUBISSUES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TAGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TATS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_STATUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_EXECUTIVES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_JOBS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_ACTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_UPLOAD_REQUEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_COMPANY_CHAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_JOB_EXECUTIVES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_JOB_CHAT);
        // Recreates the tables on the same connection, so the upgraded database opens with the
        // current schema and no rows.
        onCreate(db);
    }

    /**
     * Refreshes the master lists one table at a time. A null list leaves its table as it was,
     * while an empty list clears it, because each helper deletes before inserting. Tags and TATs
     * are not refreshed here.
     */
    public void insertMasterData(MasterData masterData) {
        openDatabase(context);
        // The checks are independent, so a payload carrying only some lists updates only those
        // tables.
        if (masterData.getTicketing_regions() != null) {
            insertRegionData(masterData.getTicketing_regions());
        }

        if (masterData.getTicketing_cities() != null) {
            insertCities(masterData.getTicketing_cities());
        }

        if (masterData.getTicketing_issues() != null) {
            insertIssue(masterData.getTicketing_issues());
        }

        if (masterData.getTicketing_sub_issues() != null) {
            insertSubIssueIssue(masterData.getTicketing_sub_issues());
        }

        if (masterData.getTicketing_status() != null) {
            insertStatuses(masterData.getTicketing_status());
        }

        if (masterData.getExecutives() != null) {
            insertExecutives(masterData.getExecutives());
        }


    }

    /**
     * Replaces the regions table with the given list. The delete and the inserts share one try
     * block, so a failure after the delete leaves the table partly or fully empty.
     */
    private void insertRegionData(List<MasterData.TicketingRegionsBean> ticketing_regions) {
        try {
            // Clearing first makes the list authoritative. Regions missing from the new list
            // disappear rather than lingering from an earlier download.
            deleteRegions();
            for (int i = 0; i < ticketing_regions.size(); i++) {
                MasterData.TicketingRegionsBean regionsBean = ticketing_regions.get(i);
                ContentValues values = new ContentValues();

                values.put(REGION_ID, regionsBean.getId());
                values.put(REGION_NAME, regionsBean.getName());
                values.put(REGION_ACTIVE, regionsBean.getIs_active());

                // insertOrThrow raises on a duplicate primary key or other failure. The catch then
                // ends the loop, so rows already inserted stay and the remaining items are
                // skipped.
                database.insertOrThrow(TABLENAME_REGIONS, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-all pattern for cities. Both the parent id and the region id are stored, and
     * lookups by getCitiesList match on the parent id only.
     */
    private void insertCities(List<MasterData.TicketingCitiesBean> ticketing_cities) {
        try {
            deleteCities();
            for (int i = 0; i < ticketing_cities.size(); i++) {
                MasterData.TicketingCitiesBean citiesBean = ticketing_cities.get(i);
                ContentValues values = new ContentValues();

                values.put(CITIES_ID, citiesBean.getId());
                values.put(CITIES_NAME, citiesBean.getName());
                values.put(CITIES_ACTIVE, citiesBean.getIs_active());
                values.put(CITIES_COMPANY_ID, citiesBean.getCompany_id());
                values.put(CITIES_PARENT_ID, citiesBean.getParent_id());
                values.put(CITIES_REGION_ID, citiesBean.getRegion_id());
                values.put(CITIES_REGION_NAME, citiesBean.getRegion());
                database.insertOrThrow(TABLENAME_CITIES, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace-all for issues, following the same delete-then-insert pattern and the same
     * partial-failure behaviour as the regions helper.
     */
    private void insertIssue(List<MasterData.TicketingIssuesBean> ticketing_issues) {
        try {
            deleteIssues();
            for (int i = 0; i < ticketing_issues.size(); i++) {
                MasterData.TicketingIssuesBean issuesBean = ticketing_issues.get(i);
                ContentValues values = new ContentValues();
                values.put(ISSUE_ID, issuesBean.getId());
                values.put(ISSUE_NAME, issuesBean.getName());
                values.put(ISSUE_ACTIVE, issuesBean.getIs_active());

                database.insertOrThrow(TABLENAME_ISSUES, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace-all for sub-issues. Storing the issue id here is what lets getSubIssueList return
     * only the children of one selected issue.
     */
    private void insertSubIssueIssue(List<MasterData.TicketingSubIssuesBean> ticketing_sub_issues) {
        try {
            deleteSubIssues();
            for (int i = 0; i < ticketing_sub_issues.size(); i++) {
                MasterData.TicketingSubIssuesBean subIssuesBean = ticketing_sub_issues.get(i);
                ContentValues values = new ContentValues();

                values.put(SI_ID, subIssuesBean.getId());
                values.put(SI_NAME, subIssuesBean.getName());
                values.put(SI_ACTIVE, subIssuesBean.getIs_active());
                values.put(SI_COMPANY_ID, subIssuesBean.getCompany_id());
                values.put(SI_COLOR, subIssuesBean.getColor());
                values.put(SI_ISSUE_ID, subIssuesBean.getIssue_id());
                values.put(SI_ISSUE_NAME, subIssuesBean.getIssue());
                values.put(SI_TAG, subIssuesBean.getTag());
                values.put(SI_TAG_ID, subIssuesBean.getTag_id());
                values.put(SI_TAT, subIssuesBean.getTat());
                values.put(SI_TAT_ID, subIssuesBean.getTat_id());

                database.insertOrThrow(TABLENAME_SUBISSUES, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replace-all for statuses, keeping each status's type string next to its name.
     */
    private void insertStatuses(List<MasterData.TicketingStatusBean> ticketing_status) {
        try {
            deleteStatues();
            for (int i = 0; i < ticketing_status.size(); i++) {
                MasterData.TicketingStatusBean statusBean = ticketing_status.get(i);
                ContentValues values = new ContentValues();

                values.put(STATUS_ID, statusBean.getId());
                values.put(STATUS_NAME, statusBean.getName());
                values.put(STATUS_TYPE, statusBean.getType());
                values.put(STATUS_ACTIVE, statusBean.getIs_active());
                database.insertOrThrow(TABLENAME_STATUS, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace-all for tags, including the colour that getTagData later returns for a single tag
     * id.
     */
    private void insertTag(List<MasterData.TicketingTagsBean> ticketing_tag) {
        try {
            deleteTags();
            for (int i = 0; i < ticketing_tag.size(); i++) {
                MasterData.TicketingTagsBean tagsBean = ticketing_tag.get(i);
                ContentValues values = new ContentValues();

                values.put(TAG_ID, tagsBean.getId());
                values.put(TAG_NAME, tagsBean.getName());
                values.put(TAG_ACTIVE, tagsBean.getIs_active());
                values.put(TAG_COLOR, tagsBean.getColor());
                database.insertOrThrow(TABLENAME_TAGS, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one request string per call. Nothing de-duplicates, so the same request queued twice
     * is stored twice until deleteActionRequests removes both ids.
     */
    public void insertActionData(String request) {
        try {
            openDatabase(context);
            ContentValues values = new ContentValues();
            values.put(ACTION_DATA, request);
            database.insertOrThrow(TABLENAME_ACTIONS, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replace-all for executives. getExecutiveData and getExecutiveList read these rows back.
     */
    private void insertExecutives(List<MasterData.ExecutivesBean> executives) {
        try {
            deleteExecutives();
            for (int i = 0; i < executives.size(); i++) {
                MasterData.ExecutivesBean executivesBean = executives.get(i);
                ContentValues values = new ContentValues();

                // The primary key is the employee id, not the login id, so lookups by executive id
                // must pass the employee id.
                values.put(EXECUTIVE_ID, executivesBean.getEmployee_id());
                values.put(EXECUTIVE_LOGIN_ID, executivesBean.getLogin_id());
                values.put(EXECUTIVE_USERNAME, executivesBean.getUsername());
                values.put(EXECUTIVE_NAME, executivesBean.getName());
                values.put(EXECUTIVE_MOBILE, executivesBean.getMobile());
                values.put(EXECUTIVE_ACTIVE, executivesBean.getIs_active());
                values.put(EXECUTIVE_APP_AVAILABLITY, executivesBean.getApp_availablity());
                database.insertOrThrow(TABLENAME_EXECUTIVES, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one upload request. It does not call openDatabase, so the shared handle must already
     * be open; otherwise the insert fails on a null handle and the error is only printed.
     */
    public void insertUploadRequestData(UplaodData uplaodData) {
        try {
            // getUploadRequests reads these same columns back into an UplaodData, with upload_id
            // added from the autoincrement key.
            ContentValues values = new ContentValues();
            values.put(UPLOAD_FILENAME, uplaodData.getFileName());
            values.put(UPLOAD_FULL_NAME, uplaodData.getFileFullName());
            values.put(UPLOAD_OTHER_DATA, uplaodData.getData());
            values.put(UPLOAD_TYPE, uplaodData.getUploadType());
            values.put(UPLOAD_LOCAL_ID, uplaodData.getUploadLocalID());
            database.insertOrThrow(TABLENAME_UPLOAD_REQUEST, null, values);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {

            }

        }
    }

//    ---- Store jobs, optionally clearing all or replacing existing ones
    public void insertJobData(JobData jobData, Boolean deleteAll, Boolean isReplace) {
        // Unless deleteAll is true or the first loop step reaches deleteJob, nothing here opens
        // the database, so another call must have opened it before this method runs. Each job's
        // executives are written before its row, and the job's chats are written after the row so
        // they can carry the new local id.
        try {
            // deleteAll clears only the jobs table. Chats and executive links for those jobs stay
            // and are replaced per job further down.
            if (deleteAll) {
                deleteJobData();
            }

            // A null job list throws inside the try and is only printed. If deleteAll was true,
            // the jobs table has already been emptied by then.
            for (int i = 0; i < jobData.getJobs().size(); i++) {
                JobData.JobsBean jobsBean = jobData.getJobs().get(i);
                ContentValues values = new ContentValues();

                // deleteJob removes every row with this server id, including all of its chats,
                // even unsynced ones, and its executive links. This keeps a re-downloaded job from
                // appearing twice.
                if(isReplace){
                    deleteJob(jobsBean.getId());
                }

                values.put(JOB_ID, jobsBean.getId());
                values.put(JOB_TITLE, jobsBean.getTitle());
                values.put(JOB_REMARKS, jobsBean.getRemarks());
                // Start dates are stored in the form CommonMethods.normalToDbDate produces, and
                // the readers turn them back with dbToNormalDate. Any writer of this column must
                // use the same conversion.
                values.put(JOB_START_DATE, CommonMethods.normalToDbDate(jobsBean.getStart_date(), context));
                values.put(JOB_TIME_STATUS_TEXT, jobsBean.getTime_status_text());
                values.put(JOB_TIME_STATUS, jobsBean.getTime_status());
                values.put(JOB_IS_EDITABLE, jobsBean.getIs_editable());
                values.put(JOB_REGION, jobsBean.getRegion());
                values.put(JOB_REGION_ID, jobsBean.getRegion_id());
                values.put(JOB_CITY, jobsBean.getCity());
                values.put(JOB_CITY_ID, jobsBean.getCity_id());
                values.put(JOB_ISSUE, jobsBean.getIssue());
                values.put(JOB_ISSUE_ID, jobsBean.getIssue_id());
                values.put(JOB_SUBISSUE, jobsBean.getSub_issue());
                values.put(JOB_SUBISSUE_ID, jobsBean.getSub_issue_id());
                values.put(JOB_TAT, jobsBean.getTat());
                values.put(JOB_TAG, jobsBean.getTag());
                values.put(JOB_CREATED_BY, jobsBean.getCreated_by());
                values.put(JOB_COLOR, jobsBean.getColor());
                values.put(JOB_IS_STARRED, jobsBean.getIs_starred());
                values.put(JOB_STATUS, jobsBean.getStatus());
                values.put(JOB_STATUS_TYPE, jobsBean.getStatus_type());
                values.put(JOB_STATUSID, jobsBean.getStatus_id());
                values.put(JOB_ASSIGNEE_ADDEXECUTIVE, jobsBean.getAssignee_add_executive());
                values.put(JOB_CREATORCHANGE_STATUS, jobsBean.getCreater_change_status());
                values.put(JOB_IS_ASSIGNED, jobsBean.getIs_assigned());
                values.put(JOB_IMAGE, jobsBean.getImage_url());
                values.put(JOB_VIDEO, jobsBean.getVideo_url());

                // Executive links are keyed by server job id rather than local id, so they can be
                // written before the job row exists.
                if (jobsBean.getExecutives() != null) {
                    if (jobsBean.getExecutives().getIds() != null) {
                        insertJobExecutiveData(jobsBean.getId(), jobsBean.getExecutives().getIds());
                    }
                }

                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. That
                // value is passed on as the chats' job local id.
                Long localID = database.insert(TABLENAME_JOBS, null, values);
                if(jobsBean.getChats() != null){
                    // With TRUE, insertJobChat first deletes this job's chats that have a non-null
                    // chat id and then stores the server's list. For example, a job with three
                    // stored chats and a payload of five ends with five.
                    insertJobChat(jobsBean.getChats(), jobsBean.getId(), String.valueOf(localID), Boolean.TRUE);
                }

                Log.d(TAG, "" + localID);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- For Add and Update Job Chat localID

    public void insertNotificationJobData(List<JobData.JobsBean> jobsBeans) {
        // Applies jobs pushed by a notification without losing chats written on the device. For
        // each job it removes the old row, inserts a fresh one, appends the received chats, and
        // repoints every chat of that job id to the new local row. The database must already be
        // open, since nothing earlier in this method opens it.
        try {
            for (int i = 0; i < jobsBeans.size(); i++) {
                JobData.JobsBean jobsBean = jobsBeans.get(i);
                // This delete removes only chats whose upload status is the empty string. Chats
                // still marked pending or uploaded survive, so they can be relinked below.
                deleteJobDataWithJobID(jobsBean.getId());
                ContentValues values = new ContentValues();
                values.put(JOB_ID, jobsBean.getId());
                values.put(JOB_TITLE, jobsBean.getTitle());
                values.put(JOB_REMARKS, jobsBean.getRemarks());
                values.put(JOB_START_DATE, CommonMethods.normalToDbDate(jobsBean.getStart_date(), context));
                values.put(JOB_TIME_STATUS_TEXT, jobsBean.getTime_status_text());
                values.put(JOB_TIME_STATUS, jobsBean.getTime_status());
                values.put(JOB_IS_EDITABLE, jobsBean.getIs_editable());
                values.put(JOB_REGION, jobsBean.getRegion());
                values.put(JOB_REGION_ID, jobsBean.getRegion_id());
                values.put(JOB_CITY, jobsBean.getCity());
                values.put(JOB_CITY_ID, jobsBean.getCity_id());
                values.put(JOB_ISSUE, jobsBean.getIssue());
                values.put(JOB_ISSUE_ID, jobsBean.getIssue_id());
                values.put(JOB_SUBISSUE, jobsBean.getSub_issue());
                values.put(JOB_SUBISSUE_ID, jobsBean.getSub_issue_id());
                values.put(JOB_TAT, jobsBean.getTat());
                values.put(JOB_TAG, jobsBean.getTag());
                values.put(JOB_CREATED_BY, jobsBean.getCreated_by());
                values.put(JOB_COLOR, jobsBean.getColor());
                values.put(JOB_IS_STARRED, jobsBean.getIs_starred());
                values.put(JOB_STATUS, jobsBean.getStatus());
                values.put(JOB_STATUS_TYPE, jobsBean.getStatus_type());
                values.put(JOB_STATUSID, jobsBean.getStatus_id());
                values.put(JOB_ASSIGNEE_ADDEXECUTIVE, jobsBean.getAssignee_add_executive());
                values.put(JOB_CREATORCHANGE_STATUS, jobsBean.getCreater_change_status());
                values.put(JOB_IS_ASSIGNED, jobsBean.getIs_assigned());
                values.put(JOB_IMAGE, jobsBean.getImage_url());
                values.put(JOB_VIDEO, jobsBean.getVideo_url());
                if (jobsBean.getExecutives() != null) {
                    if (jobsBean.getExecutives().getIds() != null) {
                        insertJobExecutiveData(jobsBean.getId(), jobsBean.getExecutives().getIds());
                    }
                }

                // The new row gets a new local id, different from the one the deleted row had, so
                // chats that survived still point at the old local id until the update below.
                Long localID = database.insert(TABLENAME_JOBS, null, values);
                if(jobsBean.getChats() != null){
                    // FALSE skips the chat delete. The surviving local chats are kept, and the
                    // received chats are added alongside them.
                    insertJobChat(jobsBean.getChats(), jobsBean.getId(), String.valueOf(localID), Boolean.FALSE);
                }
                // Example: the old job row had local id 12 and the new one gets 40. A surviving
                // pending chat with jc_joblocalid 12 and jc_jobid J is updated to 40, so
                // getJobChats(40, J) returns it together with the new chats.
                updateJobChatLocalID(jobsBean.getId(), String.valueOf(localID));
                Log.d(TAG, "" + localID);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -- Insert a single job and return its local id
    public Long insertNewJob(JobData.JobsBean jobsBean) {
        // Inserts one job row and nothing else: no executive links and no chats. The database must
        // already be open.
        try {
            ContentValues values = new ContentValues();
            values.put(JOB_ID, jobsBean.getId());
            values.put(JOB_TITLE, jobsBean.getTitle());
            values.put(JOB_REMARKS, jobsBean.getRemarks());
            values.put(JOB_START_DATE, CommonMethods.normalToDbDate(jobsBean.getStart_date(), context));
            values.put(JOB_TIME_STATUS_TEXT, jobsBean.getTime_status_text());
            values.put(JOB_TIME_STATUS, jobsBean.getTime_status());
            values.put(JOB_IS_EDITABLE, jobsBean.getIs_editable());
            values.put(JOB_REGION, jobsBean.getRegion());
            values.put(JOB_REGION_ID, jobsBean.getRegion_id());
            values.put(JOB_CITY, jobsBean.getCity());
            values.put(JOB_CITY_ID, jobsBean.getCity_id());
            values.put(JOB_ISSUE, jobsBean.getIssue());
            values.put(JOB_ISSUE_ID, jobsBean.getIssue_id());
            values.put(JOB_SUBISSUE, jobsBean.getSub_issue());
            values.put(JOB_SUBISSUE_ID, jobsBean.getSub_issue_id());
            values.put(JOB_TAT, jobsBean.getTat());
            values.put(JOB_TAG, jobsBean.getTag());
            values.put(JOB_CREATED_BY, jobsBean.getCreated_by());
            values.put(JOB_COLOR, jobsBean.getColor());
            values.put(JOB_IS_STARRED, jobsBean.getIs_starred());
            values.put(JOB_STATUS, jobsBean.getStatus());
            values.put(JOB_STATUSID, jobsBean.getStatus_id());
            values.put(JOB_STATUS_TYPE, jobsBean.getStatus_type());
            values.put(JOB_ASSIGNEE_ADDEXECUTIVE, jobsBean.getAssignee_add_executive());
            values.put(JOB_CREATORCHANGE_STATUS, jobsBean.getCreater_change_status());
            values.put(JOB_IS_ASSIGNED, jobsBean.getIs_assigned());
            values.put(JOB_IMAGE, jobsBean.getImage_url());
            values.put(JOB_VIDEO, jobsBean.getVideo_url());

            // Returns the new local row id, or -1 if SQLite rejects the row. It returns null when
            // an exception is thrown, such as when the handle is not open yet.
            return database.insert(TABLENAME_JOBS, null, values);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public void insertJobCount(String open, String closed) {
        try {
            openDatabase(context);
            ContentValues values = new ContentValues();
            values.put(OpenCount, open);
            values.put(ClosedCount, closed);
            database.insertOrThrow(TABLENAME_JOB_EXECUTIVES, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -- for insert multiple executive ids
    public void insertJobExecutiveData(String jobID, List<String> executiveLists) {
        // Replaces a job's executive list. An empty list clears the links. A null list throws
        // after the delete, leaving the job with no links. Duplicate ids in the list become
        // duplicate rows.
        try {
            openDatabase(context);
            // Deleting first makes the given list the complete set, rather than adding to whatever
            // was stored before.
            deleteJobExecutives(jobID);
            for (int i = 0; i < executiveLists.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(JE_JOB_ID, jobID);
                values.put(JE_EXECUTIVE_ID, executiveLists.get(i));
                database.insertOrThrow(TABLENAME_JOB_EXECUTIVES, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -- Insert job chats, optionally replacing the synced chats of the job
    public void insertJobChat(List<JobData.JobsBean.ChatsBean> chatsBeans, String jobID, String jobLocalId, Boolean isReplace) {
        // Stores chats for one job under both its server id and its local row id. With isReplace
        // true, it first drops that job's chats that have a non-null chat id. Chats with a null
        // chat id survive the replace.
        try {
            openDatabase(context);
            // A null isReplace throws on unboxing, and the catch then skips every insert.
            if (isReplace) {
                deleteJobChat(jobID);
            }
            for (int i = 0; i < chatsBeans.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(JC_ID, chatsBeans.get(i).getId());
                values.put(JC_TYPE, chatsBeans.get(i).getType());
                values.put(JC_MESSAGE, chatsBeans.get(i).getMessage());
                values.put(JC_FILENAME, chatsBeans.get(i).getFile_name());
                values.put(JC_FILE, chatsBeans.get(i).getFile());
                values.put(JC_IMAGE, chatsBeans.get(i).getImage());
                values.put(JC_USER_ID, chatsBeans.get(i).getUser_id());
                values.put(JC_TIMESTAMP, chatsBeans.get(i).getTimestamp());
                values.put(JC_TIME, chatsBeans.get(i).getTime());
                values.put(JC_NAME, chatsBeans.get(i).getName());
                values.put(JC_USERNAME, chatsBeans.get(i).getUser_name());
                values.put(JC_THISUSER, chatsBeans.get(i).getThis_user());
                values.put(JC_DATE, chatsBeans.get(i).getDate());
                values.put(JC_SHOWDATE, chatsBeans.get(i).getShow_date());
                values.put(JC_COLOR, chatsBeans.get(i).getColor());
                values.put(JC_TITLE, chatsBeans.get(i).getTitle());
                values.put(JC_ROOMID, chatsBeans.get(i).getRoom_id());
                values.put(JC_UPLOAD_STATUS, chatsBeans.get(i).getUploadStatus());
                values.put(JC_JOBID, jobID);
                // The local id arrives as a string, for example "40". The INTEGER column stores it
                // as the number 40, which is what the getJobChats and getFilesList parameters
                // match against.
                values.put(JC_JOB_LOCALID, jobLocalId);

                database.insertOrThrow(TABLENAME_JOB_CHAT, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -- Insert company chats, optionally replacing the synced ones first
    public void insertCompanyChat(List<CompanyChatData.DataBean> dataBeans, Boolean isReplace) {
        // Adds company chat rows. With isReplace true, it first deletes rows whose chat id is not
        // null, so only rows stored with a NULL chat id survive a replace. A null list throws in
        // the for-each and inserts nothing.
        try {
            openDatabase(context);
            if (isReplace) {
                deleteCompanyChat();
            }
            for (CompanyChatData.DataBean dataBean : dataBeans) {
                ContentValues values = new ContentValues();
                values.put(CC_ID, dataBean.getId());
                values.put(CC_TYPE, dataBean.getType());
                values.put(CC_MESSAGE, dataBean.getMessage());
                values.put(CC_FILENAME, dataBean.getFile_name());
                values.put(CC_FILE, dataBean.getFile());
                values.put(CC_IMAGE, dataBean.getImage());
                values.put(CC_USER_ID, dataBean.getUser_id());
                values.put(CC_TIMESTAMP, dataBean.getTimestamp());
                values.put(CC_TIME, dataBean.getTime());
                values.put(CC_NAME, dataBean.getName());
                values.put(CC_USERNAME, dataBean.getUser_name());
                values.put(CC_THIS_USER, dataBean.getThis_user());
                values.put(CC_DATE, dataBean.getDate());
                values.put(CC_SHOWDATE, dataBean.getShow_date());
                values.put(CC_COLOR, dataBean.getColor());
                values.put(CC_TITLE, dataBean.getTitle());
                values.put(CC_UPLOADSTATUS, dataBean.getUpload_status());
                database.insertOrThrow(TABLENAME_COMPANY_CHAT, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -- Insert a single job chat and return its local id
    public Integer insertJobComments(JobData.JobsBean.ChatsBean chatsBean, Integer jobLocalID) {
        // Stores one chat written on the device for a job known by its local row id. It returns
        // the new jc_localid, which updateUploadStatus uses as the object id, or null on any
        // exception.
        try {
            openDatabase(context);

            ContentValues values = new ContentValues();
            values.put(JC_ID, chatsBean.getId());
            values.put(JC_TYPE, chatsBean.getType());
            values.put(JC_MESSAGE, chatsBean.getMessage());
            values.put(JC_FILENAME, chatsBean.getFile_name());
            values.put(JC_FILE, chatsBean.getFile());
            values.put(JC_IMAGE, chatsBean.getImage());
            values.put(JC_USER_ID, chatsBean.getUser_id());
            values.put(JC_TIMESTAMP, chatsBean.getTimestamp());
            values.put(JC_TIME, chatsBean.getTime());
            values.put(JC_NAME, chatsBean.getName());
            values.put(JC_USERNAME, chatsBean.getUser_name());
            values.put(JC_THISUSER, chatsBean.getThis_user());
            values.put(JC_DATE, chatsBean.getDate());
            values.put(JC_SHOWDATE, chatsBean.getShow_date());
            values.put(JC_COLOR, chatsBean.getColor());
            values.put(JC_TITLE, chatsBean.getTitle());
            values.put(JC_ROOMID, chatsBean.getRoom_id());
            values.put(JC_UPLOAD_STATUS, chatsBean.getUploadStatus());
            // The server job id is left empty here. updateJobData later fills it in for all chats
            // with this job local id once the job has a server id.
            values.put(JC_JOBID, "");
            values.put(JC_JOB_LOCALID, jobLocalID);

            // insertOrThrow returns a long row id, which is narrowed to int to match the Integer
            // return type.
            return (int) database.insertOrThrow(TABLENAME_JOB_CHAT, null, values);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns every region in the order SQLite yields, since there is no ORDER BY. An empty table
     * gives an empty list, and null is returned only when an exception occurs.
     */
    public List<MasterData.TicketingRegionsBean> getRegionList() {
        try {
            List<MasterData.TicketingRegionsBean> regionsBeans = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_REGIONS, null);
            // moveToFirst is false on an empty cursor, so the do-while body never runs and the
            // list stays empty instead of reading a missing row.
            if (cursor.moveToFirst()) {
                do {
                    MasterData.TicketingRegionsBean regionsBean = new MasterData.TicketingRegionsBean();
                    regionsBean.setId(cursor.getString(cursor.getColumnIndex(REGION_ID)));
                    regionsBean.setName(cursor.getString(cursor.getColumnIndex(REGION_NAME)));
                    regionsBean.setIs_active(cursor.getString(cursor.getColumnIndex(REGION_ACTIVE)));
                    regionsBeans.add(regionsBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return regionsBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the cities whose parent id equals the argument. An unknown id gives an empty list.
     */
    public List<MasterData.TicketingCitiesBean> getCitiesList(String parentID) {
        try {
            List<MasterData.TicketingCitiesBean> regionsBeans = new ArrayList<>();
            openDatabase(context);
            // String.valueOf turns a null parentID into the text "null", so a null argument
            // searches for that literal instead of failing.
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_CITIES + " WHERE " + CITIES_PARENT_ID + " = ?", new String[]{String.valueOf(parentID)});
            if (cursor.moveToFirst()) {
                do {
                    MasterData.TicketingCitiesBean citiesBean = new MasterData.TicketingCitiesBean();
                    citiesBean.setId(cursor.getString(cursor.getColumnIndex(CITIES_ID)));
                    citiesBean.setName(cursor.getString(cursor.getColumnIndex(CITIES_NAME)));
                    citiesBean.setIs_active(cursor.getString(cursor.getColumnIndex(CITIES_ACTIVE)));
                    citiesBean.setCompany_id(cursor.getString(cursor.getColumnIndex(CITIES_COMPANY_ID)));
                    citiesBean.setParent_id(cursor.getString(cursor.getColumnIndex(CITIES_PARENT_ID)));
                    citiesBean.setRegion_id(cursor.getString(cursor.getColumnIndex(CITIES_REGION_ID)));
                    citiesBean.setRegion(cursor.getString(cursor.getColumnIndex(CITIES_REGION_NAME)));
                    regionsBeans.add(citiesBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return regionsBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns all issues, with no filter or ordering, using the same empty-list and null-on-error
     * rules as getRegionList.
     */
    public List<MasterData.TicketingIssuesBean> getIssueList() {
        try {
            List<MasterData.TicketingIssuesBean> ticketingIssuesBeans = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_ISSUES, null);
            if (cursor.moveToFirst()) {
                do {
                    MasterData.TicketingIssuesBean issuesBean = new MasterData.TicketingIssuesBean();
                    issuesBean.setId(cursor.getString(cursor.getColumnIndex(ISSUE_ID)));
                    issuesBean.setName(cursor.getString(cursor.getColumnIndex(ISSUE_NAME)));
                    issuesBean.setIs_active(cursor.getString(cursor.getColumnIndex(ISSUE_ACTIVE)));

                    ticketingIssuesBeans.add(issuesBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return ticketingIssuesBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the sub-issues whose stored issue id equals issueID. A null id is searched as the
     * text "null".
     */
    public List<MasterData.TicketingSubIssuesBean> getSubIssueList(String issueID) {
        try {
            List<MasterData.TicketingSubIssuesBean> ticketingSubIssuesBean = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_SUBISSUES + " WHERE " + SI_ISSUE_ID + " = ?", new String[]{String.valueOf(issueID)});
            if (cursor.moveToFirst()) {
                do {
                    MasterData.TicketingSubIssuesBean subIssuesBean = new MasterData.TicketingSubIssuesBean();
                    subIssuesBean.setId(cursor.getString(cursor.getColumnIndex(SI_ID)));
                    subIssuesBean.setName(cursor.getString(cursor.getColumnIndex(SI_NAME)));
                    subIssuesBean.setIs_active(cursor.getString(cursor.getColumnIndex(SI_ACTIVE)));
                    subIssuesBean.setColor(cursor.getString(cursor.getColumnIndex(SI_COLOR)));
                    subIssuesBean.setCompany_id(cursor.getString(cursor.getColumnIndex(SI_COMPANY_ID)));
                    subIssuesBean.setIssue(cursor.getString(cursor.getColumnIndex(SI_ISSUE_NAME)));
                    subIssuesBean.setIssue_id(cursor.getString(cursor.getColumnIndex(SI_ISSUE_ID)));
                    subIssuesBean.setTag(cursor.getString(cursor.getColumnIndex(SI_TAG)));
                    subIssuesBean.setTag_id(cursor.getString(cursor.getColumnIndex(SI_TAG_ID)));
                    subIssuesBean.setTat(cursor.getString(cursor.getColumnIndex(SI_TAT)));
                    subIssuesBean.setTat_id(cursor.getString(cursor.getColumnIndex(SI_TAT_ID)));

                    ticketingSubIssuesBean.add(subIssuesBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return ticketingSubIssuesBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns all statuses with their type strings, with no ordering.
     */
    public List<MasterData.TicketingStatusBean> getStatusLists() {
        try {
            List<MasterData.TicketingStatusBean> ticketingStatusBeans = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_STATUS, null);
            if (cursor.moveToFirst()) {
                do {
                    MasterData.TicketingStatusBean statusBean = new MasterData.TicketingStatusBean();
                    statusBean.setId(cursor.getString(cursor.getColumnIndex(STATUS_ID)));
                    statusBean.setName(cursor.getString(cursor.getColumnIndex(STATUS_NAME)));
                    statusBean.setType(cursor.getString(cursor.getColumnIndex(STATUS_TYPE)));
                    statusBean.setIs_active(cursor.getString(cursor.getColumnIndex(STATUS_ACTIVE)));

                    ticketingStatusBeans.add(statusBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return ticketingStatusBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every executive row. getJobsData resolves names through CommonMethods, passing this
     * handler in.
     */
    public List<MasterData.ExecutivesBean> getExecutiveList() {
        try {
            List<MasterData.ExecutivesBean> executivesBeans = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_EXECUTIVES, null);
            if (cursor.moveToFirst()) {
                do {
                    MasterData.ExecutivesBean executivesBean = new MasterData.ExecutivesBean();
                    executivesBean.setEmployee_id(cursor.getString(cursor.getColumnIndex(EXECUTIVE_ID)));
                    executivesBean.setLogin_id(cursor.getString(cursor.getColumnIndex(EXECUTIVE_LOGIN_ID)));
                    executivesBean.setUsername(cursor.getString(cursor.getColumnIndex(EXECUTIVE_USERNAME)));
                    executivesBean.setName(cursor.getString(cursor.getColumnIndex(EXECUTIVE_NAME)));
                    executivesBean.setMobile(cursor.getString(cursor.getColumnIndex(EXECUTIVE_MOBILE)));
                    executivesBean.setIs_active(cursor.getString(cursor.getColumnIndex(EXECUTIVE_ACTIVE)));
                    executivesBean.setApp_availablity(cursor.getString(cursor.getColumnIndex(EXECUTIVE_APP_AVAILABLITY)));

                    executivesBeans.add(executivesBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return executivesBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads every queued action, each with its autoincrement id, so the caller can send them and
     * then pass the same objects to deleteActionRequests.
     */
    public List<ActionRequestData> getActionRequest() {
        try {
            List<ActionRequestData> actionRequestDatas = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_ACTIONS, null);
            if (cursor.moveToFirst()) {
                do {
                    ActionRequestData requestData = new ActionRequestData();
                    // The id must be carried in the bean, because deleteActionRequests deletes
                    // each row by this id.
                    requestData.setId(cursor.getInt(cursor.getColumnIndex(ACTION_ID)));
                    requestData.setData(cursor.getString(cursor.getColumnIndex(ACTION_DATA)));
                    requestData.setData(cursor.getString(cursor.getColumnIndex(ACTION_DATA)));
                    actionRequestDatas.add(requestData);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return actionRequestDatas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

//    ---- For Get Local Job Details With Executive Details List
    public List<JobData.JobsBean> getJobsData(String jobType) {
        // Returns the jobs whose status type equals jobType. For each job it makes a second query
        // for its executive ids and resolves them to names through CommonMethods, so the cost
        // grows with the number of jobs.
        try {
            List<JobData.JobsBean> jobsBeans = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOBS + " WHERE " + JOB_STATUS_TYPE + " = ?", new String[]{String.valueOf(jobType)});
            if (cursor.moveToFirst()) {
                do {
                    JobData.JobsBean jobsBean = new JobData.JobsBean();
                    jobsBean.setLocal_id(cursor.getInt(cursor.getColumnIndex(JOB_LOCAL_ID)));
                    jobsBean.setId(cursor.getString(cursor.getColumnIndex(JOB_ID)));
                    jobsBean.setTitle(cursor.getString(cursor.getColumnIndex(JOB_TITLE)));
                    jobsBean.setRemarks(cursor.getString(cursor.getColumnIndex(JOB_REMARKS)));
                    // Reverses the normalToDbDate conversion applied when the job was stored, so
                    // callers get the start date in its original form.
                    jobsBean.setStart_date(CommonMethods.dbToNormalDate(cursor.getString(cursor.getColumnIndex(JOB_START_DATE)), context));
                    jobsBean.setTime_status_text(cursor.getString(cursor.getColumnIndex(JOB_TIME_STATUS_TEXT)));
                    jobsBean.setTime_status(cursor.getString(cursor.getColumnIndex(JOB_TIME_STATUS)));
                    jobsBean.setIs_editable(cursor.getString(cursor.getColumnIndex(JOB_IS_EDITABLE)));
                    jobsBean.setRegion(cursor.getString(cursor.getColumnIndex(JOB_REGION)));
                    jobsBean.setRegion_id(cursor.getString(cursor.getColumnIndex(JOB_REGION_ID)));
                    jobsBean.setCity(cursor.getString(cursor.getColumnIndex(JOB_CITY)));
                    jobsBean.setCity_id(cursor.getString(cursor.getColumnIndex(JOB_CITY_ID)));
                    jobsBean.setIssue(cursor.getString(cursor.getColumnIndex(JOB_ISSUE)));
                    jobsBean.setIssue_id(cursor.getString(cursor.getColumnIndex(JOB_ISSUE_ID)));
                    jobsBean.setSub_issue(cursor.getString(cursor.getColumnIndex(JOB_SUBISSUE)));
                    jobsBean.setSub_issue_id(cursor.getString(cursor.getColumnIndex(JOB_SUBISSUE_ID)));
                    jobsBean.setTat(cursor.getString(cursor.getColumnIndex(JOB_TAT)));
                    jobsBean.setTag(cursor.getString(cursor.getColumnIndex(JOB_TAG)));
                    jobsBean.setCreated_by(cursor.getString(cursor.getColumnIndex(JOB_CREATED_BY)));
                    jobsBean.setColor(cursor.getString(cursor.getColumnIndex(JOB_COLOR)));
                    jobsBean.setIs_starred(cursor.getString(cursor.getColumnIndex(JOB_IS_STARRED)));
                    jobsBean.setStatus(cursor.getString(cursor.getColumnIndex(JOB_STATUS)));
                    jobsBean.setStatus_type(cursor.getString(cursor.getColumnIndex(JOB_STATUS_TYPE)));
                    jobsBean.setStatus_id(cursor.getString(cursor.getColumnIndex(JOB_STATUSID)));
                    jobsBean.setIs_assigned(cursor.getString(cursor.getColumnIndex(JOB_IS_ASSIGNED)));
                    jobsBean.setCreater_change_status(cursor.getString(cursor.getColumnIndex(JOB_CREATORCHANGE_STATUS)));
                    jobsBean.setAssignee_add_executive(cursor.getString(cursor.getColumnIndex(JOB_ASSIGNEE_ADDEXECUTIVE)));
                    jobsBean.setImage_url(cursor.getString(cursor.getColumnIndex(JOB_IMAGE)));
                    jobsBean.setVideo_url(cursor.getString(cursor.getColumnIndex(JOB_VIDEO)));

                    // Executive links are looked up by server job id, since that is the key
                    // insertJobExecutiveData writes them under.
                    List<String> executiveLists = getJobExecutiveList(jobsBean.getId());

                    List<MasterData.ExecutivesBean> executivesBeans = CommonMethods.getExecutiveDataWithIDs(executiveLists, this);
                    jobsBean.setExecutiveNames(CommonMethods.getExecutiveName(executivesBeans));

                    jobsBeans.add(jobsBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return jobsBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every company chat row, synced and local alike, with its local id, in SQLite's
     * default order.
     */
    public List<CompanyChatData.DataBean> getCompanyChatList() {
        try {
            List<CompanyChatData.DataBean> dataBeans = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_COMPANY_CHAT, null);
            if (cursor.moveToFirst()) {
                do {
                    CompanyChatData.DataBean dataBean = new CompanyChatData.DataBean();
                    dataBean.setLocalId(cursor.getInt(cursor.getColumnIndex(CC_LOCALID)));
                    dataBean.setId(cursor.getString(cursor.getColumnIndex(CC_ID)));
                    dataBean.setType(cursor.getString(cursor.getColumnIndex(CC_TYPE)));
                    dataBean.setMessage(cursor.getString(cursor.getColumnIndex(CC_MESSAGE)));
                    dataBean.setFile_name(cursor.getString(cursor.getColumnIndex(CC_FILENAME)));
                    dataBean.setFile(cursor.getString(cursor.getColumnIndex(CC_FILE)));
                    dataBean.setImage(cursor.getString(cursor.getColumnIndex(CC_IMAGE)));
                    dataBean.setUser_id(cursor.getString(cursor.getColumnIndex(CC_USER_ID)));
                    dataBean.setTimestamp(cursor.getString(cursor.getColumnIndex(CC_TIMESTAMP)));
                    dataBean.setTime(cursor.getString(cursor.getColumnIndex(CC_TIME)));
                    dataBean.setName(cursor.getString(cursor.getColumnIndex(CC_NAME)));
                    dataBean.setUser_name(cursor.getString(cursor.getColumnIndex(CC_USERNAME)));
                    dataBean.setThis_user(cursor.getString(cursor.getColumnIndex(CC_THIS_USER)));
                    dataBean.setDate(cursor.getString(cursor.getColumnIndex(CC_DATE)));
                    dataBean.setShow_date(cursor.getString(cursor.getColumnIndex(CC_SHOWDATE)));
                    dataBean.setColor(cursor.getString(cursor.getColumnIndex(CC_COLOR)));
                    dataBean.setTitle(cursor.getString(cursor.getColumnIndex(CC_TITLE)));
                    dataBean.setUpload_status(cursor.getString(cursor.getColumnIndex(CC_UPLOADSTATUS)));

                    dataBeans.add(dataBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return dataBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- Get All Job Chat Messages
    public List<JobData.JobsBean.ChatsBean> getJobChats(Integer localID, String jobID) {
        // Returns a job's chats sorted by timestamp. It first matches on the job's local row id
        // and falls back to the server job id only when that finds nothing and jobID is not empty.
        // A null jobID throws at isEmpty, so the method returns null.
        try {
            List<JobData.JobsBean.ChatsBean> chatsBeans = new ArrayList<>();
            openDatabase(context);

            // jc_timestamp is a TEXT column, so the sort compares strings. This matches time order
            // only when all timestamps share one length and format.
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOB_CHAT + " WHERE " + JC_JOB_LOCALID + " = ? ORDER BY " + JC_TIMESTAMP + " ASC", new String[]{String.valueOf(localID)});

            // The fallback covers chats stored under the server id but not yet linked to this
            // local id, such as chats left from a job row that was replaced.
            if(cursor.getCount() == 0 && !jobID.isEmpty()){
                cursor.close();
                cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOB_CHAT + " WHERE " + JC_JOBID + " = ? ORDER BY " + JC_TIMESTAMP + " ASC", new String[]{jobID});
            }

            if (cursor.moveToFirst()) {
                do {
                    JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
                    chatsBean.setLocal_id(cursor.getInt(cursor.getColumnIndex(JC_LOCALID)));
                    chatsBean.setId(cursor.getString(cursor.getColumnIndex(JC_ID)));
                    chatsBean.setType(cursor.getString(cursor.getColumnIndex(JC_TYPE)));
                    chatsBean.setMessage(cursor.getString(cursor.getColumnIndex(JC_MESSAGE)));
                    chatsBean.setFile_name(cursor.getString(cursor.getColumnIndex(JC_FILENAME)));
                    chatsBean.setFile(cursor.getString(cursor.getColumnIndex(JC_FILE)));
                    chatsBean.setImage(cursor.getString(cursor.getColumnIndex(JC_IMAGE)));
                    chatsBean.setUser_id(cursor.getString(cursor.getColumnIndex(JC_USER_ID)));
                    chatsBean.setTimestamp(cursor.getString(cursor.getColumnIndex(JC_TIMESTAMP)));
                    chatsBean.setTime(cursor.getString(cursor.getColumnIndex(JC_TIME)));
                    chatsBean.setName(cursor.getString(cursor.getColumnIndex(JC_NAME)));
                    chatsBean.setUser_name(cursor.getString(cursor.getColumnIndex(JC_USERNAME)));
                    chatsBean.setThis_user(cursor.getString(cursor.getColumnIndex(JC_THISUSER)));
                    chatsBean.setDate(cursor.getString(cursor.getColumnIndex(JC_DATE)));
                    chatsBean.setShow_date(cursor.getString(cursor.getColumnIndex(JC_SHOWDATE)));
                    chatsBean.setColor(cursor.getString(cursor.getColumnIndex(JC_COLOR)));
                    chatsBean.setTitle(cursor.getString(cursor.getColumnIndex(JC_TITLE)));
                    chatsBean.setUploadStatus(cursor.getString(cursor.getColumnIndex(JC_UPLOAD_STATUS)));
                    chatsBeans.add(chatsBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return chatsBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a job's chats that carry a file, using the same local-id-then-server-id fallback as
     * getJobChats, but without sorting.
     */
    public List<JobData.JobsBean.ChatsBean> getFilesList(Integer localID ,String jobID) {
        try {
            List<JobData.JobsBean.ChatsBean> jobFileChats = new ArrayList<>();
            openDatabase(context);

            // A NULL file and an empty-string file are both excluded, so only chats with a real
            // file value are listed.
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOB_CHAT + " WHERE " + JC_FILE + " IS NOT NULL AND " + JC_FILE + " != '' AND " + JC_JOB_LOCALID + " = ?", new String[]{String.valueOf(localID)});

            if(cursor.getCount() == 0 && !jobID.isEmpty()){
                cursor.close();
                cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOB_CHAT + " WHERE " + JC_FILE + " IS NOT NULL AND " + JC_FILE + " != '' AND " + JC_JOBID + " = ?", new String[]{jobID});
            }

            if (cursor.moveToFirst()) {
                do {
                    JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
                    chatsBean.setLocal_id(cursor.getInt(cursor.getColumnIndex(JC_LOCALID)));
                    chatsBean.setId(cursor.getString(cursor.getColumnIndex(JC_ID)));
                    chatsBean.setType(cursor.getString(cursor.getColumnIndex(JC_TYPE)));
                    chatsBean.setMessage(cursor.getString(cursor.getColumnIndex(JC_MESSAGE)));
                    chatsBean.setFile_name(cursor.getString(cursor.getColumnIndex(JC_FILENAME)));
                    chatsBean.setFile(cursor.getString(cursor.getColumnIndex(JC_FILE)));
                    chatsBean.setImage(cursor.getString(cursor.getColumnIndex(JC_IMAGE)));
                    chatsBean.setUser_id(cursor.getString(cursor.getColumnIndex(JC_USER_ID)));
                    chatsBean.setTimestamp(cursor.getString(cursor.getColumnIndex(JC_TIMESTAMP)));
                    chatsBean.setTime(cursor.getString(cursor.getColumnIndex(JC_TIME)));
                    chatsBean.setName(cursor.getString(cursor.getColumnIndex(JC_NAME)));
                    chatsBean.setUser_name(cursor.getString(cursor.getColumnIndex(JC_USERNAME)));
                    chatsBean.setThis_user(cursor.getString(cursor.getColumnIndex(JC_THISUSER)));
                    chatsBean.setDate(cursor.getString(cursor.getColumnIndex(JC_DATE)));
                    chatsBean.setShow_date(cursor.getString(cursor.getColumnIndex(JC_SHOWDATE)));
                    chatsBean.setColor(cursor.getString(cursor.getColumnIndex(JC_COLOR)));
                    chatsBean.setTitle(cursor.getString(cursor.getColumnIndex(JC_TITLE)));
                    jobFileChats.add(chatsBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return jobFileChats;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every queued upload request. A request stays in the table until deleteUploadRequest
     * removes it by its upload id.
     */
    public List<UplaodData> getUploadRequests() {
        try {
            List<UplaodData> uplaodDataList = new ArrayList<>();
            openDatabase(context);

            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_UPLOAD_REQUEST, null);
            if (cursor.moveToFirst()) {
                do {
                    UplaodData data = new UplaodData();
                    data.setUploadId(cursor.getInt(cursor.getColumnIndex(UPLOAD_ID)));
                    data.setFileFullName(cursor.getString(cursor.getColumnIndex(UPLOAD_FULL_NAME)));
                    data.setFileName(cursor.getString(cursor.getColumnIndex(UPLOAD_FILENAME)));
                    data.setUploadType(cursor.getInt(cursor.getColumnIndex(UPLOAD_TYPE)));
                    data.setUploadLocalID(cursor.getInt(cursor.getColumnIndex(UPLOAD_LOCAL_ID)));
                    data.setData(cursor.getString(cursor.getColumnIndex(UPLOAD_OTHER_DATA)));
                    uplaodDataList.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return uplaodDataList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // -- Get All Executivelist fro Job By JobID
    public List<String> getJobExecutiveList(String jobID) {
        // Returns the executive ids linked to one server job id, or an empty list if there are
        // none. Returns null on error, and getJobsData passes that value straight to
        // CommonMethods.
        try {
            List<String> jobID_list = new ArrayList<>();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOB_EXECUTIVES + " WHERE " + JE_JOB_ID + " = ?", new String[]{String.valueOf(jobID)});
            if (cursor.moveToFirst()) {
                do {
                    jobID_list.add(cursor.getString(cursor.getColumnIndex(JE_EXECUTIVE_ID)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return jobID_list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // --- For get pending jobs
    public JSONArray getUnsyncedJobs() {
        // Builds the JSON request body for jobs created on the device and not yet synced. Each
        // object carries the job's local id, so the response can be applied through updateJobData.
        // Returns an empty array on error instead of null.
        try {
            JSONArray jsonArray = new JSONArray();
            openDatabase(context);
            // SQLite applies the column's TEXT affinity to the literal 0, so this matches rows
            // whose job_id is stored as "0".
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOBS + " WHERE " + JOB_ID + " = 0", null);
            if (cursor.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    // local_id is what identifies the row when the server reply comes back,
                    // because the job has no server id yet.
                    object.put("local_id", cursor.getString(cursor.getColumnIndex(JOB_LOCAL_ID)));
                    object.put("activity_title", cursor.getString(cursor.getColumnIndex(JOB_TITLE)));
                    object.put("region", cursor.getString(cursor.getColumnIndex(JOB_REGION_ID)));
                    object.put("city", cursor.getString(cursor.getColumnIndex(JOB_CITY_ID)));
                    object.put("issue", cursor.getString(cursor.getColumnIndex(JOB_ISSUE_ID)));
                    object.put("sub_issue", cursor.getString(cursor.getColumnIndex(JOB_SUBISSUE_ID)));
                    object.put("remark", cursor.getString(cursor.getColumnIndex(JOB_REMARKS)));
                    object.put("room_type", "3");
                    object.put("type_id", "2");
                    jsonArray.put(object);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    // ---- For get not synced job chats
    public JSONObject getUnSyncedJobComments(String appID, String authKey) {
        // Packs every job chat that has chat id 0 and status UPLOADED into one object. It holds a
        // "comments" array of request objects and a parallel "localIDs" array, where index i in
        // one matches index i in the other. Both keys are added only if at least one row matched,
        // so an idle queue returns an empty object.
        try {
            JSONObject jobCommentObject = new JSONObject();
            JSONArray comments = new JSONArray();
            JSONArray localIds = new JSONArray();
            openDatabase(context);
            // The enum's toString value is placed inside single quotes in the SQL, so the stored
            // status text must equal that string exactly.
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOB_CHAT + " WHERE " + JC_ID + " = 0 AND " + JC_UPLOAD_STATUS + " =  '" + UploadStatus.UPLOADED.toString() + "'", null);
            if (cursor.moveToFirst()) {
                do {

                    JSONObject object = new JSONObject();
                    object.put("job_template", "3");
                    object.put("action", "addComment");
                    object.put("appId", appID);
                    object.put("authKey", authKey);
                    object.put("comment", cursor.getString(cursor.getColumnIndex(JC_MESSAGE)));
                    object.put("file", cursor.getString(cursor.getColumnIndex(JC_FILE)));
                    object.put("type_id", cursor.getString(cursor.getColumnIndex(JC_TYPE)));
                    object.put("room_type", "3");
                    object.put("file_name", cursor.getString(cursor.getColumnIndex(JC_FILENAME)));
                    object.put("file_type", "");
                    comments.put(object);
                    localIds.put(cursor.getInt(cursor.getColumnIndex(JC_LOCALID)));

                } while (cursor.moveToNext());
                // These keys are set after the loop and only inside the non-empty branch. Callers
                // must therefore check for their presence before reading them.
                jobCommentObject.put("localIDs", localIds);
                jobCommentObject.put("comments", comments);
            }
            cursor.close();
            return jobCommentObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // for get un synced company chats comments
    public JSONObject getUnSyncedCompanyComments(String appID, String authKey) {
        // Company chat version of getUnSyncedJobComments, with the same key layout and
        // empty-object behaviour. The id list is meant for updateCompanyCommentSyncStatus.
        try {
            JSONObject jobCommentObject = new JSONObject();
            JSONArray comments = new JSONArray();
            JSONArray localIds = new JSONArray();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_COMPANY_CHAT + " WHERE " + CC_ID + " = 0 AND " + CC_UPLOADSTATUS + " = '" + UploadStatus.UPLOADED.toString() + "'", null);
            if (cursor.moveToFirst()) {
                do {

                    JSONObject object = new JSONObject();
                    object.put("job_template", "3");
                    object.put("action", "addComment");
                    object.put("appId", appID);
                    object.put("authKey", authKey);
                    object.put("comment", cursor.getString(cursor.getColumnIndex(CC_MESSAGE)));
                    object.put("file", cursor.getString(cursor.getColumnIndex(CC_FILE)));
                    object.put("type_id", cursor.getString(cursor.getColumnIndex(CC_TYPE)));
                    // Differs from the job comment body only in this room_type value. The other
                    // fixed fields match.
                    object.put("room_type", "2");
                    object.put("file_name", cursor.getString(cursor.getColumnIndex(CC_FILENAME)));
                    object.put("file_type", "");
                    comments.put(object);
                    localIds.put(cursor.getInt(cursor.getColumnIndex(CC_LOCALID)));

                } while (cursor.moveToNext());
                jobCommentObject.put("localIDs", localIds);
                jobCommentObject.put("comments", comments);
            }
            cursor.close();
            return jobCommentObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // --- For get job chat dat which are not uploaded yet
    public List<JobData.JobsBean.ChatsBean> getUploadPendingJobChats() {
        // Returns job chats still marked PENDING, with all display fields but without the upload
        // status.
        try {
            List<JobData.JobsBean.ChatsBean> chatsBeans = new ArrayList<>();
            openDatabase(context);

            // Both conditions must hold. Rows whose jc_jobid is stored as "0" are left out even
            // while pending.
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_JOB_CHAT + " WHERE " + JC_UPLOAD_STATUS + " = '"
                    + UploadStatus.PENDING.toString() + "' AND " + JC_JOBID + " != 0", null);
            if (cursor.moveToFirst()) {
                do {
                    JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
                    chatsBean.setLocal_id(cursor.getInt(cursor.getColumnIndex(JC_LOCALID)));
                    chatsBean.setId(cursor.getString(cursor.getColumnIndex(JC_ID)));
                    chatsBean.setType(cursor.getString(cursor.getColumnIndex(JC_TYPE)));
                    chatsBean.setMessage(cursor.getString(cursor.getColumnIndex(JC_MESSAGE)));
                    chatsBean.setFile_name(cursor.getString(cursor.getColumnIndex(JC_FILENAME)));
                    chatsBean.setFile(cursor.getString(cursor.getColumnIndex(JC_FILE)));
                    chatsBean.setImage(cursor.getString(cursor.getColumnIndex(JC_IMAGE)));
                    chatsBean.setUser_id(cursor.getString(cursor.getColumnIndex(JC_USER_ID)));
                    chatsBean.setTimestamp(cursor.getString(cursor.getColumnIndex(JC_TIMESTAMP)));
                    chatsBean.setTime(cursor.getString(cursor.getColumnIndex(JC_TIME)));
                    chatsBean.setName(cursor.getString(cursor.getColumnIndex(JC_NAME)));
                    chatsBean.setUser_name(cursor.getString(cursor.getColumnIndex(JC_USERNAME)));
                    chatsBean.setThis_user(cursor.getString(cursor.getColumnIndex(JC_THISUSER)));
                    chatsBean.setDate(cursor.getString(cursor.getColumnIndex(JC_DATE)));
                    chatsBean.setShow_date(cursor.getString(cursor.getColumnIndex(JC_SHOWDATE)));
                    chatsBean.setColor(cursor.getString(cursor.getColumnIndex(JC_COLOR)));
                    chatsBean.setTitle(cursor.getString(cursor.getColumnIndex(JC_TITLE)));
                    chatsBeans.add(chatsBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return chatsBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every company chat still marked PENDING. Unlike the job version, there is no job
     * filter.
     */
    public List<CompanyChatData.DataBean> getUploadPendingCompanyChats() {
        try {
            List<CompanyChatData.DataBean> chatsBeans = new ArrayList<>();
            openDatabase(context);

            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_COMPANY_CHAT + " WHERE " + CC_UPLOADSTATUS + " = '"
                    + UploadStatus.PENDING.toString() + "'", null);
            if (cursor.moveToFirst()) {
                do {
                    CompanyChatData.DataBean chatsBean = new CompanyChatData.DataBean();
                    chatsBean.setLocalId(cursor.getInt(cursor.getColumnIndex(CC_LOCALID)));
                    chatsBean.setId(cursor.getString(cursor.getColumnIndex(CC_ID)));
                    chatsBean.setType(cursor.getString(cursor.getColumnIndex(CC_TYPE)));
                    chatsBean.setMessage(cursor.getString(cursor.getColumnIndex(CC_MESSAGE)));
                    chatsBean.setFile_name(cursor.getString(cursor.getColumnIndex(CC_FILENAME)));
                    chatsBean.setFile(cursor.getString(cursor.getColumnIndex(CC_FILE)));
                    chatsBean.setImage(cursor.getString(cursor.getColumnIndex(CC_IMAGE)));
                    chatsBean.setUser_id(cursor.getString(cursor.getColumnIndex(CC_USER_ID)));
                    chatsBean.setTimestamp(cursor.getString(cursor.getColumnIndex(CC_TIMESTAMP)));
                    chatsBean.setTime(cursor.getString(cursor.getColumnIndex(CC_TIME)));
                    chatsBean.setName(cursor.getString(cursor.getColumnIndex(CC_NAME)));
                    chatsBean.setUser_name(cursor.getString(cursor.getColumnIndex(CC_USERNAME)));
                    chatsBean.setThis_user(cursor.getString(cursor.getColumnIndex(CC_THIS_USER)));
                    chatsBean.setDate(cursor.getString(cursor.getColumnIndex(CC_DATE)));
                    chatsBean.setShow_date(cursor.getString(cursor.getColumnIndex(CC_SHOWDATE)));
                    chatsBean.setColor(cursor.getString(cursor.getColumnIndex(CC_COLOR)));
                    chatsBean.setTitle(cursor.getString(cursor.getColumnIndex(CC_TITLE)));
                    chatsBeans.add(chatsBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return chatsBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Changes a job's status fields in place by its local row id. Because the status type changes
     * too, the job moves between the getJobsData filters and the dashboard counts.
     */
    public void updateJobStatus(Integer localID, String status, String statusID, String statusType) {
        try {
            openDatabase(context);
            ContentValues values = new ContentValues();
            values.put(JOB_STATUS, status);
            values.put(JOB_STATUSID, statusID);
            values.put(JOB_STATUS_TYPE, statusType);
            // The local id is concatenated into the WHERE clause, so a null id produces "= null",
            // which matches no row.
            database.update(TABLENAME_JOBS, values, JOB_LOCAL_ID + " = " + localID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Update job chat local id by job id
    public void updateJobChatLocalID(String jobID, String localID) {
        // Points every chat stored under a server job id at a new local job row.
        // insertNotificationJobData uses it after re-inserting a job under a new local id.
        try {
            openDatabase(context);
            ContentValues values = new ContentValues();
            values.put(JC_JOB_LOCALID, localID);
            database.update(TABLENAME_JOB_CHAT, values, JC_JOBID + " = ?", new String[]{String.valueOf(jobID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These delete-all helpers have no try block. Errors reach the caller, which for the master
     * insert helpers is their own catch.
     */
    public void deleteRegions() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_REGIONS);
    }

    public void deleteCities() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_CITIES);
    }

    public void deleteIssues() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_ISSUES);
    }

    public void deleteSubIssues() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_SUBISSUES);
    }

    public void deleteStatues() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_STATUS);
    }

    public void deleteTags() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_TAGS);
    }

    public void deleteExecutives() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_EXECUTIVES);
    }

    /**
     * Rows with a NULL cc_id are the only ones kept. Rows holding 0 or an empty string are removed
     * along with server rows.
     */
    public void deleteCompanyChat() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_COMPANY_CHAT + " WHERE " + CC_ID + " IS NOT NULL");
    }

    /**
     * Deletes only chats of this job with a non-null chat id, using a bound argument for the job
     * id. Rows with a NULL chat id survive.
     */
    public void deleteJobChat(String jobID) {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_JOB_CHAT + " WHERE " + JC_ID + " IS NOT NULL AND " + JC_JOBID + " = ?", new Object[]{jobID});
    }

    /**
     * Removes one queued upload by the id that getUploadRequests put into the UplaodData object.
     */
    public void deleteUploadRequest(UplaodData data) {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_UPLOAD_REQUEST + " WHERE " + UPLOAD_ID + " = " + data.getUploadId());
    }

    /**
     * Empties only the jobs table. Chats and executive links remain until they are replaced or
     * deleted by job id.
     */
    public void deleteJobData() {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_JOBS);
    }

    /**
     * Removes all executive links for one server job id, so insertJobExecutiveData can write the
     * new set.
     */
    public void deleteJobExecutives(String jobId) {
        openDatabase(context);
        database.execSQL("delete from " + TABLENAME_JOB_EXECUTIVES + " WHERE " + JE_JOB_ID + " = ?", new Object[]{jobId});
    }

    // ---- For delete actions
    public void deleteActionRequests(List<ActionRequestData> actionRequestDatas) {
        // Deletes each queued action by id, one statement per entry. Any exception ends the loop
        // silently, with nothing printed, and deletions already done stay in place.
        try {
            openDatabase(context);
            for (int i = 0; i < actionRequestDatas.size(); i++) {
                database.execSQL("delete from " + TABLENAME_ACTIONS + " WHERE " + ACTION_ID + " = " + actionRequestDatas.get(i).getId());
            }
        } catch (Exception e) {

        }
    }

    // ---- For delete job details
    public void deleteJobDataWithLocalID(String localID) {
        // Removes a job row and the chats linked to it by local id. Executive links are keyed by
        // server id, so they are left untouched.
        try {
            openDatabase(context);
            database.execSQL("delete from " + TABLENAME_JOBS + " WHERE " + JOB_LOCAL_ID + " = ?", new Object[]{localID});
            database.execSQL("delete from " + TABLENAME_JOB_CHAT + " WHERE " + JC_JOB_LOCALID + " = ?", new Object[]{localID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -- Delete a job with its synced chats and executives by job id
    public void deleteJobDataWithJobID(String jobID) {
        // Removes a job by server id, together with its executive links and only those chats whose
        // upload status is the empty string.
        try {
            openDatabase(context);
            database.execSQL("delete from " + TABLENAME_JOBS + " WHERE " + JOB_ID + " = ?", new Object[]{jobID});
            // Chats marked by the sync-status updates carry an empty status and are removed. Rows
            // with any other status, or with NULL, stay for later relinking.
            database.execSQL("delete from " + TABLENAME_JOB_CHAT + " WHERE " + JC_JOBID + " = ? AND " + JC_UPLOAD_STATUS + " = ''", new Object[]{jobID});
            database.execSQL("delete from " + TABLENAME_JOB_EXECUTIVES + " WHERE " + JE_JOB_ID + " = ?", new Object[]{jobID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a job by server id together with all of its chats, whatever their upload status, and
     * all of its executive links.
     */
    public void deleteJob(String id) {

        try {
            openDatabase(context);
            database.execSQL("delete from " + TABLENAME_JOBS + " WHERE " + JOB_ID + " = ?", new Object[]{id});
            database.execSQL("delete from " + TABLENAME_JOB_CHAT + " WHERE " + JC_JOBID + " = ?", new Object[]{id});
            database.execSQL("delete from " + TABLENAME_JOB_EXECUTIVES + " WHERE " + JE_JOB_ID + " = ?", new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts jobs for the dashboard by running one query per status type. It returns null only on
     * exception.
     */
    public  DashboardData getDashboardData(){
        try {
            openDatabase(context);

            // Only the status types "0", "1" and "2" are counted, into open, close and overdue.
            // Jobs with any other type appear in none of the three numbers.
            Cursor open = database.rawQuery(" SELECT * FROM " + TABLENAME_JOBS + " WHERE " + JOB_STATUS_TYPE + " = '0'",null);
            Cursor close = database.rawQuery(" SELECT * FROM " + TABLENAME_JOBS + " WHERE " + JOB_STATUS_TYPE + " = '1'",null);
            Cursor overdue = database.rawQuery(" SELECT * FROM " + TABLENAME_JOBS + " WHERE " + JOB_STATUS_TYPE + " = '2'",null);

            DashboardData dashboardData = new DashboardData();
            dashboardData.setOpenJobs(String.valueOf(open.getCount()));
            dashboardData.setCloseJobs(String.valueOf(close.getCount()));
            dashboardData.setOverdueJobs(String.valueOf(overdue.getCount()));
            open.close();
            close.close();
            overdue.close();

            return dashboardData;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Looks up one executive by the id stored from the employee id.
     */
    public  MasterData.ExecutivesBean getExecutiveData(String executiveID){
        try {
            MasterData.ExecutivesBean executivesBean = new MasterData.ExecutivesBean();
            openDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLENAME_EXECUTIVES + " WHERE "+EXECUTIVE_ID+" = ?", new String[]{String.valueOf(executiveID)});
            if (cursor.moveToFirst()) {
                do {
                    executivesBean.setName(cursor.getString(cursor.getColumnIndex(EXECUTIVE_NAME)));
                    executivesBean.setUsername(cursor.getString(cursor.getColumnIndex(EXECUTIVE_USERNAME)));
                    executivesBean.setLogin_id(cursor.getString(cursor.getColumnIndex(EXECUTIVE_LOGIN_ID)));
                    executivesBean.setEmployee_id(cursor.getString(cursor.getColumnIndex(EXECUTIVE_ID)));
                    executivesBean.setMobile(cursor.getString(cursor.getColumnIndex(EXECUTIVE_MOBILE)));
                    executivesBean.setIs_active(cursor.getString(cursor.getColumnIndex(EXECUTIVE_ACTIVE)));
                    executivesBean.setApp_availablity(cursor.getString(cursor.getColumnIndex(EXECUTIVE_APP_AVAILABLITY)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // When no row matches, the bean is still returned with every field unset. Callers get
            // null only on an exception, unlike getJobDetails and getTagData.
            return executivesBean;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Loads one job by server id, without resolving executive names the way getJobsData does. If
     * several rows share the id, the loop keeps overwriting the bean, so the fields of the last
     * row win.
     */
    public JobData.JobsBean getJobDetails(String jobID) {
        try {
            JobData.JobsBean jobsBean = new JobData.JobsBean();
            openDatabase(context);
            String query = "SELECT * FROM " + TABLENAME_JOBS + " WHERE " + JOB_ID + " = ?";
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(jobID)});
            // With no matching row, this branch is skipped and the method returns null instead of
            // an empty bean.
            if (cursor.moveToFirst()) {
                do {
                    jobsBean.setLocal_id(cursor.getInt(cursor.getColumnIndex(JOB_LOCAL_ID)));
                    jobsBean.setId(cursor.getString(cursor.getColumnIndex(JOB_ID)));
                    jobsBean.setTitle(cursor.getString(cursor.getColumnIndex(JOB_TITLE)));
                    jobsBean.setRemarks(cursor.getString(cursor.getColumnIndex(JOB_REMARKS)));
                    jobsBean.setStart_date(CommonMethods.dbToNormalDate(cursor.getString(cursor.getColumnIndex(JOB_START_DATE)), context));
                    jobsBean.setTime_status_text(cursor.getString(cursor.getColumnIndex(JOB_TIME_STATUS_TEXT)));
                    jobsBean.setTime_status(cursor.getString(cursor.getColumnIndex(JOB_TIME_STATUS)));
                    jobsBean.setIs_editable(cursor.getString(cursor.getColumnIndex(JOB_IS_EDITABLE)));
                    jobsBean.setRegion(cursor.getString(cursor.getColumnIndex(JOB_REGION)));
                    jobsBean.setRegion_id(cursor.getString(cursor.getColumnIndex(JOB_REGION_ID)));
                    jobsBean.setCity(cursor.getString(cursor.getColumnIndex(JOB_CITY)));
                    jobsBean.setCity_id(cursor.getString(cursor.getColumnIndex(JOB_CITY_ID)));
                    jobsBean.setIssue(cursor.getString(cursor.getColumnIndex(JOB_ISSUE)));
                    jobsBean.setIssue_id(cursor.getString(cursor.getColumnIndex(JOB_ISSUE_ID)));
                    jobsBean.setSub_issue(cursor.getString(cursor.getColumnIndex(JOB_SUBISSUE)));
                    jobsBean.setSub_issue_id(cursor.getString(cursor.getColumnIndex(JOB_SUBISSUE_ID)));
                    jobsBean.setTat(cursor.getString(cursor.getColumnIndex(JOB_TAT)));
                    jobsBean.setTag(cursor.getString(cursor.getColumnIndex(JOB_TAG)));
                    jobsBean.setCreated_by(cursor.getString(cursor.getColumnIndex(JOB_CREATED_BY)));
                    jobsBean.setCreater_change_status(cursor.getString(cursor.getColumnIndex(JOB_CREATORCHANGE_STATUS)));
                    jobsBean.setColor(cursor.getString(cursor.getColumnIndex(JOB_COLOR)));
                    jobsBean.setIs_starred(cursor.getString(cursor.getColumnIndex(JOB_IS_STARRED)));
                    jobsBean.setStatus(cursor.getString(cursor.getColumnIndex(JOB_STATUS)));
                    jobsBean.setStatus_type(cursor.getString(cursor.getColumnIndex(JOB_STATUS_TYPE)));
                    jobsBean.setStatus_id(cursor.getString(cursor.getColumnIndex(JOB_STATUSID)));
                    jobsBean.setIs_assigned(cursor.getString(cursor.getColumnIndex(JOB_IS_ASSIGNED)));
                    jobsBean.setImage_url(cursor.getString(cursor.getColumnIndex(JOB_IMAGE)));
                    jobsBean.setVideo_url(cursor.getString(cursor.getColumnIndex(JOB_VIDEO)));
                    jobsBean.setAssignee_add_executive(cursor.getString(cursor.getColumnIndex(JOB_ASSIGNEE_ADDEXECUTIVE)));
                } while (cursor.moveToNext());

                cursor.close();
                return jobsBean;
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads one tag by id. It returns null when the id is absent, and since tag_id is the primary
     * key, at most one row can match.
     */
    public MasterData.TicketingTagsBean getTagData(String tagID) {
        try {
            MasterData.TicketingTagsBean ticketingTagsBean = new MasterData.TicketingTagsBean();
            openDatabase(context);
            String query = "SELECT * FROM " + TABLENAME_TAGS + " WHERE " + TAG_ID + " = ?";
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(tagID)});
            if (cursor.moveToFirst()) {
                do {
                    ticketingTagsBean.setId(cursor.getString(cursor.getColumnIndex(TAG_ID)));
                    ticketingTagsBean.setName(cursor.getString(cursor.getColumnIndex(TAG_NAME)));
                    ticketingTagsBean.setIs_active(cursor.getString(cursor.getColumnIndex(TAG_ACTIVE)));
                    ticketingTagsBean.setColor(cursor.getString(cursor.getColumnIndex(TAG_COLOR)));
                } while (cursor.moveToNext());

                cursor.close();
                return ticketingTagsBean;
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Applies the server's reply for a job created on the device. It writes the server id onto the
     * row found by local id, then stores the job's executive links under that id and stamps the id
     * onto the job's chats.
     */
    public void updateJobData(AddTicketData.JobsBean jobsBean) {
        try {
            openDatabase(context);
            ContentValues values = new ContentValues();
            values.put(JOB_ID, jobsBean.getJob_id());
            // The row is found by local id, because until this update its job_id still holds 0.
            database.update(TABLENAME_JOBS, values, JOB_LOCAL_ID + "=?", new String[]{String.valueOf(jobsBean.getLocal_id())});

            // Executive links need the server id as their key, so they can only be written once
            // the id is known.
            insertJobExecutiveData(jobsBean.getJob_id(),jobsBean.getEmployee_ids());

            ContentValues chatValues = new ContentValues();
            chatValues.put(JC_JOBID, jobsBean.getJob_id());
            chatValues.put(JC_TYPE, jobsBean.getJob_id());

            // Chats created through insertJobComments have an empty jc_jobid, and this update
            // gives them the server id.
            database.update(TABLENAME_JOB_CHAT, chatValues, JC_JOB_LOCALID + " = ?", new String[]{String.valueOf(jobsBean.getLocal_id())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a job chat's upload status by its local id, given as objectID. A null exactPath leaves
     * the stored file value unchanged, and only a non-null path replaces it.
     */
    public void updateUploadStatus(String exactPath, String objectID, String uploadStatus) {
        try {
            openDatabase(context);
            ContentValues values = new ContentValues();
            if (exactPath != null) {
                values.put(JC_FILE, exactPath);
            }
            values.put(JC_UPLOAD_STATUS, uploadStatus);
            database.update(TABLENAME_JOB_CHAT, values, JC_LOCALID + "=?", new String[]{String.valueOf(objectID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Company chat version of updateUploadStatus, keyed by cc_localid, with the same rule for a
     * null path.
     */
    public void updateCompanyChatUploadStatus(String exactPath, String objectID, String uploadStatus) {
        try {
            openDatabase(context);
            ContentValues values = new ContentValues();
            if (exactPath != null) {
                values.put(CC_FILE, exactPath);
            }

            values.put(CC_UPLOADSTATUS, uploadStatus);
            database.update(TABLENAME_COMPANY_CHAT, values, CC_LOCALID + "=?", new String[]{String.valueOf(objectID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the local ids returned by getUnSyncedJobComments as synced by setting both the chat id
     * and the status to the empty string. These rows then no longer match that query, and
     * deleteJobDataWithJobID may remove them.
     */
    public void updateJobCommentSyncStatus(JSONArray localIDS) {
        try {
            for (int i = 0; i < localIDS.length(); i++) {
                openDatabase(context);
                ContentValues values = new ContentValues();
                values.put(JC_ID, "");
                values.put(JC_UPLOAD_STATUS, "");
                // optInt yields 0 for an entry that is not a number. AUTOINCREMENT ids start at 1,
                // so such an entry updates nothing.
                database.update(TABLENAME_JOB_CHAT, values, JC_LOCALID + "=" + localIDS.optInt(i), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same marking for company chat. The emptied cc_id is not NULL, so a later replace through
     * deleteCompanyChat removes these rows.
     */
    public void updateCompanyCommentSyncStatus(JSONArray localIDS) {
        try {
            for (int i = 0; i < localIDS.length(); i++) {
                openDatabase(context);
                ContentValues values = new ContentValues();
                values.put(CC_ID, "");
                values.put(CC_UPLOADSTATUS, "");
                database.update(TABLENAME_COMPANY_CHAT, values, CC_LOCALID + "=" + localIDS.optInt(i), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every table, including queued actions, uploads and unsynced chats, while keeping the
     * schema. If one delete throws, the tables after it keep their rows.
     */
    public void deleteAllData(){
        try {
            openDatabase(context);
            database.execSQL("delete from " + TABLENAME_REGIONS);
            database.execSQL("delete from " + TABLENAME_CITIES);
            database.execSQL("delete from " + TABLENAME_ISSUES);
            database.execSQL("delete from " + TABLENAME_SUBISSUES);
            database.execSQL("delete from " + TABLENAME_TATS);
            database.execSQL("delete from " + TABLENAME_TAGS);
            database.execSQL("delete from " + TABLENAME_STATUS);
            database.execSQL("delete from " + TABLENAME_EXECUTIVES);
            database.execSQL("delete from " + TABLENAME_JOBS);
            database.execSQL("delete from " + TABLENAME_ACTIONS);
            database.execSQL("delete from " + TABLENAME_UPLOAD_REQUEST);
            database.execSQL("delete from " + TABLENAME_COMPANY_CHAT);
            database.execSQL("delete from " + TABLENAME_JOB_CHAT);
            database.execSQL("delete from " + TABLENAME_JOB_EXECUTIVES);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
