/*
 * Shows one status group of tickets (open, closed or overdue, chosen by the "TYPE" intent extra)
 * as a paged, searchable list. On start it reads cached jobs from the local database after a short
 * delay. If none are cached it fetches page 1 from the server, and later pages are requested as
 * the user scrolls to the bottom. Each server response is parsed by hand into JobsBean objects
 * that are appended to dataList and setAbleList. A Gson copy of the same response is written to
 * the database only while isInserted is set. The sync button and the date filter reset paging to
 * page 1 and refetch, so the response replaces the list instead of extending it.
 */
package hello.wobot.ticketing.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.TicketListingAdapter;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.CounterConstant;
import hello.wobot.ticketing.utils.CustomProgressDialog;
import hello.wobot.ticketing.utils.Preference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketListingActivity extends AppCompatActivity implements TicketListingAdapter.OnTicketItemClick, View.OnClickListener, CallCompleteCallback {

    private SharedPreferences sharedPreferences;
    @BindView(R.id.searchET)
    EditText searchET;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.activityHeader)
    TextView activityHeader;
    @BindView(R.id.ticketsRV)
    RecyclerView ticketsRV;
    @BindView(R.id.imgSync)
    ImageView imgSync;
    @BindView(R.id.progressticket)
    ProgressBar progressBar;
    @BindView(R.id.allDoneImage)
    ImageView allDoneImage;
    @BindView(R.id.startDate)
    TextView startDate;
    @BindView(R.id.endDate)
    TextView endDate;
    /**
     * Page number sent as "page". It starts at 1, is raised before each scroll fetch, is lowered
     * again when a request fails, and is reset to 1 by resync and by the date filter.
     */
    private int counter = 1;

    private Context context;
    private TicketListingAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CustomProgressDialog dialog;
    /**
     * Holds the "TYPE" extra, which picks the header, the status code sent to the server and the
     * database query.
     */
    private String taskType = "";
    private String strStatusType;
    /**
     * Sent as the "action" parameter of every listing request.
     */
    private String strAction = "fetchTicketingJobsData";
    /**
     * Both dates are kept as "d-M-yyyy" strings built by the picker; an empty string means that
     * bound is not set and is sent empty.
     */
    private String strStartDate = "";
    private String strEndDate = "";
    private String strSelectionType = "";
    /**
     * Blocks further page loads from scrolling until the current response arrives; resync and the
     * date filter also clear it.
     */
    private boolean isScrolling = false;
    private DatabaseHandler databaseHandler;
    /**
     * When true, the next server page is also written to the database. setListAdapter sets it when
     * the database had no jobs for this status, and the date filter clears it.
     */
    private boolean isInserted = false;
    /**
     * dataList holds every job loaded so far; setAbleList is the subset the adapter shows after
     * the search filter.
     */
    private ArrayList<JobData.JobsBean> dataList = new ArrayList<>();
    private ArrayList<JobData.JobsBean> setAbleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_listing);
        ButterKnife.bind(this);
        context = this;
        taskType = getIntent().getStringExtra("TYPE");
        databaseHandler = new DatabaseHandler(this);
        sharedPreferences = AppController.getSharedPreferences();
        dialog = new CustomProgressDialog(this);
        dialog.setCancelable(false);
        layoutManager = new LinearLayoutManager(this);
        // The adapter keeps this setAbleList instance, so the list is changed in place and never
        // reassigned.
        adapter = new TicketListingAdapter(this, this, setAbleList, "to do");
        ticketsRV.setLayoutManager(layoutManager);
        ticketsRV.setHasFixedSize(true);
        ticketsRV.setAdapter(adapter);
        backBtn.setOnClickListener(this);
        imgSync.setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        // Maps the type to the status code sent as "status_type" and passed to the database query:
        // OPEN to "0", CLOSE to "1", OVERDUE to "2".
        switch (taskType) {
            case "OPEN":
                strStatusType = "0";
                activityHeader.setText("Open Tickets");
                imgSync.setVisibility(View.VISIBLE);
                break;
            case "CLOSE":
                strStatusType = "1";
                activityHeader.setText("Closed Tickets");
                imgSync.setVisibility(View.VISIBLE);
                break;
            case "OVERDUE":
                strStatusType = "2";
                activityHeader.setText("Overdue Tickets");
                imgSync.setVisibility(View.VISIBLE);
                break;
        }
        activityHeader.setTypeface(AppController.avenirBookType);
        startDate.setTypeface(AppController.avenirBookType);
        endDate.setTypeface(AppController.avenirBookType);
        searchET.setTypeface(AppController.avenirBookType);
        // The bar stays visible until the delayed database load in setListAdapter finishes or a
        // fetch returns.
        if (!progressBar.isShown())
            progressBar.setVisibility(View.VISIBLE);
        setListAdapter();
        searchAction();
        scrollLisenter();
    }

    private void scrollLisenter() {
        ticketsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // True once the last item is on screen. For example, 10 visible children with the
                // first at position 40 and 50 items gives 50 >= 50. The check pastVisiblesItems >=
                // 0 skips the -1 that is returned when no item is laid out.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0) {
                    if (!isScrolling)
                        if (searchET.getText().toString().equals("")) {
                            // The counter is raised before the request, so getParams sends the
                            // next page number.
                            counter++;
                            isScrolling = true;
                            if(!progressBar.isShown())
                                progressBar.setVisibility(View.VISIBLE);
                            if (CommonMethods.isNetworkAvailable(TicketListingActivity.this))
                                clickLoaddata();
                            else
                                CommonMethods.showToast(TicketListingActivity.this, "Please check your internet connection");
                        }
                } else {
                    // Hides the loading bar whenever the list is scrolled away from its end.
                    if(progressBar.isShown())
                        progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void clickLoaddata() {
        // POSTs the form parameters from getParams and fills the lists from the "jobs" array of
        // the reply.
        StringRequest strRequest = new StringRequest(Request.Method.POST, Constants.urlLogIn,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(progressBar.isShown())
                            progressBar.setVisibility(View.GONE);
                        isScrolling = false;
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // Page 1 starts a fresh list, so both lists are cleared; later pages are
                        // appended.
                        if (counter == 1) {
                            setAbleList.clear();
                            dataList.clear();
                        }
                        try {
                            JSONObject objJobs = null;
                            JSONObject objExecutives = null;
                            JSONArray arrayJobs = null;
                            JSONArray arrayExecutives = null;
                            JSONObject jsonObjectJobs = new JSONObject(response);
                            // A missing "jobs" array, or any missing field read below, throws and
                            // is caught at the end. Jobs parsed before the failure stay in the
                            // lists, but the adapter is not notified.
                            arrayJobs = jsonObjectJobs.getJSONArray("jobs");
                            if (arrayJobs.length() > 0) {
                                for (int i = 0; i < arrayJobs.length(); i++) {
                                    JobData.JobsBean obj = new JobData.JobsBean();
                                    objJobs = arrayJobs.getJSONObject(i);
                                    // Fails the parse when a job has no "chats" array
                                    objJobs.getJSONArray("chats");
                                    // Executive names come from the "names" array of each job's
                                    // "executives" object.
                                    objExecutives = objJobs.getJSONObject("executives");
                                    arrayExecutives = objExecutives.getJSONArray("names");

                                    obj.setId(objJobs.getString("id"));
                                    obj.setTitle(objJobs.getString("title"));
                                    obj.setRemarks(objJobs.getString("remarks"));
                                    obj.setStart_date(objJobs.getString("start_date"));
                                    obj.setIs_editable(objJobs.getString("is_editable"));
                                    obj.setTime_status_text(objJobs.getString("time_status_text"));
                                    obj.setTime_status(objJobs.getString("time_status"));
                                    obj.setStatus_id(objJobs.getString("status_id"));
                                    obj.setCreated_by(objJobs.getString("created_by"));
                                    obj.setRegion(objJobs.getString("region"));
                                    obj.setRegion_id(objJobs.getString("region_id"));
                                    obj.setIs_assigned(objJobs.getString("is_assigned"));
                                    obj.setCity(objJobs.getString("city"));
                                    obj.setCity_id(objJobs.getString("city_id"));
                                    obj.setIssue(objJobs.getString("issue"));
                                    obj.setIssue_id(objJobs.getString("issue_id"));
                                    obj.setSub_issue(objJobs.getString("sub_issue"));
                                    obj.setSub_issue_id(objJobs.getString("sub_issue_id"));
                                    obj.setStatus(objJobs.getString("status"));
                                    obj.setStatus_type(objJobs.getString("status_type"));
                                    obj.setTat(objJobs.getString("tat"));
                                    obj.setIs_starred(objJobs.getString("is_starred"));
                                    obj.setTag(objJobs.getString("tag"));
                                    obj.setColor(objJobs.getString("color"));
                                    obj.setCreater_change_status(objJobs.getString("creater_change_status"));
                                    obj.setAssignee_add_executive(objJobs.getString("assignee_add_executive"));
                                    ArrayList<String> executiveList = new ArrayList<>();
                                    if (arrayExecutives.length() > 0) {
                                        for (int exe = 0; exe < arrayExecutives.length(); exe++) {
                                            // Skips null entries and entries whose text is "null",
                                            // which is how JSON null values print.
                                            if (arrayExecutives.get(exe) != null && !arrayExecutives.get(exe).toString().trim().equalsIgnoreCase("null"))                                            executiveList.add(String.valueOf(arrayExecutives.get(exe)));
                                        }
                                    }
                                    // ArrayList.toString gives "[A, B]", and stripping the
                                    // brackets stores "A, B", which the search filter can match.
                                    obj.setExecutiveNames(executiveList.toString().replace("[", "")
                                            .replace("]", ""));
                                    obj.setImage_url(objJobs.getString("image_url"));
                                    obj.setVideo_url(objJobs.getString("video_url"));
                                    // Each job is added to both lists, so the visible list always
                                    // grows with the loaded data.
                                    setAbleList.add(obj);
                                    dataList.add(obj);
                                }
                            }
                            // The empty-state image is shown only when nothing at all is loaded.
                            if (setAbleList.size() > 0) {
                                allDoneImage.setVisibility(View.GONE);
                            } else {
                                allDoneImage.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            // The response is parsed a second time with Gson, because the database
                            // insert takes the whole JobData object.
                            final JobData data = new Gson().fromJson(response, JobData.class);
                            if (data.getJobs().size() > 0)  {
                                if (isInserted){
                                    // The database write runs off the main thread. Jobs of a page
                                    // stored before (a resync) replace their rows.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            databaseHandler.insertJobData(data, false, true);
                                        }
                                    }).start();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                if (dialog.isShowing())
                    dialog.dismiss();
                // Lowers the page number so that the next scroll asks for the same page again.
                counter = counter - 1;
            }
        }
        ) {
            // Volley calls this when it builds the request body, so the current values of counter,
            // strStatusType and the dates are sent. Credentials that are not stored are sent as
            // empty strings.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("appId", sharedPreferences.getString("appId", ""));
                params.put("authKey", sharedPreferences.getString("authKey", ""));
                params.put("action", strAction);
                params.put("status_type", strStatusType);
                params.put("page", String.valueOf(counter));
                params.put("start_date", strStartDate);
                params.put("end_date", strEndDate);
                return params;
            }
        };
        // Each call creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The queue serves this one request, so its threads end once it has finished.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // The cache is cleared and caching is turned off, so every page is fetched from the server
        // again.
        requestQueue.getCache().clear();
        strRequest.setShouldCache(false);
        requestQueue.add(strRequest);
    }

    /**
     * Stores the current page number under a separate preference key for each status type.
     */
    private void saveCurrentPage() {
        switch (taskType) {
            case "OPEN":
                Preference.setInt(this, CounterConstant.counterOpen, counter);
                break;
            case "CLOSE":
                Preference.setInt(this, CounterConstant.counterClosed, counter);
                break;
            case "OVERDUE":
                Preference.setInt(this, CounterConstant.counterOverdue, counter);
                break;
        }
    }

    /**
     * Clears both lists, then after 400 ms on the main thread reloads dataList from the database
     * for this status and copies it into setAbleList.
     */
    private void setListAdapter() {
        setAbleList.clear();
        dataList.clear();
        new Handler().postDelayed(() -> {
            switch (taskType) {
                case "OPEN":
                    dataList = (ArrayList<JobData.JobsBean>) databaseHandler.getJobsData("0");
                    break;
                case "CLOSE":
                    dataList = (ArrayList<JobData.JobsBean>) databaseHandler.getJobsData("1");
                    break;
                case "OVERDUE":
                    dataList = (ArrayList<JobData.JobsBean>) databaseHandler.getJobsData("2");
                    break;
            }
            // The rows are copied into the adapter's own list instance rather than assigning the
            // new list to setAbleList.
            setAbleList.addAll(dataList);
            // An empty cache marks the next response for storage and fetches page 1 from the
            // server.
            if (setAbleList.size() == 0) {
                isInserted=true;
                if (CommonMethods.isNetworkAvailable(context))
                    clickLoaddata();
                else
                    CommonMethods.showToast(context, "Please check your internet connection");
            } else {
                isInserted=false;
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                allDoneImage.setVisibility(View.GONE);
                ticketsRV.setVisibility(View.VISIBLE);

            }
            adapter.notifyDataSetChanged();
        }, 400);
    }

    /**
     * pos indexes setAbleList, the filtered list the adapter shows, not dataList.
     */
    @Override
    public void onItemClick(View v, int pos) {
        Intent intent = new Intent(this, TicketDetailsActivity.class);
        intent.putExtra("DATA", setAbleList.get(pos));
        intent.putExtra("JOBLOCALID", setAbleList.get(pos).getLocal_id());
        intent.putExtra("JOBID", setAbleList.get(pos).getId());
        startActivity(intent);
    }

    public void searchAction() {
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });
    }

    /**
     * Rebuilds setAbleList from dataList with a case-insensitive substring match on status, title,
     * time status, time status text, issue, sub issue and executive names. For example, "pend"
     * keeps a job whose status is "Pending". Empty text restores every loaded job.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        setAbleList.clear();
        if (charText.length() == 0) {
            setAbleList.addAll(dataList);
        } else {
            for (JobData.JobsBean obj : dataList) {
                if (obj.getStatus().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getTime_status().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getTime_status_text().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getIssue().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getSub_issue().toLowerCase(Locale.getDefault()).contains(charText) ||
                        obj.getExecutiveNames().toLowerCase(Locale.getDefault()).contains(charText))
                    setAbleList.add(obj);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Sync refetches from page 1; the date views first record which bound the picker will
            // set.
            case R.id.imgSync:
                reSyncAction();
                break;
            case R.id.startDate:
                strSelectionType = "start_date";
                openDateCalendar();
                break;
            case R.id.endDate:
                strSelectionType = "end_date";
                openDateCalendar();
                break;
        }
    }

    /**
     * Resets paging to page 1 so the response replaces the list. The dialog is dismissed by either
     * the success or the error listener, and isInserted is left as it is.
     */
    private void reSyncAction() {
        isScrolling = false;
        counter = 1;
        if (!dialog.isShowing())
            dialog.show();
        if (CommonMethods.isNetworkAvailable(this))
            clickLoaddata();
        else
            CommonMethods.showToast(this, "Please check your internet connection");
    }

    /**
     * Collects the server ids of the jobs currently shown, skipping null or empty ids.
     */
    private JSONArray getJobIdArray() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < setAbleList.size(); i++) {
                String strId = setAbleList.get(i).getId();
                if (strId != null && !strId.isEmpty()) {
                    array.put(strId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Only the FETCH_ALLJOBS_CODE result is handled; other request codes are ignored.
     */
    @Override
    public void onCallComplete(String strData, int requestCode) {
        if (requestCode == Constants.FETCH_ALLJOBS_CODE) {
            reSyncResponse(strData);
        }
    }

    /**
     * Writes the fetched jobs to the database on a background thread, then reloads the list from
     * the database through setListAdapter's delayed read.
     */
    private void reSyncResponse(String strData) {
        try {
            final JobData data = new Gson().fromJson(strData, JobData.class);
            new Thread(() -> databaseHandler.insertNotificationJobData(data.getJobs())).start();
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendReSyncEvent() {
        if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("2")) {
        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("3")) {
        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("4")) {
        }
    }

    /**
     * Opens the date picker preset to the bound being edited. A stored "d-M-yyyy" value is split
     * and loaded into the Calendar, whose months start at 0; otherwise the picker opens on today.
     */
    public void openDateCalendar() {
        Calendar now = Calendar.getInstance();
        if (strSelectionType.equalsIgnoreCase("start_date")) {
            if (!strStartDate.equals("")) {
                String[] arrayDate = strStartDate.split("-");
                now.set(Calendar.DATE, Integer.parseInt(arrayDate[0]));
                now.set(Calendar.MONTH, Integer.parseInt(arrayDate[1]) - 1);
                now.set(Calendar.YEAR, Integer.parseInt(arrayDate[2]));
            }
        } else if (strSelectionType.equalsIgnoreCase("end_date")) {
            if (!strEndDate.equals("")) {
                String[] arrayDate = strEndDate.split("-");
                now.set(Calendar.DATE, Integer.parseInt(arrayDate[0]));
                now.set(Calendar.MONTH, Integer.parseInt(arrayDate[1]) - 1);
                now.set(Calendar.YEAR, Integer.parseInt(arrayDate[2]));
            }
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            // The picker's month starts at 0. For example, day 5 with monthOfYear 2 stores "5-3-"
            // followed by the year.
            monthOfYear = monthOfYear + 1;
            if (strSelectionType.equalsIgnoreCase("start_date")) {
                strStartDate = dayOfMonth + "-" + monthOfYear + "-" + year;
                startDate.setText(strStartDate);
            } else {
                strEndDate = dayOfMonth + "-" + monthOfYear + "-" + year;
                endDate.setText(strEndDate);
            }
            // Picking a date only stores it; no request is made until applyFilter runs.
            Toast.makeText(this, "Please press search button to get result", Toast.LENGTH_SHORT).show();
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        dpd.setAccentColor(getResources().getColor(R.color.colorTicketing));
        // Cancelling the picker clears the bound being edited and restores its placeholder text.
        dpd.setOnCancelListener(dialog -> {
            if (strSelectionType.equalsIgnoreCase("start_date")) {
                strStartDate = "";
                startDate.setText("Start Date");
            } else {
                strEndDate = "";
                endDate.setText("End Date");
            }
        });
    }

    /**
     * Refetches from page 1 with the chosen dates. isInserted is cleared, so filtered results are
     * not written to the database.
     */
    public void applyFilter(View view) {
        isScrolling = false;
        counter = 1;
        isInserted = false;
        if (CommonMethods.isNetworkAvailable(this)) {
            // With one or both dates unset, the request goes out without checking the order; the
            // order is checked only when both dates are set.
            if (strStartDate.equals("") || strEndDate.equals("")) {
                if (!dialog.isShowing())
                    dialog.show();
                clickLoaddata();
            } else {
                if (CommonMethods.checkDates(strStartDate, strEndDate)) {
                    if (!dialog.isShowing())
                        dialog.show();
                    clickLoaddata();
                } else {
                    Toast.makeText(this, "End date must be greater than Start date", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            CommonMethods.showToast(this, "Please check your internet connection");
        }
    }

}
