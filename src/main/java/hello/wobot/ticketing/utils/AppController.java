/*
 * Application subclass that loads the shared typefaces once at startup and exposes the application
 * context and a private preferences file through static members. It also ties the FetchData
 * service to app visibility by counting started activities minus stopped ones. The first start
 * launches FetchData if it is not already running. The last stop that is not a configuration
 * change cancels FetchData's pending getData callback and stops the service. appCurrentStatus
 * mirrors this visibility for CommonMethods.startServices.
 */
package hello.wobot.ticketing.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import hello.wobot.ticketing.backgroundServices.FetchData;

public class AppController extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static fields filled in onCreate, so they are usable from any class once the application has
     * been created. Each one holds a single shared instance per process.
     */
    public static Typeface helveticaNeueLightType, type1, helveticaNeueMediumType, helveticaNormalType, helveticaNeueBoldType,avenirBookType,overPassRegularType;
    public static Typeface robotoRegularType;

    /**
     * True while at least one activity is started, and gates whether FetchData may be launched.
     */
    public static boolean appCurrentStatus = false;
    public static Context context;

    /**
     * Number of activities started but not yet stopped. The app counts as foreground when this
     * goes from 0 to 1.
     */
    private int activityReferences = 0;
    /**
     * Remembers whether the last stopped activity was being recreated, so that a rotation does not
     * look like the app leaving and returning.
     */
    private boolean isActivityChangingConfigurations = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getSharedPreferences and the lifecycle callbacks, which both use this
        // static context, work from here on.
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(this);
        helveticaNeueLightType = Typeface.createFromAsset(getAssets(), "helveticaneuelight.ttf");
        helveticaNeueMediumType = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Md.otf");
        helveticaNormalType = Typeface.createFromAsset(getAssets(), "Helvetica-Normal.ttf");
        helveticaNeueBoldType = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Bold.otf");
        avenirBookType =Typeface.createFromAsset(getAssets(),"Avenir-Book.ttf");
        overPassRegularType = Typeface.createFromAsset(getAssets(),"Overpass-Regular.ttf");
        robotoRegularType = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
        // Replaces the VM policy with one built from an empty builder, which enables no StrictMode
        // detections or penalties.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
    /**
     * Depends on context having been set in onCreate. Every caller shares the same private
     * "WOBOT_TICKET" file.
     */
    public static SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("WOBOT_TICKET", Context.MODE_PRIVATE);
    }
    @Override
    public void onTerminate() {
        Log.d("AppController", "onTerminate");
        // Sends the sync broadcast before the superclass finishes termination.
        CommonMethods.fireSyncReceiver(getApplicationContext());
        super.onTerminate();
    }


    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null) {
            // Trace with one activity: start takes the count to 1 and marks the app visible. On
            // rotation, stop takes the count to 0 but the changing flag skips shutdown. The
            // following start takes it to 1 with the flag still true, so nothing is relaunched.
            if (++activityReferences == 1 && !isActivityChangingConfigurations) {
                appCurrentStatus = true;
                if (!CommonMethods.checkBackgounsService(FetchData.class, context)) {
                    if (appCurrentStatus) {
                        context.startService(new Intent(context, FetchData.class));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            isActivityChangingConfigurations = activity.isChangingConfigurations();
            if (--activityReferences == 0 && !isActivityChangingConfigurations) {
                appCurrentStatus = false;
                // Pending posts of getData are removed before the service stops, so no queued
                // fetch runs after the app has left the foreground.
                FetchData.handler.removeCallbacks(FetchData.getData);
                stopService(new Intent(activity,FetchData.class));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
