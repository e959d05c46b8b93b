/*
 * Stand-in for the SendStat SDK's click statistics, which no registry serves. It reaches no
 * server: each click is written as one log line with what would be sent.
 */
package com.wazzapps.sendstatlib;

import android.app.Activity;
import android.util.Log;

public class SendStatClick {
    private static final String TAG = "SendStatClick";
    private final Activity activity;

    public SendStatClick(Activity activity) {
        this.activity = activity;
    }

    public void sendClick(String name, boolean flag) {
        Log.i(TAG, "send click \"" + name + "\" (" + flag + ") from " + activity.getPackageName());
    }
}
