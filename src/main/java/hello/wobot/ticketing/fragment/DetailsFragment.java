/*
 * Shows one ticketing job in a fragment and lets the user reopen or close it, or change its
 * executives. The job comes from one of three sources: a local database lookup when opened from a
 * notification, a network fetch when opened through a link carrying a job id, or a serialized
 * object passed in the activity intent. setData pushes the shared jobData into the views and is
 * called again after each edit so the screen matches the stored state. Edits are written to the
 * local database and also recorded as JSON action rows through DatabaseHandler.insertActionData. A
 * self-reposting Runnable keeps the video seek bar and time labels in step with playback.
 */
package hello.wobot.ticketing.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.bumptech.glide.Glide;

import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.ExecutiveAdapter;
import hello.wobot.ticketing.adapter.SpinnerAdapter;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.pojoClasses.MasterData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.FullScreenImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the remove callback for ExecutiveAdapter, so rows deleted in the executive dialog
 * come back through onRemove.
 */
public class DetailsFragment extends Fragment implements View.OnClickListener, ExecutiveAdapter.OnExecutiveRemove {

    @BindView(R.id.cityTV)
    TextView cityTV;

    @BindView(R.id.closeTicket)
    Button closeTicket;

    @BindView(R.id.dateTV)
    TextView dateTV;

    @BindView(R.id.editExecutiveIV)
    ImageView editExecutiveIV;

    @BindView(R.id.endTime)
    TextView endTime;

    @BindView(R.id.executiveTV)
    TextView executiveTV;

    @BindView(R.id.imageCaption)
    TextView imageCaption;

    @BindView(R.id.playPause)
    ImageView playPause;

    @BindView(R.id.regionTV)
    TextView regionTV;

    @BindView(R.id.remarkImage)
    ImageView remarkImage;

    @BindView(R.id.remarkValueTV)
    TextView remarkValueTV;

