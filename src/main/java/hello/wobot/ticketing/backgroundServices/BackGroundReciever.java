/*
 * Restarts the app's background services when a broadcast arrives, but only if shared preferences
 * hold a non-empty `authKey`. A missing key reads as the default "" and is treated the same as an
 * empty one.
 */
package hello.wobot.ticketing.backgroundServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

public class BackGroundReciever extends BroadcastReceiver {

    private static final String TAG = "BackReciever_CLASS";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive Called");
        // This `if` has no braces, so it guards only the `startServices` call below.
        if (!AppController.getSharedPreferences().getString("authKey", "").isEmpty())
        CommonMethods.startServices(context);

    }
}
