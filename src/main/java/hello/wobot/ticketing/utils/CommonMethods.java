/*
 * Static helpers shared across screens. They cover date text conversion, connectivity and
 * running-service checks, starting and stopping the two background services, copying files into an
 * external folder, permission requests, list height sizing and push token storage. Methods that
 * use AppController's static context or preferences need AppController.onCreate to have run first.
 * The display pattern "dd MMM yyyy hh:mm a" and the database pattern "yyyy-MM-dd HH:mm:ss.SSS" are
 * paired in normalToDbDate and dbToNormalDate, so a change to one pattern must be mirrored in the
 * other method.
 */
package hello.wobot.ticketing.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.backgroundServices.FetchData;
import hello.wobot.ticketing.backgroundServices.SyncData;
import hello.wobot.ticketing.pojoClasses.MasterData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonMethods {
    Context context;

    // Method changes the status bar color for n>=21 android api levels
    public static void changeStatusBarColor(Activity context,int resourceColor) {
        // API 23 and above use the theme-aware getColor. API 21 and 22 use the single-argument
        // form. Below 21 the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = context.getWindow();
            window.setStatusBarColor(context.getResources().getColor(resourceColor,context.getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            window.setStatusBarColor(context.getResources().getColor(resourceColor));
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses with a 12-hour hour field and no locale argument, then returns only the day,
     * abbreviated month and year. Any parse failure, including a null input, yields an empty
     * string rather than null.
     */
    public static String dateFormatter(String recivedDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(recivedDate);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String localDate(Date date) {
        // English is fixed so month names and the AM/PM marker do not change with the device
        // language.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the method returns false instead of
        // throwing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void fireSyncReceiver(Context context) {
        // Only receivers registered for this exact action string get the broadcast, so the action
        // must match their filter.
        Intent intent = new Intent("hello.wobot.ticketing.BackGroundReceiver");
        context.sendBroadcast(intent);
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            // When nothing has focus, getCurrentFocus returns null and this call throws. The catch
            // swallows the exception and the keyboard stays as it was.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SyncData is started whenever it is not running. FetchData is started only while
     * AppController reports the app as visible, which matches the rule in
     * AppController.onActivityStarted.
     */
    public static void startServices(Context context) {
        if (!checkBackgounsService(SyncData.class, context)) {
            context.startService(new Intent(context, SyncData.class));
        }
        if (!checkBackgounsService(FetchData.class, context)&& AppController.appCurrentStatus) {
            context.startService(new Intent(context, FetchData.class));
        }
    }
    /**
     * Matches a running service by fully qualified class name and returns true at the first match.
     * An empty list gives false.
     */
    public static boolean checkBackgounsService(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("ServiceCheck", "true");
                return true;
            }
        }
        Log.i("ServiceCheck", "false");
        return false;
    }


    /**
     * The folder is created under the external storage root if it is missing. The mkdirs result is
     * not checked, so the returned File may point to a folder that does not exist.
     */
    public static File createDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/WobotTicketing");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Order is preferences, then both services, then the database. An exception at any step skips
     * the remaining steps and is only printed.
     */
    public static void deleteAllData(Context context) {
        try {
            SharedPreferences preferences = AppController.getSharedPreferences();
            preferences.edit().clear().apply();
            context.stopService(new Intent(context,FetchData.class));
            context.stopService(new Intent(context,SyncData.class));
            DatabaseHandler handler = new DatabaseHandler(context);
            handler.deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the source into the external folder under the given name in 1024-byte chunks. A
     * 2500-byte file takes three writes of 1024, 1024 and 452 bytes before read returns -1. The
     * path is returned on success and null on any exception. Both streams are closed by
     * try-with-resources.
     */
    public static String saveToStorage (File Filepath,String filename){
            File dir = null;
            try {
                dir = new File(createDir(), filename);
                try (FileInputStream fis = new FileInputStream(Filepath);
                     FileOutputStream fos = new FileOutputStream(dir)) {
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = fis.read(data)) > 0) {
                        fos.write(data, 0, count);
                    }
                }
                Log.d("file1", dir.getName());
            }
            catch (Exception e){
                Log.d("execp", e.getMessage());
                e.getMessage();
                return null;
            }

            return dir.getAbsolutePath();
    }
    /**
     * On API 23 and above, a missing grant starts an asynchronous request with code
     * REQUEST_PERMISSION and returns false at once. The outcome arrives later in the activity's
     * permission callback. Below API 23, or when already granted, it returns true. An exception
     * returns false.
     */
    public static Boolean checkStoragePermission(final Activity context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    context.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            AppConstants.REQUEST_PERMISSION);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Suffix checks are case-sensitive, so ".PDF" falls through to the unknown icon, and a null
     * argument throws. Image suffixes map to an empty string instead of an icon URL.
     */
    public static String getFileDisplayUrl(String fileUrl) {
        if (fileUrl.endsWith(".pdf")) {
            return "http://app.helpdesk.example/assets/global/img/file-icons/pdf-icon.png";
        } else if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx")) {
            return "http://app.helpdesk.example/assets/global/img/file-icons/document-icon.png";
        } else if (fileUrl.endsWith(".zip") || fileUrl.endsWith(".rar") || fileUrl.endsWith(".tar") || fileUrl.endsWith(".gz")) {
            return "http://app.helpdesk.example/assets/global/img/file-icons/archive-icon.png";
        } else if (fileUrl.endsWith(".ppt") || fileUrl.endsWith(".pptx")) {
            return "http://app.helpdesk.example/assets/global/img/file-icons/presentation-icon.png";
        } else if (fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx") || fileUrl.endsWith(".csv")) {
            return "http://app.helpdesk.example/assets/global/img/file-icons/spreadsheet-icon.png";
        } else if (fileUrl.endsWith(".txt")) {
            return "http://app.helpdesk.example/assets/global/img/file-icons/txt-icon.png";
        } else if (fileUrl.endsWith(".wav") || fileUrl.endsWith(".mp3") || fileUrl.endsWith(".aac")) {
            return "http://app.helpdesk.example/assets/global/img/file-icons/audio_file.png";
        } else if (fileUrl.endsWith(".jpg") || fileUrl.endsWith(".jpeg") || fileUrl.endsWith(".png") || fileUrl.endsWith(".gif") || fileUrl.endsWith(".bmp")) {
            return "";
        } else {
            return "http://app.helpdesk.example/assets/global/img/file-icons/unknown-file-icon.png";
        }
    }

    /**
     * Appends each name followed by ", " and then drops the last two characters. For names A and
     * B, "A, B, " becomes "A, B". An empty list returns an empty string.
     */
    public static String getExecutiveName(List<MasterData.ExecutivesBean> executivesBeans) {
        StringBuilder executiveName = new StringBuilder();
        for (int i = 0; i < executivesBeans.size(); i++) {
            executiveName.append(executivesBeans.get(i).getName()+", ");
        }
        if(executiveName.length()>0)
        return executiveName.substring(0, executiveName.length() - 2).toString();
        else
            return executiveName.toString();
    }

    /**
     * Converts display text to the database pattern using the device's configured locale for month
     * names. For example, "02:30 PM" becomes "14:30:00.000" with milliseconds added. Null input or
     * a parse failure returns null.
     */
    public static String normalToDbDate(String dateStr, Context context) {
        if (dateStr == null) return null;
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy hh:mm a", context.getResources().getConfiguration().locale);
            Date date = fmt.parse(dateStr);
            SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", context.getResources().getConfiguration().locale);
            return fmtOut.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inverse of normalToDbDate. The milliseconds are dropped and the hour goes back to 12-hour
     * form with AM/PM. Null input or a parse failure returns null.
     */
    public static String dbToNormalDate(String dbDate, Context context) {
        if (dbDate == null) return null;
        try {
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM yyyy hh:mm a", context.getResources().getConfiguration().locale);
            SimpleDateFormat dbFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", context.getResources().getConfiguration().locale);
            return fmtOut.format(dbFmt.parse(dbDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Makes one database lookup per id, in list order, and appends each result as returned, so the
     * output has the same size and order as the input.
     */
    public static List<MasterData.ExecutivesBean> getExecutiveDataWithIDs(List<String> executives, DatabaseHandler db){
        List<MasterData.ExecutivesBean> executiveData = new ArrayList<>();
        for (int i = 0; i < executives.size(); i++) {
            executiveData.add(db.getExecutiveData(executives.get(i)));
        }
        return executiveData;
    }
    /**
     * Compares day precision only with "dd-MM-yyyy". It returns true when the end date equals or
     * follows the start date and false when it comes earlier. Unparseable input also leaves the
     * result false.
     */
    public static boolean checkDates(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        boolean b = false;
        try {
            if (sdf.parse(startDate).equals(sdf.parse(endDate))) {
                b = true;
            }
            else if(sdf.parse(endDate).before(sdf.parse(startDate))) {
                b = false;
            }
             else {
                b = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The list's current width is wrapped as an UNSPECIFIED measure spec, so rows are measured
        // without a width constraint.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, so an adapter that recycles
            // views may measure one view repeatedly.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Three rows of 100px with a 2px divider give
        // 300 + 2*2 = 304. An empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * On API 23 and above, it returns true and requests all eleven permissions with request code
     * 20 if any one of them is not granted. Otherwise it returns false.
     */
    public static Boolean requestPermissions(final Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Boolean mLocation = false;
            String wakeLock = Manifest.permission.WAKE_LOCK;
            String vibrate = Manifest.permission.VIBRATE;
            String accessInternet = Manifest.permission.INTERNET;
            String accessNetwork = Manifest.permission.ACCESS_NETWORK_STATE;
            String accessWifi = Manifest.permission.ACCESS_WIFI_STATE;
            String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String read = Manifest.permission.READ_EXTERNAL_STORAGE;
            String coarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION;
            String fineLocation = Manifest.permission.ACCESS_FINE_LOCATION;
            String camera = Manifest.permission.CAMERA;
            String notification = Manifest.permission.KILL_BACKGROUND_PROCESSES;
            String[] permissions = {wakeLock, vibrate, accessInternet, accessNetwork, accessWifi, write, read, coarseLocation, fineLocation, camera, notification};
            // The bound 11 equals the array length, so adding a permission means changing the
            // array, this bound and the request array below together.
            for (int i = 0; i < 11; i++) {
                int permission = ContextCompat.checkSelfPermission(context, permissions[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    mLocation = true;
                    break;
                }
            }
            if (mLocation) {
                context.requestPermissions(new String[]{wakeLock, vibrate, accessInternet, accessNetwork, accessWifi, write, read, coarseLocation, fineLocation, camera, notification}, 20);
                return true;
            }
        }
        return false;
    }

    public static void getToken() {
        // Asynchronous. The token is written only in the success callback, and no failure listener
        // is attached, so on failure nothing is stored.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                SharedPreferences preferences = AppController.getSharedPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                // Stored under TOKEN in the shared "WOBOT_TICKET" preferences, which deleteAllData
                // clears.
                editor.putString(AppConstants.TOKEN,token);
                editor.apply();
            }
        });
    }


}
