/*
 * Shows the ticket home dashboard: overdue and closed ticket counts fetched from the server, plus
 * a preview of at most two open jobs. onViewCreated binds the views, fills the static fields, then
 * posts a count request whose success stores the counts in Preference and redraws the counters and
 * the job preview. Jobs come either from the local DatabaseHandler or from JSON strings delivered
 * through EventBus; the latter are also saved to the database on a worker thread. The static
 * fields let the static methods reach the views, list and adapter, so inVariables must run before
 * any of them.
 */
package hello.wobot.ticketing.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.activities.AddTicketActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.activities.TicketListingActivity;
import hello.wobot.ticketing.adapter.TicketListingAdapter;
import hello.wobot.ticketing.interfaces.OnClickInterface;
import hello.wobot.ticketing.pojoClasses.DashboardData;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Handles three kinds of callbacks: taps on items in the job list, taps on the dashboard views,
 * and OnClickInterface callbacks.
 */
public class TicketsHomeFragment extends Fragment implements TicketListingAdapter.OnTicketItemClick,View.OnClickListener,OnClickInterface {

    /**
     * These fields are package-private because TicketsHomeFragment_ViewBinding assigns them
     * directly when ButterKnife.bind runs.
     */
    @BindView(R.id.tasks)
    TextView tasks;
    @BindView(R.id.toDo)
    TextView toDo;
    @BindView(R.id.home_add_button)
    ImageView home_add_button;
    @BindView(R.id.openTickets)
    CardView openTickets;
    @BindView(R.id.closeTicket)
    CardView closeTicket;
    @BindView(R.id.overdue)
    TextView overdue;
    @BindView(R.id.closed)
    TextView closed;
    private SharedPreferences sharedPreferences;
    /**
     * The adapter holds this same list instance, so every refresh clears and refills it in place
     * and then calls notifyDataSetChanged, rather than assigning a new list.
     */
    private static List<JobData.JobsBean> todoList = new ArrayList<>();
    private static DashboardData dashboardData;
    private static DatabaseHandler databaseHandler;
    private static TicketListingAdapter adapter;
    /**
     * These views are static so the static setTicketsCounts and setDashBoardData can update them;
     * each onViewCreated repoints them at the newest layout.
     */
    static RecyclerView rvToDoTasks;
    static CardView noTasksCardView;
    static TextView tvViewMoreToDo;
    private static Context context;
    static TextView overdue_count;
    static TextView close_count;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.task_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because inVariables attaches listeners to home_add_button,
        // openTickets and closeTicket, which ButterKnife fills.
        ButterKnife.bind(this, view);
        inVariables(view);
        // This runs after inVariables, because tvViewMoreToDo, overdue_count and close_count are
        // only assigned there.
        setTypeFace();
        setDashData();
        // When the flag is set, cached open jobs from the database are shown at once, before the
        // count request returns; a successful response refreshes the list again through
        // setTicketsCounts.
        if (sharedPreferences.getBoolean("hasOpenJobs", false)) {
            setDashBoardData();
        }
    }

    /*
Method to initialise variables
 */
    private void inVariables(View view) {
        // This static context is also used by the Volley callbacks and the static methods after
        // this call returns.
        context = getContext();
        databaseHandler = new DatabaseHandler(context);
        sharedPreferences = AppController.getSharedPreferences();
        rvToDoTasks = view.findViewById(R.id.rvToDoTasks);
        noTasksCardView = view.findViewById(R.id.noTasksCardView);
        tvViewMoreToDo = view.findViewById(R.id.tvViewMoreToDo);
        overdue_count = view.findViewById(R.id.overdue_count);
        close_count = view.findViewById(R.id.close_count);

        tvViewMoreToDo.setOnClickListener(this);
        home_add_button.setOnClickListener(this);
        openTickets.setOnClickListener(this);
        closeTicket.setOnClickListener(this);

        // The fragment is passed as the item-click listener, which routes taps to onItemClick.
        adapter = new TicketListingAdapter(TicketsHomeFragment.this, context, todoList, "home");
        rvToDoTasks.setLayoutManager(new LinearLayoutManager(getContext()));
        rvToDoTasks.setHasFixedSize(true);
        // With nested scrolling off, the RecyclerView does not take part in nested scrolling with
        // a scrolling parent.
        rvToDoTasks.setNestedScrollingEnabled(false);
        rvToDoTasks.setAdapter(adapter);

    }

    /*
    Set typeface
     */
    private void setTypeFace() {
        tasks.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        toDo.setTypeface(AppController.avenirBookType);
        tvViewMoreToDo.setTypeface(AppController.avenirBookType);

        overdue_count.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        overdue.setTypeface(AppController.avenirBookType);
        close_count.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        closed.setTypeface(AppController.avenirBookType);
    }



    /*
 set data for dash board
*/
    private void setDashData() {
        // Sends a form POST and expects JSON like
        // {"status":1,"counts":{"open":..,"closed":..,"overdue":..}}. A status other than 1 shows
        // a toast. A parse error, such as a missing counts object, is printed and the counters are
        // left unchanged.
        StringRequest req = new StringRequest(Request.Method.POST, Constants.urlLogIn, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 1) {
                        // All three counts are saved as strings, because setTicketsCounts reads
                        // them from Preference and not from the response.
                        Preference.setString(context, "open_count", obj.getJSONObject("counts").getString("open"));
                        Preference.setString(context, "close_count", obj.getJSONObject("counts").getString("closed"));
                        Preference.setString(context, "overdue_count", obj.getJSONObject("counts").getString("overdue"));
                        setTicketsCounts();
                    } else {
                        Toast.makeText(context, "No internet connectivity!",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("appId", sharedPreferences.getString("appId", ""));
                params.put("authKey", sharedPreferences.getString("authKey", ""));
                params.put("action", "fetchJobCountsNew");
                return params;
            }
        };

        // A new queue is created on every call, which is why the listener below stops it once its
        // request is done.
        RequestQueue queue = Volley.newRequestQueue(context);
        // The queue serves this one request, so its threads end once it has finished.
        queue.addRequestFinishedListener(finished -> queue.stop());
        // Clearing the cache and turning off caching stops Volley from serving a stored response,
        // so the counts shown come from this request.
        queue.getCache().clear();
        req.setShouldCache(false);

        queue.add(req);
    }

    /**
     * This needs inVariables to have run first, because it uses the static context and views. Both
     * an empty string and "0" display as "0"; for example, a stored overdue count of "" shows "0",
     * and "7" shows "7". It then reloads the open-job preview.
     */
    public static void setTicketsCounts() {
        if (!Preference.getString(context, "overdue_count").equals("") && !Preference.getString(context, "overdue_count").equals("0")) {
            overdue_count.setText(Preference.getString(context, "overdue_count"));
        } else {
            overdue_count.setText("0");
        }
        if (!Preference.getString(context, "close_count").equals("") && !Preference.getString(context, "close_count").equals("0")) {
            close_count.setText(Preference.getString(context, "close_count"));
        } else {
            close_count.setText("0");
        }
        setDashBoardData();
    }


    /*
    onclick implementation
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // "View more" opens the OPEN listing, and the two cards open the OVERDUE and CLOSE
        // listings; the add button opens AddTicketActivity.
        switch (v.getId()) {
            case R.id.tvViewMoreToDo:
                intent = new Intent(getActivity(), TicketListingActivity.class);
                intent.putExtra("TYPE", "OPEN");
                startActivity(intent);
                break;
            case R.id.home_add_button:
                startActivity(new Intent(getActivity(), AddTicketActivity.class));
                break;
            case R.id.openTickets:
                intent = new Intent(getActivity(), TicketListingActivity.class);
                intent.putExtra("TYPE", "OVERDUE");
                startActivity(intent);
                break;
            case R.id.closeTicket:
                intent = new Intent(getActivity(), TicketListingActivity.class);
                intent.putExtra("TYPE", "CLOSE");
                startActivity(intent);
                break;
        }
    }
 private static void setDashBoardData() {
        //show open jobs
        try {
            todoList.clear();
            // The list is already cleared at this point, but no views are touched if the database
            // handler has not been created yet.
            if (databaseHandler == null)
                return;

            List<JobData.JobsBean> openJobs = databaseHandler.getJobsData("0");
            int size = openJobs.size();
            if (size > 0) {
                rvToDoTasks.setVisibility(View.VISIBLE);
                noTasksCardView.setVisibility(View.GONE);
                tvViewMoreToDo.setVisibility(View.VISIBLE);

                for (int i = 0; i < databaseHandler.getJobsData("0").size(); i++) {
                    // The loop stops at index 2, so the preview never holds more than two jobs.
                    if (i == 2)
                        break;
                    todoList.add(databaseHandler.getJobsData("0").get(i));
                }
            } else {
                rvToDoTasks.setVisibility(View.GONE);
                noTasksCardView.setVisibility(View.VISIBLE);
                tvViewMoreToDo.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
            dashboardData = databaseHandler.getDashboardData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because the subscription is sticky, a string posted before onStart registered the fragment
     * is still delivered on registration. It runs on the main thread because handling it changes
     * views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        handleOpenJobsData(event);
        // Removing the sticky event stops the same string from being delivered again at the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Parses the string with Gson into JobData and shows at most its first two jobs. A null or
     * empty job list shows the empty state and saves nothing. Malformed JSON is caught and
     * printed, and the list is left cleared.
     */
    private void handleOpenJobsData(final String response) {
        try {
            final JobData data = new Gson().fromJson(response, JobData.class);
            todoList.clear();
            if (data.getJobs() != null && data.getJobs().size() > 0) {
                rvToDoTasks.setVisibility(View.VISIBLE);
                noTasksCardView.setVisibility(View.GONE);
                tvViewMoreToDo.setVisibility(View.VISIBLE);

                for (int i = 0; i < data.getJobs().size(); i++) {
                    if (i == 2)
                        break;
                    todoList.add(data.getJobs().get(i));
                }

                // The whole parsed JobData, not just the two previewed jobs, is written to the
                // database off the main thread.
                final Thread jobDataThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        databaseHandler.insertJobData(data,true,false);
                    }
                });
                jobDataThread.start();
            } else {
                rvToDoTasks.setVisibility(View.GONE);
                noTasksCardView.setVisibility(View.VISIBLE);
                tvViewMoreToDo.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, and this register call is paired
        // with the unregister call in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(context, TicketDetailsActivity.class);
        intent.putExtra("DATA", todoList.get(position));
        intent.putExtra("JOBLOCALID", todoList.get(position).getLocal_id());
        intent.putExtra("JOBID", todoList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(int position, String title) {
        // This OnClickInterface callback only shows the given title as a toast.
        Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
    }
}
