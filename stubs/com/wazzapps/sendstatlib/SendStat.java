/*
 * Stand-in for the SendStat statistics and cross-promotion ad SDK, which no registry serves. It
 * reaches no server: each call writes one log line with what it would ask for or show.
 */
package com.wazzapps.sendstatlib;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class SendStat {
    private static final String TAG = "SendStat";
    private final Activity activity;
    private String layout;

    public SendStat(Activity activity) {
        this.activity = activity;
    }

    /** The ViewGroup, by id, that the cross-promotion ad is shown in. */
    public void setLayout(int layoutId) {
        layout = activity.getResources().getResourceEntryName(layoutId);
        Log.i(TAG, "ad layout: " + layout);
    }

    public void requestData() {
        Log.i(TAG, "request data for " + activity.getPackageName());
    }

    public void showAD(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "show ad in " + layout);
            }
        }, delay);
    }
}
