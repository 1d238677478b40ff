/*
 * Builds the home screen in onCreate: it binds views, sets up the drawer with its own menu icon,
 * attaches the pager, and then either asks the server for open jobs or, if a stored flag says they
 * were fetched before, switches straight to the loaded layout. The open-jobs reply sets that flag,
 * is posted on the EventBus and then reveals the loaded layout. A logout reply with status 1
 * clears local data and opens the login screen. The notification badge and the preferences are
 * static, so the badge can be refreshed without an instance once an onCreate has run.
 */
package hello.wobot.ticketing.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.BasePagerAdapter;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.backgroundServices.WebCall;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen with the drawer, the pager and the notification badge. It also receives WebCall
 * results, told apart by the request code passed to each call: FETCH_OPENJOBS_CODE for the
 * open-jobs fetch and LOGOUT_CODE for logout.
 */
public class HomeActivity extends AppCompatActivity implements CallCompleteCallback {

    /**
     * Set to this activity in onCreate and used as the Context for requests, animations and the
     * Play Store link.
     */
    static Context context;
    private Toolbar toolbar;
    private DrawerLayout drawer_layout;
    private NavigationView navigationView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Static so that setTicketNotificationCount can reach it; it is assigned in setUpUi.
     */
    private static TextView txtCount;
    private DatabaseHandler dataBaseClass;
    /**
     * True for five seconds after a first back press; a second press in that window finishes the
     * activity.
     */
    private boolean isFinish = false;
    private static SharedPreferences sharedPreferences;
    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they stay null until that call.
     */
    @BindView(R.id.fetchTaskLayout)
    RelativeLayout fetchTaskLayout;
    @BindView(R.id.homeLogo)
    ImageView homeLogo;
    @BindView(R.id.fetchingTasks)
    TextView fetchingTasks;
    @BindView(R.id.notificationLayout)
    RelativeLayout notificationLayout;
    @BindView(R.id.toolBarLayout)
    RelativeLayout toolBarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before setUpUi, which sets a typeface on the bound fetchingTasks field.
        ButterKnife.bind(this);
        context = this;
        dataBaseClass = new DatabaseHandler(this);
        // Must be set before setUpUi, which reads the user name and cmp741 from it.
        sharedPreferences = AppController.getSharedPreferences();
        setUpUi();

        // Both overridden callbacks only call super, so the drawer behaves as the stock toggle
        // does.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawer_layout.addDrawerListener(actionBarDrawerToggle);
        // With the built-in indicator off, a tap on the toolbar icon goes to the navigation click
        // listener set below, which is what opens the drawer.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_white);