    @BindView(R.id.remarkVideo)
    VideoView remarkVideo;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.seekbar)
    SeekBar seekbar;

    @BindView(R.id.startTime)
    TextView startTime;

    @BindView(R.id.ticketTitle)
    TextView ticketTitle;

    @BindView(R.id.tvIssue)
    TextView tvIssue;

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    @BindView(R.id.tvSubIssue)
    TextView tvSubIssue;

    @BindView(R.id.videoCaption)
    TextView videoCaption;

    @BindView(R.id.videoSection)
    RelativeLayout videoSection;

    /**
     * Log tag for this fragment.
     */
    private static String TAG = "DETAILS_FRAGMENT";
    /**
     * Created in onViewCreated before fromPreviousIntent runs, since every data path and click
     * handler reads or writes through it.
     */
    private DatabaseHandler databaseHandler;
    private SharedPreferences sharedPreferences;
    /**
     * The job on screen, shared by setData, the click handlers and the action builders; they read
     * its id and status and some of them change it in place.
     */
    private JobData.JobsBean jobData;
    /**
     * Reused buffer for the status choices; getActiveStatusList clears it and refills it on each
     * call.
     */
    private List<Object> statuslist = new ArrayList<>();
    /**
     * Reused buffer for the spinner choices; getActiveExecutiveList clears it and refills it on
     * each call, with a placeholder at index 0.
     */
    private List<Object> executivelist = new ArrayList<>();
    /**
     * Executives saved for the job, reloaded from the database by setData; it seeds the dialog and
     * is overwritten only on Save.
     */
    private List<MasterData.ExecutivesBean> jobExecutiveList = new ArrayList<>();
    /**
     * Working copy edited while the executive dialog is open; the adapter and onRemove both index
     * into it, so it must be the same list object the adapter holds.
     */
    private List<MasterData.ExecutivesBean> dialogExecutiveList = new ArrayList<>();
    private ExecutiveAdapter executiveAdapter;
    /**
     * Job id taken from the intent's uri_link_jobId extra; a non-empty value sends
     * fromPreviousIntent down the network path.
     */
    private String uri_link_jobId = "";
    /**
     * Set only when the intent has a link job id; getJobDetails sends it as job_id.
     */
    private String jobId;
    private String statusID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.details_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any listener setup, because the @BindView fields stay null until
        // ButterKnife fills them from this view.
        ButterKnife.bind(this, view);
        editExecutiveIV.setOnClickListener(this);
        playPause.setOnClickListener(this);
        closeTicket.setOnClickListener(this);
        databaseHandler = new DatabaseHandler(getActivity());
        sharedPreferences = AppController.getSharedPreferences();
        // Store the link id and copy it into jobId so the network request can use it. Without the
        // extra, the empty string makes fromPreviousIntent skip the network path.
        if (getActivity().getIntent().hasExtra("uri_link_jobId")) {
            uri_link_jobId = getActivity().getIntent().getStringExtra("uri_link_jobId");
            jobId = uri_link_jobId;
        } else {
            uri_link_jobId = "";
        }
        // Loading the job needs databaseHandler and sharedPreferences, so it must come after both
        // are set.
        fromPreviousIntent();
        setTypeFace();
    }

    private void setTypeFace() {
        // Only the title gets the bold style; every other label uses the same face at normal
        // weight.
        ticketTitle.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        tvIssue.setTypeface(AppController.avenirBookType);
        tvSubIssue.setTypeface(AppController.avenirBookType);
        dateTV.setTypeface(AppController.avenirBookType);
        tvStatus.setTypeface(AppController.avenirBookType);
        regionTV.setTypeface(AppController.avenirBookType);
        cityTV.setTypeface(AppController.avenirBookType);
        executiveTV.setTypeface(AppController.avenirBookType);
        remarkValueTV.setTypeface(AppController.avenirBookType);
        imageCaption.setTypeface(AppController.avenirBookType);
        videoCaption.setTypeface(AppController.avenirBookType);
    }

    /**
     * Picks the job source in priority order. A NOTIFICATION extra wins and looks up JOBID in the
     * local database. Next, a non-empty link id triggers an asynchronous fetch that calls setData
     * when the reply arrives. Otherwise the job is read from the serialized DATA extra.
     */
    private void fromPreviousIntent() {
        if (getActivity().getIntent().hasExtra("NOTIFICATION")) {
            jobData = databaseHandler.getJobDetails(getActivity().getIntent().getStringExtra("JOBID"));
            // finish() does not stop this method, so setData still runs after the toast; setData's
            // catch takes any exception the missing job causes.
            if (jobData == null) {
                CommonMethods.showToast(getActivity(), "Job Not Found");
                getActivity().finish();
            }
            setData();
        } else if (!uri_link_jobId.isEmpty()) {
            getJobDetails();
        } else {
            jobData = (JobData.JobsBean) getActivity().getIntent().getSerializableExtra("DATA");
            setData();
        }
    }

    /**
     * Posts a form request asking the server for one job's details. On success it copies each
     * field of the "job" object into a new bean, shows it, then saves it locally. getString throws
     * if any key is missing, and the catch then drops the whole reply, so the screen stays empty.
     */
    private void getJobDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.urlLogIn,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // final so the background thread below can read the same bean that was
                            // shown.
                            final JobData.JobsBean jobsBean = new JobData.JobsBean();
                            JSONObject responseObject = new JSONObject(response);
                            JSONObject jobObject = responseObject.getJSONObject("job");

                            jobsBean.setId(jobObject.getString("id"));
                            jobsBean.setTitle(jobObject.getString("title"));
                            jobsBean.setRemarks(jobObject.getString("remarks"));
                            jobsBean.setStart_date(jobObject.getString("start_date"));
                            jobsBean.setIs_editable(jobObject.getString("is_editable"));
                            jobsBean.setTime_status_text(jobObject.getString("time_status_text"));
                            jobsBean.setTime_status(jobObject.getString("time_status"));
                            jobsBean.setStatus_id(jobObject.getString("status_id"));
                            jobsBean.setCreated_by(jobObject.getString("created_by"));
                            jobsBean.setRegion(jobObject.getString("region"));
                            jobsBean.setRegion_id(jobObject.getString("region_id"));
                            jobsBean.setIs_assigned(jobObject.getString("is_assigned"));
                            jobsBean.setCity(jobObject.getString("city"));
                            jobsBean.setCity_id(jobObject.getString("city_id"));
                            jobsBean.setIssue(jobObject.getString("issue"));
                            jobsBean.setIssue_id(jobObject.getString("issue_id"));
                            jobsBean.setSub_issue(jobObject.getString("sub_issue"));
                            jobsBean.setSub_issue_id(jobObject.getString("sub_issue_id"));
                            jobsBean.setStatus(jobObject.getString("status"));
                            jobsBean.setStatus_type(jobObject.getString("status_type"));
                            jobsBean.setTat(jobObject.getString("tat"));
                            jobsBean.setIs_starred(jobObject.getString("is_starred"));
                            jobsBean.setTag(jobObject.getString("tag"));
                            jobsBean.setColor(jobObject.getString("color"));
                            jobsBean.setCreater_change_status(jobObject.getString("creater_change_status"));
                            jobsBean.setAssignee_add_executive(jobObject.getString("assignee_add_executive"));
                            jobsBean.setExecutiveNames(jobObject.getString("executives"));
                            jobsBean.setImage_url(jobObject.getString("image_url"));
                            jobsBean.setVideo_url(jobObject.getString("video_url"));

                            // Assign before setData, because setData reads only the field and not
                            // this local.
                            jobData = jobsBean;
                            setData();
                            // The database write runs off the main thread, so the screen fills
                            // without waiting for the insert.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    databaseHandler.insertNewJob(jobsBean);
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the request. appId and authKey come from preferences and fall
                // back to empty strings when nothing is stored.
                Map<String, String> queryParam = new HashMap<>();
                queryParam.put("action", "fetchTicketingJobDetails");
                queryParam.put("appId", sharedPreferences.getString("appId", ""));
                queryParam.put("authKey", sharedPreferences.getString("authKey", ""));
                queryParam.put("job_id", jobId);
                return queryParam;
            }
        };
        final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // The queue serves this one request, so its threads end once it has finished.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // Clearing the cache and turning off caching for this request means each visit fetches the
        // job fresh from the server.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Copies jobData into every view and sets which buttons and media sections appear. It is
     * called on first load and again after each edit, so every listener here is set again each
     * time. The whole body sits in a catch-all, so a null field stops the update partway and only
     * logs a stack trace.
     */
    private void setData() {
        try {
            ticketTitle.setText(jobData.getTitle());
            // Clear first so the list is empty if the handler is null; otherwise it is replaced
            // with the executives stored for this job id.
            jobExecutiveList.clear();
            if (databaseHandler != null) {
                jobExecutiveList = getExecutiveDataWithIDs(databaseHandler.getJobExecutiveList(jobData.getId()));
            }
            tvIssue.setText(jobData.getIssue());
            tvSubIssue.setText(jobData.getSub_issue());
            regionTV.setText(jobData.getRegion());
            cityTV.setText(jobData.getCity());
            dateTV.setText(jobData.getStart_date());
            tvStatus.setText(jobData.getStatus());
            remarkValueTV.setText(jobData.getRemarks());
            // Turns the comma-separated names into display text. For "A, null,B" the parts are
            // "A", " null" and "B"; the trimmed " null" is skipped; the list prints as "[A, B]";
            // and removing the brackets leaves "A, B". Names are kept untrimmed, so any spaces in
            // the input stay in the output.
            ArrayList<String> executiveNames = new ArrayList<>();
            if (jobData.getExecutiveNames() != null && jobData.getExecutiveNames().length() > 0) {
                for (String name : jobData.getExecutiveNames().split(",")) {
                    if (!name.trim().equalsIgnoreCase("null"))
                        executiveNames.add(name);
                }
            }
            executiveTV.setText(executiveNames.toString().replace("[", "").replace("]", ""));
            // The same button reopens a closed job or closes an open one, and onClick reads the
            // same status test to choose the path.
            if (jobData.getStatus().equalsIgnoreCase("Closed")) {
                closeTicket.setText("Open Ticket");
            } else {
                closeTicket.setText("Close Ticket");
            }
            statusID = jobData.getStatus_id();
            // The status button shows when the user is assigned, or when creators may change
            // status and the stored appId matches created_by, compared without case.
            if (jobData.getIs_assigned().equalsIgnoreCase("1") || (jobData.getCreater_change_status().equalsIgnoreCase("1") && sharedPreferences.getString("appId", "").equalsIgnoreCase(jobData.getCreated_by()))) {
                closeTicket.setVisibility(View.VISIBLE);
            } else {
                closeTicket.setVisibility(View.GONE);
            }
            // Editing executives needs both the job flag that lets assignees add executives and an
            // assignment to this user.
            if (jobData.getAssignee_add_executive().equalsIgnoreCase("1") && jobData.getIs_assigned().equalsIgnoreCase("1")) {
                editExecutiveIV.setVisibility(View.VISIBLE);
            } else {
                editExecutiveIV.setVisibility(View.GONE);
            }
            // An empty image URL hides both the caption and the image; a null URL would throw here
            // and end setData through its catch.
            if (jobData.getImage_url().equals("")) {
                imageCaption.setVisibility(View.GONE);
                remarkImage.setVisibility(View.GONE);
            } else {
                imageCaption.setVisibility(View.VISIBLE);
                remarkImage.setVisibility(View.VISIBLE);
                String fullImage;
                // Newlines are removed from the URL before loading. The cleaned string is also
                // what the full-screen viewer receives.
                if (jobData.getImage_url().contains("\n")) {
                    fullImage = jobData.getImage_url().replace("\n", "");
                } else {
                    fullImage = jobData.getImage_url();
                }
                // override(600, 600) limits the decoded size of the image in the card; the
                // full-screen activity gets the URL, not this bitmap.
                Glide.with(this).load(fullImage).override(600, 600).into(remarkImage);
                remarkImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(requireContext(), FullScreenImage.class);
                        intent.putExtra("fullImage", fullImage);
                        startActivity(intent);
                    }
                });

            }
            if (jobData.getVideo_url().equals("")) {
                videoCaption.setVisibility(View.GONE);
                videoSection.setVisibility(View.GONE);
            } else {
                videoCaption.setVisibility(View.VISIBLE);
                videoSection.setVisibility(View.VISIBLE);
                // The video starts playing as soon as the URI is set; the seek bar wiring below
                // waits for the prepared callback.
                String videoURL = jobData.getVideo_url();
                Uri video = Uri.parse(videoURL);
                remarkVideo.setVideoURI(video);
                remarkVideo.start();
            }
            scrollView.smoothScrollBy(scrollView.getScrollY(), scrollView.getScrollX());
            remarkVideo.setOnPreparedListener(mp -> {
                // The max is the duration in milliseconds, so progress uses the same unit as
                // getCurrentPosition in onEverySecond.
                seekbar.setMax(remarkVideo.getDuration());
                seekbar.postDelayed(onEverySecond, 1000);

            });
            // Returning true marks the error as handled, so the video view shows no error dialog
            // of its own and the failure is only logged.
            remarkVideo.setOnErrorListener((mp, what, extra) -> {
                Log.d("video", "setOnErrorListener " + mp + what + extra);
                return true;
            });
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek. onEverySecond also calls setProgress, and reacting to
                    // that would seek the video back to its own position every second.
                    if (fromUser) {
                        remarkVideo.seekTo(progress);
                        remarkVideo.start();
                        // Starts the tick loop again, since the loop stops itself while the video
                        // is paused.
                        seekbar.postDelayed(onEverySecond, 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One database lookup per id, with results in the same order as the ids. An empty id list
     * gives an empty result.
     */
    private List<MasterData.ExecutivesBean> getExecutiveDataWithIDs(List<String> stringList) {
        List<MasterData.ExecutivesBean> beans = new ArrayList<>();
        for (int i = 0; i < stringList.size(); i++) {
            beans.add(databaseHandler.getExecutiveData(stringList.get(i)));
        }
        return beans;
    }

    // Refreshes the seek bar and the mm:ss labels, re-posting itself while the video plays
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekbar != null) {
                seekbar.setProgress(remarkVideo.getCurrentPosition());
                // Turns milliseconds into zero-padded mm:ss. For 125000 ms, totalSec is 125, min
                // is 2 and sec is 5, and both are below 10 so each gets a leading zero: "02:05".
                // Minutes of 100 or more print unpadded with all digits.
                long totalSec = remarkVideo.getCurrentPosition() / 1000L;
                long min = totalSec / 60;
                long sec = totalSec % 60;
                String stringSec = "" + sec;
                String stringMin = "" + min;
                if (sec / 10 < 1) {
                    stringSec = "0" + stringSec;
                }
                if (min / 10 < 1) {
                    stringMin = "0" + stringMin;
                }
                // Same formatting for the total length. Before the video is prepared the duration
                // may not be a real length, so this label only makes sense after the prepared
                // callback has started the loop.
                long durTotalSec = remarkVideo.getDuration() / 1000L;
                long durMin = durTotalSec / 60;
                long durSec = durTotalSec % 60;
                String durStringSec = "" + durSec;
                String durStringMin = "" + durMin;
                if (durSec / 10 < 1) {
                    durStringSec = "0" + durStringSec;
                }
                if (durMin / 10 < 1) {
                    durStringMin = "0" + durStringMin;
                }
                startTime.setText(stringMin + ":" + stringSec);
                endTime.setText(durStringMin + ":" + durStringSec);
            }
            // The loop stops itself when playback stops; the play button, the prepared callback
            // and seek-bar drags each post it again.
            if (remarkVideo.isPlaying()) {
                seekbar.postDelayed(onEverySecond, 1000);
                playPause.setBackgroundResource(R.drawable.ic_pause);
            } else {
                playPause.setBackgroundResource(R.drawable.ic_play_blue);
            }
        }
    };

    /**
     * Opens a dialog for editing the job's executives. The dialog works on dialogExecutiveList, a
     * copy of jobExecutiveList, so Cancel leaves the saved list untouched. Save writes the copy to
     * the database, records an action row, and redraws the screen.
     */
    private void editExecutiveAction() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertLayout = getActivity().getLayoutInflater().inflate(R.layout.add_executive_alert, null);
        alertDialogBuilder.setView(alertLayout);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        TextView titleTV = alertLayout.findViewById(R.id.txtTitle);
        final Spinner executiveSpinner = alertLayout.findViewById(R.id.spin_executive);
        RecyclerView executiveRecyclerView = alertLayout.findViewById(R.id.executiveRV);
        executiveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clear and refill rather than reassign, because the adapter built next and onRemove must
        // share this list object.
        dialogExecutiveList.clear();
        dialogExecutiveList.addAll(jobExecutiveList);
        executiveAdapter = new ExecutiveAdapter(dialogExecutiveList, this);
        executiveRecyclerView.setAdapter(executiveAdapter);
        Button updateButton = alertLayout.findViewById(R.id.alertUpdate);
        Button cancelButton = alertLayout.findViewById(R.id.alertCancel);
        titleTV.setTypeface(AppController.helveticaNeueLightType);
        updateButton.setTypeface(AppController.helveticaNeueLightType);
        cancelButton.setTypeface(AppController.helveticaNeueLightType);
        updateButton.setText("Save");
        // Index 0 of the spinner list is the "Select Executive" placeholder added by
        // getActiveExecutiveList.
        executiveSpinner.setAdapter(new SpinnerAdapter(getActivity(), getActiveExecutiveList()));
        executiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and adds nothing. Any other pick is added only if
                // no listed executive has the same employee id, compared without case.
                if (position != 0) {
                    Boolean isDuplicate = false;
                    for (int j = 0; j < dialogExecutiveList.size(); j++) {
                        if (((MasterData.ExecutivesBean) executiveSpinner.getSelectedItem()).getEmployee_id().equalsIgnoreCase(dialogExecutiveList.get(j).getEmployee_id())) {
                            isDuplicate = true;
                        }
                    }
                    if (!isDuplicate) {
                        dialogExecutiveList.add((MasterData.ExecutivesBean) executiveSpinner.getSelectedItem());
                        // After the add, getItemCount() - 1 is the index of the new last row.
                        executiveAdapter.notifyItemInserted(executiveAdapter.getItemCount() - 1);
                    }
                }
                // Going back to the placeholder lets the same executive be picked again and still
                // raise a selection event. The event for position 0 that this causes is ignored
                // above.
                executiveSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete then insert, so the stored set for the job is exactly the dialog's list,
                // even when it is empty.
                databaseHandler.deleteJobExecutives(jobData.getId());
                databaseHandler.insertJobExecutiveData(jobData.getId(), getExecutiveList(dialogExecutiveList));
                jobExecutiveList.clear();
                // Copy before setData so the in-memory list matches what was saved; setData then
                // reloads it from the database.
                jobExecutiveList.addAll(dialogExecutiveList);
                addActionRequest(dialogExecutiveList);
                setData();
                sendAddExecutiveEvent();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the status choices: a "Select Status" placeholder with id "0" first, then only rows
     * whose is_active is "1". On an exception it returns whatever was added before the failure.
     */
    private List<Object> getActiveStatusList() {
        try {
            statuslist.clear();
            List<?> statusLists = databaseHandler.getStatusLists();
            MasterData.TicketingStatusBean ticketingStatusBean = new MasterData.TicketingStatusBean();
            ticketingStatusBean.setId("0");
            ticketingStatusBean.setName("Select Status");
            ticketingStatusBean.setType("0");
            statuslist.add(ticketingStatusBean);
            for (int i = 0; i < statusLists.size(); i++) {
                if (((MasterData.TicketingStatusBean) statusLists.get(i)).getIs_active().equalsIgnoreCase("1")) {
                    statuslist.add(statusLists.get(i));
                }
            }
            return statuslist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statuslist;
    }

    /**
     * Builds the spinner list: a placeholder bean with only a name, then only executives whose
     * is_active is "1". On an exception it returns the entries added so far.
     */
    private List<Object> getActiveExecutiveList() {
        try {
            executivelist.clear();
            List<?> executiveList = databaseHandler.getExecutiveList();
            MasterData.ExecutivesBean executivesBean = new MasterData.ExecutivesBean();
            executivesBean.setName("Select Executive");
            executivelist.add(executivesBean);
            for (int i = 0; i < executiveList.size(); i++) {
                if (((MasterData.ExecutivesBean) executiveList.get(i)).getIs_active().equalsIgnoreCase("1")) {
                    executivelist.add(executiveList.get(i));
                }
            }
            return executivelist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executivelist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A job id of "0" blocks both job actions with a toast saying the job is not yet
            // assigned.
            case R.id.editExecutiveIV: {
                if (!jobData.getId().equalsIgnoreCase("0")) {
                    editExecutiveAction();
                } else {
                    CommonMethods.showToast(getActivity(), "job Yet to be assigned");
                }
                break;
            }
            case R.id.closeTicket: {
                if (!jobData.getId().equalsIgnoreCase("0")) {
                    // Reopening a closed job needs no comment: it sets the "To Do" status in the
                    // database and in jobData, then records the action. The action builder also
                    // finishes the activity.
                    if (jobData.getStatus().equalsIgnoreCase("Closed")) {
                        MasterData.TicketingStatusBean ticketingStatusBean = new MasterData.TicketingStatusBean();
                        ticketingStatusBean.setName("To Do");
                        ticketingStatusBean.setId("1");
                        ticketingStatusBean.setType("0");
                        ticketingStatusBean.setIs_active("1");
                        databaseHandler.updateJobStatus(jobData.getLocal_id(), ticketingStatusBean.getName(), ticketingStatusBean.getId(), ticketingStatusBean.getType());
                        jobData.setStatus(ticketingStatusBean.getName());
                        jobData.setStatus_id(ticketingStatusBean.getId());
                        jobData.setStatus_type(ticketingStatusBean.getType());
                        addStatusActionRequest(ticketingStatusBean.getId(), "");
                    } else {
                        // Closing asks for a comment first. The status change happens later,
                        // inside the dialog's handler.
                        closeTicketDialog();
                    }
                    // Runs straight after either branch. On the closing path the dialog is still
                    // open, so this redraws the status as it stands before the user answers.
                    setData();
                    sendChangeStatusEvent();
                } else {
                    CommonMethods.showToast(getActivity(), "Job Yet to be assigned");
                }
                break;
            }
            // Switches playback and the icon at once, then posts the tick so the labels and seek
            // bar catch up within a second.
            case R.id.playPause: {
                if (remarkVideo.isPlaying()) {
                    remarkVideo.pause();
                    playPause.setBackgroundResource(R.drawable.ic_play_blue);
                } else {
                    remarkVideo.start();
                    playPause.setBackgroundResource(R.drawable.ic_pause);
                }
                seekbar.postDelayed(onEverySecond, 1000);
                break;
            }
        }

    }

    /**
     * Asks for a required comment before closing the job. An empty comment shows the error text
     * and keeps the dialog open. A comment of only spaces passes, because the check is for exactly
     * "". A valid comment sets the "Closed" status in the database and in jobData, then records a
     * changeStatus action with the comment.
     */
    private void closeTicketDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertLayout = getActivity().getLayoutInflater().inflate(R.layout.close_ticket_dialog, null);
        alertDialogBuilder.setView(alertLayout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        TextView titleTV = alertLayout.findViewById(R.id.title);
        final EditText comment = alertLayout.findViewById(R.id.comment);
        final TextView errorText = alertLayout.findViewById(R.id.errorText);
        TextView updateButton = alertLayout.findViewById(R.id.alertUpdate);
        TextView cancelButton = alertLayout.findViewById(R.id.alertCancel);
        titleTV.setTypeface(AppController.robotoRegularType);
        comment.setTypeface(AppController.robotoRegularType);
        cancelButton.setTypeface(AppController.robotoRegularType);
        updateButton.setTypeface(AppController.robotoRegularType);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.getText().toString().equals("")) {
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    CommonMethods.hideKeyboard(getActivity());
                    errorText.setVisibility(View.GONE);
                    MasterData.TicketingStatusBean ticketingStatusBean = new MasterData.TicketingStatusBean();
                    ticketingStatusBean.setName("Closed");
                    ticketingStatusBean.setId("2");
                    ticketingStatusBean.setType("1");
                    ticketingStatusBean.setIs_active("1");
                    // The database update is keyed by the local row id, while the action row below
                    // carries the server job id.
                    databaseHandler.updateJobStatus(jobData.getLocal_id(), ticketingStatusBean.getName(), ticketingStatusBean.getId(), ticketingStatusBean.getType());
                    jobData.setStatus(ticketingStatusBean.getName());
                    jobData.setStatus_id(ticketingStatusBean.getId());
                    jobData.setStatus_type(ticketingStatusBean.getType());
                    // This call also finishes the activity, so the dismiss below runs while the
                    // screen is already closing.
                    addStatusActionRequest(ticketingStatusBean.getId(), comment.getText().toString());
                    sendChangeStatusEvent();
                    alertDialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Only the dialog's working list changes here; the database and jobExecutiveList change only
     * when Save is pressed.
     */
    @Override
    public void onRemove(View view, int position) {
        dialogExecutiveList.remove(position);
        executiveAdapter.notifyItemRemoved(position);

    }

    /**
     * Maps each bean to its employee id and keeps the order. Null or empty input gives an empty
     * list.
     */
    private List<String> getExecutiveList(List<MasterData.ExecutivesBean> executiveList) {
        List<String> executiveIDs = new ArrayList<>();
        if (executiveList != null && executiveList.size() > 0) {
            for (int i = 0; i < executiveList.size(); i++) {
                executiveIDs.add(executiveList.get(i).getEmployee_id());
            }
        }
        return executiveIDs;
    }

    /**
     * Records the executive update as a JSON action row through insertActionData instead of
     * sending it from here. The executives field is an array of employee ids taken in dialog
     * order, and the job is sent by its server id.
     */
    private void addActionRequest(List<MasterData.ExecutivesBean> executivesBeans) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < executivesBeans.size(); i++) {
                jsonArray.put(executivesBeans.get(i).getEmployee_id());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("job_template", "3");
            jsonObject.put("action", "updateTicketingJobExecutives");
            jsonObject.put("appId", sharedPreferences.getString("appId", ""));
            jsonObject.put("authKey", sharedPreferences.getString("authKey", ""));
            jsonObject.put("executives", jsonArray);
            jsonObject.put("job_id", jobData.getId());
            databaseHandler.insertActionData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a changeStatus action row with the status id and comment, where the reopen path
     * passes "". It then shows a toast and finishes the hosting activity, so whatever its callers
     * do after this runs while the screen is closing.
     */
    private void addStatusActionRequest(String id, String comment) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("job_template", "3");
            jsonObject.put("action", "changeStatus");
            jsonObject.put("appId", sharedPreferences.getString("appId", ""));
            jsonObject.put("authKey", sharedPreferences.getString("authKey", ""));
            jsonObject.put("status", id);
            jsonObject.put("job_id", jobData.getId());
            jsonObject.put("comment", comment);
            databaseHandler.insertActionData(jsonObject.toString());
            Toast.makeText(getContext(), "Status changed successfully", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads role_id from preferences, using "0" when none is stored, and compares it with "2", "3"
     * and "4" in turn.
     */
    private void sendChangeStatusEvent() {
        if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("2")) {
        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("3")) {
        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("4")) {
        }
    }

    /**
     * Uses the same role_id checks as sendChangeStatusEvent, with "0" as the default.
     */
    private void sendAddExecutiveEvent() {
        if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("2")) {
        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("3")) {
        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("4")) {
        }
    }
}
