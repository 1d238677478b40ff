/*
 * Hosts the main screen: a tab layout kept in step with a view pager, a left drawer, a
 * notification entry point and a popup options menu. onCreate binds views, links tab and page
 * selection in both directions, shows the stored user name and starts background services. On
 * first use it also requests master data through WebCall. The reply arrives in onCallComplete;
 * handleMasterData parses it with Gson into MasterData, stores it through DatabaseHandler and sets
 * the hasMasterData preference so later launches skip the request. Clicks and menu choices go
 * through onClick and onMenuItemClick to navigation, drawer toggling and logout.
 */
package hello.wobot.ticketing.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.BasePagerAdapter;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.backgroundServices.WebCall;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.pojoClasses.MasterData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BaseActivity extends AppCompatActivity implements CallCompleteCallback, View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.notificationLayout)
    RelativeLayout notificationLayout;
    @BindView(R.id.basePager)
    ViewPager basePager;
    @BindView(R.id.menu)
    ImageView menu;
    @BindView(R.id.drawerRootLayout)
    DrawerLayout drawerRootLayout;
    @BindView(R.id.drawerBTN)
    ImageView drawerBTN;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.ticketingTV)
    TextView ticketingTV;
    @BindView(R.id.txtCount)
    TextView txtCount;
    private BasePagerAdapter adapter;
    /**
     * Read when the activity object is constructed, before onCreate, so AppController must already
     * have its shared preferences ready by then.
     */
    private SharedPreferences sharedPreferences = AppController.getSharedPreferences();
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);

        // Only the Tasks tab is added, so the adapter created below receives a tab count of 1.
        tabLayout.addTab(tabLayout.newTab().setText("Tasks"));
        menu.setOnClickListener(this);

        notificationLayout.setOnClickListener(this);
        drawerBTN.setOnClickListener(this);

        adapter = new BasePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        basePager.setAdapter(adapter);

        // This listener moves the tab indicator when the pager is swiped, and the tab listener
        // below moves the pager when a tab is tapped, keeping the two in step.
        basePager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                basePager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Any intent extras at all select page 0; a launch without extras selects page 1. The
        // extras' contents are not read.
        if (getIntent().getExtras() != null) {
            basePager.setCurrentItem(0);
        } else {
            basePager.setCurrentItem(1);
        }
        ticketingTV.setTypeface(AppController.helveticaNeueMediumType);
        userName.setTypeface(AppController.helveticaNeueMediumType);

        // Builds the label as name followed by the cmp741 value in parentheses. For a stored name
        // N and value C it shows "N(C)"; with neither stored it shows "()".
        userName.setText(sharedPreferences.getString("name", "") + "(" + sharedPreferences.getString("cmp741", "") + ")");

        // The handler must exist before fetchMasterData starts, because handleMasterData writes
        // the parsed reply through it.
        databaseHandler = new DatabaseHandler(this);

        CommonMethods.startServices(this);

        // The flag is set only after a reply parses to a non-null object, so a failed or
        // unparsable reply makes the next onCreate ask again.
        if (!sharedPreferences.getBoolean("hasMasterData", false)) {
            fetchMasterData();
        }
    }

    /**
     * Sends the action name with fixed request values and the stored appId and authKey, each
     * defaulting to an empty string. MASTER_DATA_CODE tags the call so onCallComplete can tell
     * this reply apart.
     */
    private void fetchMasterData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "fetchTicketingMasterData");
        params.put("appId", sharedPreferences.getString("appId", ""));
        params.put("authKey", sharedPreferences.getString("authKey", ""));
        params.put("executives", "1");
        params.put("job_template", "3");
        params.put("ticketing_regions", "1");
        params.put("ticketing_cities", "1");
        params.put("ticketing_issues", "1");
        params.put("ticketing_status", "1");
        params.put("ticketing_sub_issues", "1");

        new WebCall(this, this, params, Constants.MASTER_DATA_CODE).execute();
    }

    @Override
    public void onCallComplete(String response, int funcId) {
        Log.d("BaseActivityResult",response);
        // Replies with any other request code are logged but otherwise ignored.
        if (funcId == Constants.MASTER_DATA_CODE) {
            handleMasterData(response);
        }
    }

    private void handleMasterData(String response) {
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty reply, which skips storing; malformed JSON throws and
            // is caught below, so nothing is stored and the flag stays false.
            MasterData masterData = gson.fromJson(response, MasterData.class);
            if (masterData != null) {
                databaseHandler.insertMasterData(masterData);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("hasMasterData", true);
                // commit writes the flag synchronously before this method returns.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than these three are ignored.
        switch (v.getId()) {
            case R.id.drawerBTN:
                hamburgerIconClickAction();
                break;
            case R.id.notificationLayout:
                notificationClickAction();
                break;
            case R.id.menu:
                showPopup(v);
                break;
        }
    }

    private void notificationClickAction() {
        try {
            // The network check comes first; when offline only a toast appears and the
            // notifications screen is not opened.
            if (CommonMethods.isNetworkAvailable(this)) {
                this.sendNotificationEvent();
                Intent intent = new Intent(BaseActivity.this, NotificationsActivity.class);
                startActivity(intent);
            } else {
                CommonMethods.showToast(this, "Please Check Your Internet Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        // Force the popup menu to show its item icons via the internal helper
        try {
            // Scans PopupMenu's declared fields for one named mPopup, then calls
            // setForceShowIcon(true) on that helper by reflection so menu icons are drawn. If no
            // such field exists the loop just ends; any reflective failure is caught and the menu
            // is still shown, only without forced icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The menu is inflated and this activity set as its listener after the reflective step, so
        // choices reach onMenuItemClick.
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.option_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.changePassword:
                Intent changePasswordActivity = new Intent(BaseActivity.this, ChangePasswordActivity.class);
                startActivity(changePasswordActivity);
                break;
            case R.id.txtLogout:
                logoutAction();
                break;
        }
        // Returns false for every item, handled or not.
        return false;
    }

    private void logoutAction() {
        // The dialog cannot be dismissed by back or outside taps, so it closes only through YES or
        // NO. YES deletes the locally stored data, opens LoginActivity and finishes this screen;
        // NO only closes the dialog.
        new AlertDialog.Builder(BaseActivity.this)
                .setMessage("Do you want to Logout?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CommonMethods.deleteAllData(BaseActivity.this);

                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        BaseActivity.this.startActivity(intent);
                        BaseActivity.this.finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .show();
    }

    public void hamburgerIconClickAction() {
        // Toggles the left drawer based on whether it is open right now.
        if (drawerRootLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerRootLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerRootLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a count stored while another screen was in front shows on
        // return; with no stored count it shows "0".
        txtCount.setText(sharedPreferences.getString("notification_count", "0"));
    }

    private void sendNotificationEvent() {
        if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("2") || sharedPreferences.getString("role_id", "0").equalsIgnoreCase("3")) {

        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("4")) {

        }
    }
}