        actionBarDrawerToggle.syncState();
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(GravityCompat.START);
            }
        });

        // The same colours are applied again on every page selection in setupViewPager.
        drawer_layout.setBackgroundColor(getResources().getColor(R.color.colorTicketing));
        CommonMethods.changeStatusBarColor(this, R.color.colorTicketing);
        txtCount.setBackgroundResource(R.drawable.badge_circle_ticket);
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);

        // The flag defaults to false, so a fresh install or cleared data always fetches first.
        // Otherwise the loaded layout is shown without a request.
        if (!sharedPreferences.getBoolean("hasOpenJobs", false)) {
            fetchOpenJobs();
        } else {
            updateUi();
        }
        CommonMethods.getToken();
        CommonMethods.startServices(context);
    }

    /**
     * Swaps the "fetching" placeholder for the loaded screen. The toolbar layout is given full
     * width and a height of 100 pixels. One animation instance drives both the logo and the pager,
     * the tabs are hidden, and the notification badge is shown.
     */
    private void updateUi() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100);
        layoutParams.addRule(RelativeLayout.START_OF);
        toolBarLayout.setLayoutParams(layoutParams);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        homeLogo.startAnimation(anim);
        homeLogo.setVisibility(View.VISIBLE);

        tabLayout.setVisibility(View.GONE);
        viewPager.startAnimation(anim);
        viewPager.setVisibility(View.VISIBLE);

        fetchTaskLayout.setVisibility(View.GONE);
        notificationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The reply goes to the first branch of onCallComplete. Any exception is only printed, which
     * leaves the placeholder on screen.
     */
    private void fetchOpenJobs() {
        try {
            HashMap<String, String> reqMap = new HashMap<>();
            // A missing appId or authKey is sent as an empty string rather than left out.
            reqMap.put("appId", sharedPreferences.getString("appId", ""));
            reqMap.put("authKey", sharedPreferences.getString("authKey", ""));
            reqMap.put("action", "fetchTicketingJobsData");
            reqMap.put("status_type", "0");
            new WebCall(context, this, reqMap, Constants.FETCH_OPENJOBS_CODE).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request codes other than the two handled here are ignored.
     */
    @Override
    public void onCallComplete(String response, int code) {
        // Any open-jobs reply sets the flag, whatever its content; a failed request, which brings
        // no JSON reply, leaves it unset so the next launch fetches again. The post is sticky, so a
        // fragment that registers after it still gets this response; the fragment removes it once
        // handled.
        if (code == Constants.FETCH_OPENJOBS_CODE && response != null && response.startsWith("{")) {
            sharedPreferences.edit().putBoolean("hasOpenJobs", true).apply();
            EventBus.getDefault().postSticky(response);
            updateUi();
        } else if (code == Constants.LOGOUT_CODE) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing status reads as 0, so only an explicit 1 logs the user out.
                int status = jsonObject.optInt("status", 0);
                String message = jsonObject.optString("message");
                // The message is shown for every parsed reply, success or not; with no message
                // field the toast is empty.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                if (status == 1) {
                    // Data is cleared before the login screen starts, and finish removes this
                    // screen so back cannot return to it.
                    CommonMethods.deleteAllData(this);
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public with a single View parameter, which is the signature a layout onClick attribute
     * needs.
     */
    public void onClickNotification(View view) {
        startActivity(new Intent(context, NotificationsActivity.class));
    }

    /**
     * Every page selection re-applies the same ticketing colours used in onCreate.
     */
    private void setupViewPager() {
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(), 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                drawer_layout.setBackgroundColor(getResources().getColor(R.color.colorTicketing));
                CommonMethods.changeStatusBarColor(HomeActivity.this, R.color.colorTicketing);
                txtCount.setBackgroundResource(R.drawable.badge_circle_ticket);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added before the adapter is set.
        viewPager.setAdapter(adapter);
    }

    /**
     * Looks up the views that Butter Knife does not bind and fills the drawer header and menu from
     * the stored preferences.
     */
    private void setUpUi() {
        toolbar = findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        drawer_layout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        txtCount = findViewById(R.id.txtCount);

        txtCount.setTypeface(AppController.avenirBookType);

        fetchingTasks.setTypeface(AppController.avenirBookType);
        View headerView = navigationView.getHeaderView(0);
        final ImageView backImage = headerView.findViewById(R.id.imageBack);
        final TextView cmpId = headerView.findViewById(R.id.cmpId);
        final TextView poweredBy = headerView.findViewById(R.id.poweredBy);
        cmpId.setTypeface(AppController.avenirBookType);
        poweredBy.setTypeface(AppController.avenirBookType);

        // Missing keys show as empty text.
        navigationView.getMenu().findItem(R.id.i_userName).setTitle(sharedPreferences.getString("name", ""));
        cmpId.setText(sharedPreferences.getString("cmp741", ""));

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer_layout.isDrawerOpen(GravityCompat.START))
                    drawer_layout.closeDrawers();
            }
        });
        // The drawer starts closing at once, and the chosen action runs 300 ms later. Returning
        // true marks the item as handled.
        navigationView.setNavigationItemSelectedListener((menuItem) -> {
            if (drawer_layout.isDrawerOpen(GravityCompat.START))
                drawer_layout.closeDrawers();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (menuItem.getItemId()) {

                        case R.id.i_rate:
                            if (Constants.isNetworkAvailable(HomeActivity.this)) {
                                // The package name completes the Play Store details link; with no
                                // network only a toast is shown.
                                final String appName = HomeActivity.context.getPackageName();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                            } else
                                Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection ", Toast.LENGTH_SHORT).show();

                            break;
                        case R.id.i_change_password:
                            if (Constants.isNetworkAvailable(HomeActivity.this)) {
                                startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
                            } else
                                Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection ", Toast.LENGTH_SHORT).show();
                            break;

                        // Only opens the confirm dialog; the request is sent from its yes button.
                        case R.id.i_logout:
                            logOut();
                            break;
                    }

                }
            }, 300);
            return true;
        });
    }



    /**
     * Sends only appId and the action; the reply arrives in the LOGOUT_CODE branch of
     * onCallComplete.
     */
    private void logOutApi() {
        try {
            HashMap<String, String> reqMap = new HashMap<>();
            reqMap.put("appId", sharedPreferences.getString("appId", ""));
            reqMap.put("action", "appLogout");
            new WebCall(context, this, reqMap, Constants.LOGOUT_CODE).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the discard-changes dialog layout with its title hidden. Because the dialog is not
     * cancelable, only the yes or no text can close it.
     */
    final void logOut() {
        View view = LayoutInflater.from(this).inflate(R.layout.discard_changes_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        TextView yesText = view.findViewById(R.id.yesText);
        TextView noText = view.findViewById(R.id.noText);
        title.setTypeface(AppController.robotoRegularType);
        message.setTypeface(AppController.robotoRegularType);
        yesText.setTypeface(AppController.robotoRegularType);
        noText.setTypeface(AppController.robotoRegularType);
        title.setVisibility(View.GONE);
        message.setText("Do you want to logout?");
        // Yes closes the dialog and sends the request; local data is cleared only when the reply
        // has status 1.
        yesText.setOnClickListener(v -> {
            dialog.dismiss();
            logOutApi();
        });
        noText.setOnClickListener(v -> dialog.dismiss());
    }


    /**
     * An open drawer takes the first press. Otherwise a press at 0 s shows the toast and starts
     * the timer, and a second press at 3 s finishes the activity. A press at 6 s would find the
     * flag reset and show the toast again. The timer runs only after a first press, so at most one
     * runs at a time.
     */
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START))
            drawer_layout.closeDrawers();
        else {
            if (isFinish) {
                this.finish();
                return;
            } else {
                Toast.makeText(this, "Press again to exit...", Toast.LENGTH_LONG).show();
                isFinish = true;
                new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        isFinish = false;
                    }
                }.start();
            }
        }
    }

    /**
     * Refreshes the badge each time the screen comes back to the front, for example on return from
     * the notifications screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTicketNotificationCount();
    }

    /**
     * Needs a HomeActivity to have run onCreate first, because both static fields it reads are set
     * there. A missing key shows "0", and so does an empty stored value.
     */
    public static void setTicketNotificationCount() {
        String notification_count = sharedPreferences.getString("notification_count", "0");
        if (notification_count == null || notification_count.equals("")) {
            txtCount.setText("0");
        } else {
            txtCount.setText(notification_count);
        }
    }
}
