/*
 * Creates a new ticketing job in two steps and saves it locally before sending it to the server.
 * Step one takes a title, region and city, and step two takes an issue, sub issue, description and
 * optional attachments. All four spinners are filled from the local DatabaseHandler: the city list
 * depends on the chosen region and the sub issue list on the chosen issue. On open, master data is
 * fetched and stored when a network is available, and the spinners are rebuilt when it arrives.
 * Submitting inserts the job, sends every unsynced job through WebCall, and stores each attachment
 * as a pending comment against the new local row. onCallComplete handles both server replies.
 */
package hello.wobot.ticketing.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.AttachedFilesAdapter;
import hello.wobot.ticketing.adapter.SpinnerAdapter;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.backgroundServices.WebCall;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.enumClasses.UploadStatus;
import hello.wobot.ticketing.interfaces.OnClickInterface;
import hello.wobot.ticketing.pojoClasses.AddTicketData;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.pojoClasses.MasterData;
import hello.wobot.ticketing.utils.AppConstants;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.CustomProgressDialog;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class AddTicketActivity extends AppCompatActivity implements View.OnClickListener, CallCompleteCallback, OnClickInterface {
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.activityHeading)
    TextView activityHeading;
    @BindView(R.id.llRoot)
    LinearLayout llRoot;
    @BindView(R.id.llStep1)
    LinearLayout llStep1;
    @BindView(R.id.ticketHeadingET)
    EditText ticketHeadingET;
    @BindView(R.id.regionSpinner)
    Spinner regionSpinner;
    @BindView(R.id.spinnerCiteis)
    Spinner spinnerCiteis;
    @BindView(R.id.ticketDescriptionET)
    EditText ticketDescriptionET;
    @BindView(R.id.tvNext)
    TextView tvNext;
    @BindView(R.id.llStep2)
    LinearLayout llStep2;
    @BindView(R.id.jobTitle)
    TextView jobTitle;
    @BindView(R.id.region)
    TextView region;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.issue)
    TextView issue;
    @BindView(R.id.subIssue)
    TextView subIssue;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.spinnerIssue)
    Spinner spinnerIssue;
    @BindView(R.id.spinnerSubIssue)
    Spinner spinnerSubIssue;
    @BindView(R.id.tvStep1)
    TextView tvStep1;
    @BindView(R.id.tvStep2)
    TextView tvStep2;
    @BindView(R.id.attachTIcketFileIV)
    TextView attachTIcketFileIV;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.submitTicketTV)
    TextView submitTicketTV;
    /**
     * Local store that supplies the spinner data, receives the new job and its attachment
     * comments, and is updated from the save reply.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Non-cancelable progress dialog. It is shown before the master-data fetch and before the
     * save, and handleMasterData dismisses it for either reply.
     */
    private CustomProgressDialog dialog;
    /**
     * Each spinner list holds a "Select ..." placeholder at index 0 followed by active beans. The
     * element type is Object so that placeholder and beans can share one SpinnerAdapter.
     */
    private List<Object> regionList = new ArrayList<>();
    private List<Object> citiesList = new ArrayList<>();
    private List<Object> issueList = new ArrayList<>();
    private List<Object> subIssuesList = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * Display names of the attachments, kept index-for-index with Constants.pathList. Both lists
     * are filled and trimmed together so that a position in the list view maps to the same path.
     */
    private ArrayList<String> attachedFiles = new ArrayList<>();
    private AttachedFilesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket);
        ButterKnife.bind(this);
        databaseHandler = new DatabaseHandler(this);
        // Both pathList and attachedFiles start empty here, so their indexes stay in step from the
        // first pick.
        Constants.pathList.clear();
        sharedPreferences = AppController.getSharedPreferences();
        dialog = new CustomProgressDialog(this);
        dialog.setCancelable(false);
        submitTicketTV.setOnClickListener(this);
        attachTIcketFileIV.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        activityHeading.setTypeface(AppController.avenirBookType);
        tvStep1.setTypeface(AppController.avenirBookType);
        tvStep2.setTypeface(AppController.avenirBookType);
        jobTitle.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        region.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        city.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        issue.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        subIssue.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        comment.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        ticketHeadingET.setTypeface(AppController.avenirBookType);
        ticketDescriptionET.setTypeface(AppController.avenirBookType);
        tvNext.setTypeface(AppController.avenirBookType);
        attachTIcketFileIV.setTypeface(AppController.avenirBookType);
        submitTicketTV.setTypeface(AppController.avenirBookType);
        // The adapter is built once over attachedFiles, with this activity as the OnClickInterface
        // whose onClick(int, String) removes an attachment.
        adapter = new AttachedFilesAdapter(AddTicketActivity.this, attachedFiles, this);
        // Without a network there is no fetch and no dialog, and the spinners show only what the
        // database already holds.
        if (CommonMethods.isNetworkAvailable(this)) {
            dialog.show();
            fetchMasterData();
        }
        // The spinners are filled from the database at once, so cached master data is usable
        // before the fetch returns. They are filled again in handleMasterData after new data is
        // stored.
        setRegionSpinner();
        setIssueSpinner();
    }

    /**
     * Puts the placeholder at position 0 with id "0", then adds only regions whose is_active
     * equals "1", ignoring case. Any exception is printed and swallowed, so a database failure can
     * leave the spinner without an adapter.
     */
    private void setRegionSpinner() {
        try {
            regionList.clear();
            MasterData.TicketingRegionsBean objectRegion = new MasterData.TicketingRegionsBean();
            objectRegion.setName("Select Region");
            objectRegion.setId("0");
            regionList.add(objectRegion);
            List<MasterData.TicketingRegionsBean> regionDataList = databaseHandler.getRegionList();
            for (int i = 0; i < regionDataList.size(); i++) {
                if (regionDataList.get(i).getIs_active().equalsIgnoreCase("1")) {
                    regionList.add(regionDataList.get(i));
                }
            }
            regionSpinner.setAdapter(new SpinnerAdapter(this, regionList));
            regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Each region selection, the placeholder included, reloads the city list.
                    // Android also reports the initial selection once the spinner is laid out, so
                    // the city list is built for the placeholder's id "0" on start.
                    setCitiesSpinner();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows step two only when checkStep1Validation passes. The delayed transition on llRoot
     * animates the panel swap, and the two step labels' alpha marks which step is active.
     */
    public void onNext(View view) {
        if (checkStep1Validation()) {
            TransitionManager.beginDelayedTransition(llRoot);
            llStep1.setVisibility(View.GONE);
            llStep2.setVisibility(View.VISIBLE);
            tvStep2.setAlpha(1);
            tvStep1.setAlpha(0.5f);
        }
    }

    /**
     * Rebuilds the city list for the selected region's id. Its placeholder gets a name but no id.
     * A fresh adapter is set each time, so the city selection returns to position 0 whenever the
     * region changes.
     */
    private void setCitiesSpinner() {
        try {
            citiesList.clear();
            MasterData.TicketingRegionsBean objectRegion = new MasterData.TicketingRegionsBean();
            objectRegion.setName("Select City");
            citiesList.add(objectRegion);
            // The cast holds because the region spinner's list holds only TicketingRegionsBean
            // objects, placeholder included.
            List<MasterData.TicketingCitiesBean> citiesDataList = databaseHandler.getCitiesList(((MasterData.TicketingRegionsBean) regionSpinner.getSelectedItem()).getId());
            for (int i = 0; i < citiesDataList.size(); i++) {
                if (citiesDataList.get(i).getIs_active().equalsIgnoreCase("1")) {
                    citiesList.add(citiesDataList.get(i));
                }
            }
            spinnerCiteis.setAdapter(new SpinnerAdapter(this, citiesList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the region spinner: a placeholder with id "0", then active issues only.
     * Selecting an issue reloads the sub issues.
     */
    private void setIssueSpinner() {
        try {
            issueList.clear();
            MasterData.TicketingIssuesBean objectRegion = new MasterData.TicketingIssuesBean();
            objectRegion.setName("Select Issue");
            objectRegion.setId("0");
            issueList.add(objectRegion);
            List<MasterData.TicketingIssuesBean> issuesDataList = databaseHandler.getIssueList();
            for (int i = 0; i < issuesDataList.size(); i++) {
                if (issuesDataList.get(i).getIs_active().equalsIgnoreCase("1")) {
                    issueList.add(issuesDataList.get(i));
                }
            }
            spinnerIssue.setAdapter(new SpinnerAdapter(this, issueList));
            spinnerIssue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    setSubIssueSpinner();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the sub issue list for the selected issue's id. Its placeholder has no id, and a
     * new adapter resets the sub issue selection to position 0.
     */
    private void setSubIssueSpinner() {
        try {
            subIssuesList.clear();
            MasterData.TicketingSubIssuesBean objectRegion = new MasterData.TicketingSubIssuesBean();
            objectRegion.setName("Select Sub Issue");
            subIssuesList.add(objectRegion);
            List<MasterData.TicketingSubIssuesBean> subIssueDataList = databaseHandler.getSubIssueList(((MasterData.TicketingIssuesBean) spinnerIssue.getSelectedItem()).getId());
            for (int i = 0; i < subIssueDataList.size(); i++) {
                if (subIssueDataList.get(i).getIs_active().equalsIgnoreCase("1")) {
                    subIssuesList.add(subIssueDataList.get(i));
                }
            }
            spinnerSubIssue.setAdapter(new SpinnerAdapter(this, subIssuesList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after checkValidation. It builds a JobsBean from the form, inserts it locally,
     * sends all unsynced jobs, and then stores attachment comments against the new row id. Any
     * exception is printed and the screen stays open.
     */
    private void createJob() {
        try {
            if (checkValidation()) {
                JobData.JobsBean item = new JobData.JobsBean();
                item.setId("0");
                item.setTitle(ticketHeadingET.getText().toString());
                item.setStart_date(CommonMethods.localDate(new Date()));
                item.setTime_status_text("OVERDUE");
                // These casts rely on checkValidation having rejected position 0 in every spinner,
                // so each selected item is a real bean of the expected type.
                item.setRegion(((MasterData.TicketingRegionsBean) regionSpinner.getSelectedItem()).getName());
                item.setRegion_id(((MasterData.TicketingRegionsBean) regionSpinner.getSelectedItem()).getId());
                item.setCity(((MasterData.TicketingCitiesBean) spinnerCiteis.getSelectedItem()).getName());
                item.setCity_id(((MasterData.TicketingCitiesBean) spinnerCiteis.getSelectedItem()).getId());
                item.setIssue(((MasterData.TicketingIssuesBean) spinnerIssue.getSelectedItem()).getName());
                item.setIssue_id(((MasterData.TicketingIssuesBean) spinnerIssue.getSelectedItem()).getId());
                item.setSub_issue(((MasterData.TicketingSubIssuesBean) spinnerSubIssue.getSelectedItem()).getName());
                item.setSub_issue_id(((MasterData.TicketingSubIssuesBean) spinnerSubIssue.getSelectedItem()).getId());
                item.setStatus("OPEN");
                item.setStatus_type("0");
                // The creator is the appId from shared preferences, or "" when none is stored.
                item.setCreated_by(sharedPreferences.getString("appId", ""));
                item.setIs_assigned("NONE");
                item.setCreater_change_status("NONE");
                item.setAssignee_add_executive("NONE");
                item.setColor("#000000");
                item.setTime_status_text("TODAY");
                item.setRemarks(ticketDescriptionET.getText().toString());
                // The returned local row id is used later to link the attachment comments to this
                // job.
                Long id = databaseHandler.insertNewJob(item);
                // The request carries every job the database reports as unsynced, not only the one
                // just inserted.
                JSONArray array = databaseHandler.getUnsyncedJobs();
                HashMap<String, String> urlParams = new HashMap<>();
                urlParams.put("appId", sharedPreferences.getString("appId", ""));
                urlParams.put("authKey", sharedPreferences.getString("authKey", ""));
                urlParams.put("action", "saveTicketingJobs");
                // Template "3" is the same value sent when fetching master data.
                urlParams.put("job_template", "3");
                urlParams.put("jobs", array.toString());
                dialog.show();
                // Flag SAVE_TICKETINGJOBS_CODE routes the reply through onCallComplete to the save
                // branch of handleMasterData.
                WebCall call = new WebCall(this, this, urlParams, Constants.SAVE_TICKETINGJOBS_CODE, false, false);
                call.execute();
                // Constants.pathList is static and cleared when this screen opens, so the
                // attachments read here are the ones picked on this screen.
                if (Constants.pathList.size() > 0) {
                    genrateFileComments(id.intValue());
                }
                sendCreationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 of each spinner is the placeholder, so position 0 means nothing was chosen. The
     * first failing check shows its toast and returns false. The title check does not trim, so a
     * title of only spaces passes.
     */
    private boolean checkStep1Validation() {
        if (ticketHeadingET.getText().toString().isEmpty()) {
            CommonMethods.showToast(this, "Job Title can't be empty");
            return false;
        }
        if (regionSpinner.getSelectedItemPosition() == 0) {
            CommonMethods.showToast(this, "Please select region.");
            return false;
        }
        if (spinnerCiteis.getSelectedItemPosition() == 0) {
            CommonMethods.showToast(this, "Please select city.");
            return false;
        }
        return true;
    }

    /**
     * Repeats the step-one checks and adds issue and sub issue. Passing guarantees that
     * createJob's casts never see a placeholder.
     */
    private boolean checkValidation() {
        if (ticketHeadingET.getText().toString().isEmpty()) {
            CommonMethods.showToast(this, "Job Title can't be empty");
            return false;
        }
        if (regionSpinner.getSelectedItemPosition() == 0) {
            CommonMethods.showToast(this, "Please select region.");
            return false;
        }
        if (spinnerCiteis.getSelectedItemPosition() == 0) {
            CommonMethods.showToast(this, "Please select city.");
            return false;
        }
        if (spinnerIssue.getSelectedItemPosition() == 0) {
            CommonMethods.showToast(this, "Please select issue.");
            return false;
        }
        if (spinnerSubIssue.getSelectedItemPosition() == 0) {
            CommonMethods.showToast(this, "Please select sub issue.");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Submit builds the job, back and the header back button both open the discard dialog, and
        // attach opens the picker only when CommonMethods reports storage permission.
        switch (v.getId()) {
            case R.id.submitTicketTV:
                createJob();
                break;
            case R.id.backBtn:
                disCardChangesDialog();
                break;
            case R.id.attachTIcketFileIV:
                if (CommonMethods.checkStoragePermission(this)) {
                    fileAction();
                }
                break;

        }
    }

    /**
     * The dialog is non-cancelable, so it closes only through its two buttons. "Yes" finishes the
     * activity and drops all unsaved input and picked files. "No" only dismisses the dialog.
     */
    private void disCardChangesDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.discard_changes_dialog, null);
        AlertDialog.Builder filterBuilder = new AlertDialog.Builder(this);
        filterBuilder.setView(dialogView);
        filterBuilder.setCancelable(false);
        AlertDialog filterAlert = filterBuilder.create();
        filterAlert.show();
        TextView title = dialogView.findViewById(R.id.title);
        TextView message = dialogView.findViewById(R.id.message);
        TextView yesText = dialogView.findViewById(R.id.yesText);
        TextView noText = dialogView.findViewById(R.id.noText);
        title.setTypeface(AppController.robotoRegularType);
        message.setTypeface(AppController.robotoRegularType);
        yesText.setTypeface(AppController.robotoRegularType);
        noText.setTypeface(AppController.robotoRegularType);
        yesText.setOnClickListener(view -> {
            filterAlert.dismiss();
            finish();
        });
        noText.setOnClickListener(view -> filterAlert.dismiss());
    }

    private void fileAction() {
        Intent GalIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 19) {
            GalIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            GalIntent.addCategory(Intent.CATEGORY_OPENABLE);
            GalIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            //selecting files from local storage only
            GalIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            GalIntent.setType("*/*");
        } else {
            GalIntent.setAction(Intent.ACTION_GET_CONTENT);
            GalIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            GalIntent.setType("file/*");

        }
        startActivityForResult(GalIntent, AppConstants.LOAD_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only LOAD_FILE is processed. A ClipData result means several items were picked; a
        // single pick arrives through getData.
        if (requestCode == AppConstants.LOAD_FILE && resultCode == RESULT_OK) {
            if (data.getClipData() != null) {
                multipleFilesSelction(data, "file");
            } else {
                singleFileSelection(data, "file");
            }
        }
        Log.d("File Path", "" + Constants.pathList.size());
    }

    /**
     * With more than five items it keeps the current attachments, reopens an image-only picker
     * under the same request code and shows a toast. Otherwise the new picks replace the earlier
     * ones: picking 3 files after having 2 leaves 3.
     */
    private void multipleFilesSelction(Intent data, String fileType) {
        ClipData clipData = data.getClipData();
        Log.e("Selected Count: ", "" + clipData.getItemCount());
        if (clipData.getItemCount() > 5) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, AppConstants.LOAD_FILE);
            Toast.makeText(this, "Please select maximum five images", Toast.LENGTH_SHORT).show();
        } else {
            Constants.pathList.clear();
            attachedFiles.clear();
            if (clipData.getItemCount() > 0) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    try {
                        // An item whose path cannot be resolved is skipped.
                        String path = getPath(uri);
                        if (path != null) {
                            Constants.pathList.add(path);
                            attachedFiles.add(new File(path).getName());
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
            setAttachmentAdapter();
        }
    }

    /**
     * The lists are cleared before the path is resolved, so a failed or empty resolution leaves no
     * attachments. setAttachmentAdapter runs only when a path was found.
     */
    private void singleFileSelection(Intent data, String fileType) {
        Constants.pathList.clear();
        attachedFiles.clear();
        String path = null;
        try {
            path = getPath(data.getData());
            if (path != null && !path.equals("")) {
                Constants.pathList.add(path);
                File file = new File(path);
                attachedFiles.add(file.getName());
                setAttachmentAdapter();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the adapter again redraws the rows from attachedFiles. CommonMethods then sizes the
     * ListView to fit its children.
     */
    private void setAttachmentAdapter() {
        listView.setAdapter(adapter);
        CommonMethods.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * For each path it copies the file under a new name and stores a chat comment that points at
     * the copy. The comment is linked to jobId through insertJobComments, while its own jobID
     * field is "0". A path whose copy returns null is skipped, and any exception stops the
     * remaining files.
     */
    private void genrateFileComments(Integer jobId) {
        try {
            for (int i = 0; i < Constants.pathList.size(); i++) {
                if (Constants.pathList.get(i) != null) {
                    // Copies the file under a new name built from the current millis plus the
                    // original extension, e.g. "/x/photo.jpg" at 1234567890123 becomes
                    // "1234567890123.jpg". A path with no "." gets no extension.
                    String newFileName = CommonMethods.saveToStorage(new File(Constants.pathList.get(i)), String.valueOf(System.currentTimeMillis() + (Constants.pathList.get(i).contains(".") ? Constants.pathList.get(i).substring(Constants.pathList.get(i).lastIndexOf(".")) : "")));
                    if (newFileName != null) {
                        String image = new File(newFileName).getName();
                        JobData.JobsBean.ChatsBean bean = new JobData.JobsBean.ChatsBean();
                        bean.setId("0");
                        bean.setJobID("0");
                        Calendar calendar = Calendar.getInstance();
                        // The time uses a 12-hour format with an AM/PM marker, for example "03:07
                        // PM". The date below uses "dd-MM-yyyy".
                        String time = String.valueOf(DateFormat.format("hh:mm aaa", calendar.getTime()));
                        bean.setTime(time);
                        // The title is the first character of the stored name, or "A" when no name
                        // is stored.
                        bean.setTitle(String.valueOf(sharedPreferences.getString("name", "A").charAt(0)));
                        bean.setDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()).toString());
                        bean.setUser_id(sharedPreferences.getString("appId", ""));
                        bean.setName(sharedPreferences.getString("name", ""));
                        bean.setColor("#38c25b");
                        bean.setShow_date("0");
                        bean.setThis_user("1");
                        bean.setTimestamp(String.valueOf(System.currentTimeMillis()));
                        // The file field holds the full path returned by saveToStorage. file_name
                        // and the display URL use only its last segment.
                        bean.setFile(newFileName);
                        bean.setFile_name(image);
                        bean.setImage(CommonMethods.getFileDisplayUrl(image));
                        bean.setType("0");
                        bean.setUploadStatus(UploadStatus.PENDING.toString());
                        bean.setMessage("");
                        databaseHandler.insertJobComments(bean, jobId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a picked URI into a filesystem path. Document URIs from the external storage,
     * downloads and media providers are rewritten first. A content URI is then queried for the
     * DATA column, and a file URI returns its path. Any other case, or a failed query, returns
     * null.
     */
    @SuppressLint("NewApi")
    private String getPath(Uri uri) throws URISyntaxException {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;

        if (needToCheckUri && DocumentsContract.isDocumentUri(this, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                // "DCIM/a.jpg". The result is the external storage directory plus "/DCIM/a.jpg",
                // and the volume name before the colon is not used.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(DocumentsContract.getDocumentId(uri))) {
                // Only numeric download ids reach this branch, because of the isDigitsOnly check
                // above.
                final String id = DocumentsContract.getDocumentId(uri);
                // A numeric downloads document id parses as a long; other ids are queried as they
                // are below.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // A document id such as "image:42" gives type "image". The URI becomes the images
                // collection, queried with _id=42. For other types the document URI is kept but is
                // still queried with that selection.
                final String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // The URI here is either the one passed in or the one rewritten above.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
                // A missing DATA column throws, which is caught and printed. The cursor is closed
                // in finally and the method returns null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Each of these three checks compares only the URI authority with the provider's fixed
     * authority string.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private void sendCreationEvent() {
        if (!sharedPreferences.getString("role_id", "0").equalsIgnoreCase("2")
                && !sharedPreferences.getString("role_id", "0").equalsIgnoreCase("3")) {
            sharedPreferences.getString("role_id", "0").equalsIgnoreCase("4");
        }
    }

    /**
     * Each "1" asks the server to include that master-data table; the response comes back with
     * MASTER_DATA_CODE.
     */
    private void fetchMasterData() {
        // appId and authKey default to "" when shared preferences lack them.
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("action", "fetchTicketingMasterData");
        urlParams.put("appId", sharedPreferences.getString("appId", ""));
        urlParams.put("authKey", sharedPreferences.getString("authKey", ""));
        urlParams.put("executives", "1");
        urlParams.put("job_template", "3");
        urlParams.put("ticketing_regions", "1");
        urlParams.put("ticketing_cities", "1");
        urlParams.put("ticketing_issues", "1");
        urlParams.put("ticketing_status", "1");
        urlParams.put("ticketing_sub_issues", "1");
        WebCall call = new WebCall(this, this, urlParams, Constants.MASTER_DATA_CODE);
        call.execute();
    }

    /**
     * MASTER_DATA_CODE is the master-data fetch and SAVE_TICKETINGJOBS_CODE is the ticket save;
     * both are sent to handleMasterData.
     */
    @Override
    public void onCallComplete(String data, int flag) {
        switch (flag) {
            case Constants.MASTER_DATA_CODE:
                handleMasterData(data, flag);
                break;
            case Constants.SAVE_TICKETINGJOBS_CODE:
                handleMasterData(data, flag);
                break;
        }
    }

    /**
     * The dialog is dismissed first for both reply types, because both the fetch and the save
     * showed it.
     */
    private void handleMasterData(String data, int flag) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            if (flag == Constants.MASTER_DATA_CODE) {
                // Parsing and the database insert for the master data run off the UI thread; the
                // spinners are rebuilt through runOnUiThread because views may only be touched
                // there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        MasterData masterData = null;
                        try {
                            // A syntax error leaves masterData null. A null data string also makes
                            // fromJson return null.
                            masterData = gson.fromJson(data, MasterData.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A null or malformed reply stores nothing and leaves the spinners with
                        // their previous contents.
                        if (masterData != null) {
                            databaseHandler.insertMasterData(masterData);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // commit writes the flag synchronously on this worker thread, before
                            // the spinners are rebuilt.
                            editor.putBoolean("hasMasterData", true);
                            editor.commit();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setRegionSpinner();
                                    setIssueSpinner();
                                }
                            });
                        }

                    }
                }).start();
            } else {
                // This is the save reply. Each job with status 1 updates the local row from the
                // reply, shows a success toast and finishes the screen. Any other job shows the
                // message of the first job in the reply. A parse failure is caught below and the
                // screen stays open.
                Gson gson = new Gson();
                AddTicketData jobData = gson.fromJson(data, AddTicketData.class);
                if (jobData.getJobs().size() > 0) {
                    for (int i = 0; i < jobData.getJobs().size(); i++) {
                        if (jobData.getJobs().get(i).getStatus() == 1) {
                            AddTicketData.JobsBean finalJobData = jobData.getJobs().get(i);
                            switch (finalJobData.getStatus()) {
                                case 1:
                                    databaseHandler.updateJobData(finalJobData);
                                    break;
                                case 0:
                                    databaseHandler.deleteJobDataWithLocalID(finalJobData.getLocal_id());
                                    break;
                            }
                            CommonMethods.showToast(this, "Job added successfully");
                            finish();
                        } else {
                            Toast.makeText(this, jobData.getJobs().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        disCardChangesDialog();
    }

    @Override
    public void onClick(int position, String tag) {
        if (attachedFiles.get(position) != null) {
            attachedFiles.remove(position);
        }
        Constants.pathList.remove(position);
        setAttachmentAdapter();
    }
}
