/*
 * Shows the user's notifications in a list that loads limit entries at a time, asking for the next
 * page when the user scrolls to the end while the server reports more. One list feeds the adapter;
 * replies to page fetches, mark-all and single-view requests all come back to onCallComplete,
 * which updates that list and refreshes the adapter. Tapping an unviewed notification first
 * reports it as viewed and opens its ticket only once the server agrees; tapping a viewed one
 * opens it at once.
 */
package hello.wobot.ticketing.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.NotificationAdapter;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.backgroundServices.WebCall;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.pojoClasses.NotificationStructure;
import hello.wobot.ticketing.utils.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Paged notification list. Request codes: FETCH_NOTIFICATION_CODE fetches a page,
 * MARK_ALLREAD_CODE marks all as viewed, VIEW_NOTIFICATION_CODE marks one as viewed.
 */
public class NotificationsActivity extends AppCompatActivity implements CallCompleteCallback, NotificationAdapter.OnNotificationItemClick, View.OnClickListener {
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tvMarkRead)
    TextView tvMarkRead;
    @BindView(R.id.notificationsRV)
    RecyclerView notificationsRV;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private SharedPreferences sharedPreferences;
    private DatabaseHandler databaseHandler;
    /**
     * Position of the last tapped item, kept because the view reply carries no position, so
     * onCallComplete knows which row to update and open.
     */
    private int clickedPosition;
    private LinearLayoutManager layoutManager;

    private NotificationAdapter adapter;
    /**
     * Set to 1 when the last page reply said more entries exist; the scroll listener fetches more
     * only then.
     */
    private int showMore = 0;
    /**
     * Index of the first entry of the page requested last; 0 makes the next page reply replace the
     * list instead of extending it.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Set when a page request starts and cleared when its reply parses, so scrolling does not
     * start a second page request while one is running.
     */
    private Boolean callInProgress = false;
    private List<NotificationStructure.NotificationsBean> notificationList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        databaseHandler = new DatabaseHandler(this);
        sharedPreferences = AppController.getSharedPreferences();

        title.setTypeface(AppController.avenirBookType);
        tvMarkRead.setTypeface(AppController.avenirBookType);

        tvMarkRead.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        adapter = new NotificationAdapter(this, this, notificationList);
        layoutManager = new LinearLayoutManager(this);
        notificationsRV.setLayoutManager(layoutManager);
        notificationsRV.setAdapter(adapter);
        // The first page shows the WebCall progress indicator; later pages pass false and rely on
        // the progress bar at the list's end instead.
        fetchNotifications("" + offset, "" + limit, true);
        scrollLisenter();
    }

    private void fetchNotifications(String offset, String limit, Boolean showProgress) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("job_template", "3");
            data.put("action", "fetchNotifications");
            data.put("appId", sharedPreferences.getString("appId", ""));
            data.put("authKey", sharedPreferences.getString("authKey", ""));
            // Offset and limit travel as strings; offset 40 with limit 20 asks for twenty entries
            // starting at index 40.
            data.put("limit", limit);
            data.put("offset", offset);
            new WebCall(this, this, data, Constants.FETCH_NOTIFICATION_CODE, showProgress, false).execute();
            // Set only after execute returns, so a request that throws while starting leaves
            // paging open.
            callInProgress = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallComplete(String json, int requestCode) {
        if (requestCode == Constants.FETCH_NOTIFICATION_CODE) {
            handleNotificationData(json);
        } else if (requestCode == Constants.MARK_ALLREAD_CODE) {
            try {
                JSONObject jo = new JSONObject(json);
                // Only a status of "1" marks the loaded items; any other reply leaves the list as
                // it was.
                if (jo.optString("status").equalsIgnoreCase("1")) {
                    if (notificationList.size() > 0) {
                        for (int i = 0; i < notificationList.size(); i++)
                            notificationList.get(i).setIs_viewed("1");
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                if (requestCode == Constants.VIEW_NOTIFICATION_CODE) {
                    JSONObject jo = new JSONObject(json);
                    if (jo.optString("status").equalsIgnoreCase("1")) {
                        // Relies on clickedPosition still naming the row that was tapped when the
                        // request was sent.
                        notificationList.get(clickedPosition).setIs_viewed("1");
                        adapter.notifyItemChanged(clickedPosition);
                        handleNotificationClick(clickedPosition);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void handleNotificationData(String json) {
        try {
            NotificationStructure notificationStructure = new Gson().fromJson(json, NotificationStructure.class);
            if (notificationStructure != null) {
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                callInProgress = false;

                // Example: after a tap on tvMarkRead offset is 0, so the refetched first page
                // replaces the list; at offset 20 the page is appended below the first twenty
                // entries.
                if (offset == 0)
                    notificationList.clear();
                // show_more from this reply decides whether the scroll listener asks for another
                // page.
                showMore = notificationStructure.getShow_more();
                notificationList.addAll(notificationStructure.getNotifications());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationClick(View view, int position) {
        try {
            clickedPosition = position;
            // An item with is_viewed "0" is reported first and opened from the reply in
            // onCallComplete; any other value opens it straight away.
            if (notificationList.get(position).getIs_viewed().equalsIgnoreCase("0"))
                viewNotificationCall(notificationList.get(position).getId());
            else {
                handleNotificationClick(clickedPosition);
            }
        } catch (Exception e) {
            // An exception here, such as a position outside the list, is only logged and nothing
            // opens.
            e.printStackTrace();
        }
    }

    private void scrollLisenter() {
        notificationsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging is off while showMore is not 1, and the progress bar is then left as it
                // is.
                if (showMore == 1) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int fitstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // load the next page once the end of the list is reached
                    if ((visibleItemCount + fitstVisibleItem) >= totalItemCount && fitstVisibleItem >= 0) {
                        // The end counts as reached when the visible rows run up to the last item,
                        // e.g. first visible 12 plus 8 visible rows meets a total of 20; the bar
                        // stays visible while a request is pending.
                        if (!progressBar.isShown())
                            progressBar.setVisibility(View.VISIBLE);
                        if (!callInProgress) {
                            // The post-increment is overwritten by the assignment, so the net
                            // effect is offset plus limit: 0 becomes 20, then 40.
                            offset = (offset++) + limit;
                            fetchNotifications("" + offset, "" + limit, false);
                        }
                    } else {
                        // Scrolling back up, away from the end, hides the bar again.
                        if (progressBar.isShown())
                            progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void markAllReadCall() {
        HashMap<String, String> data = new HashMap<>();
        data.put("job_template", "3");
        data.put("action", "markAllViewed");
        data.put("appId", sharedPreferences.getString("appId", ""));
        data.put("authKey", sharedPreferences.getString("authKey", ""));
        new WebCall(this, this, data, Constants.MARK_ALLREAD_CODE).execute();
    }

    private void viewNotificationCall(String id) {
        HashMap<String, String> data = new HashMap<>();
        data.put("job_template", "3");
        data.put("action", "viewNotification");
        data.put("appId", sharedPreferences.getString("appId", ""));
        data.put("authKey", sharedPreferences.getString("authKey", ""));
        data.put("id", id);
        new WebCall(this, this, data, Constants.VIEW_NOTIFICATION_CODE).execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMarkRead:
                // Resetting offset makes the refetched first page replace the list instead of
                // appending to it.
                offset = 0;
                markAllReadCall();
                fetchNotifications("" + offset, "" + limit, false);
                break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }

    private void handleNotificationClick(int position) {
        // Only types "3" and "4" are acted on; any other type does nothing on tap.
        if (notificationList.get(position).getNotification_type().equalsIgnoreCase("3")) {
            jobNotificationClick(notificationList.get(position).getAdditional_param().getJob_id(), notificationList.get(position).getAdditional_param2(), notificationList.get(position).getAdditional_param2().getLocal_id());
        } else if (notificationList.get(position).getNotification_type().equalsIgnoreCase("4")) {
            companyChatNotification();
        }
    }

    private void jobNotificationClick(String jobId, JobData.JobsBean jobsBean, int localID) {
        String parsedExecutives;
        // Names that are null or the text "null" are dropped and the rest joined with commas, so
        // ["A", null, "null", "B"] becomes "A, B"; an empty name list leaves executiveNames as it
        // was.
        if (jobsBean.getExecutives().getNames().size() > 0) {
            List<String> executiveNames = new ArrayList<>();
            for (String s : jobsBean.getExecutives().getNames())
                if (s != null && !s.trim().equalsIgnoreCase("null"))
                    executiveNames.add(s);
            parsedExecutives = executiveNames.toString().replace("[", "").replace("]", "");
            jobsBean.setExecutiveNames(parsedExecutives);
        }

        // The job object, its local id and job id go to TicketDetailsActivity, with the
        // NOTIFICATIONACTIVITY extra marking where the screen was opened from.
        Intent intent = new Intent(this, TicketDetailsActivity.class);
        intent.putExtra("DATA", jobsBean);
        intent.putExtra("JOBLOCALID", localID);
        intent.putExtra("JOBID", jobId);
        intent.putExtra("NOTIFICATIONACTIVITY", "FROM");
        startActivity(intent);
    }

    private void companyChatNotification() {
    }
}
