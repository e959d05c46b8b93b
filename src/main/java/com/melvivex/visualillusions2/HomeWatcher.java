package com.melvivex.visualillusions2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the listener when the home key is pressed (and long pressed, for the recent apps): the
 * system then closes its dialogs with a broadcast whose "reason" extra names the key.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();
        void onHomeLongPressed();
    }

    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    private Context myActivity;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.myActivity = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the receiver. A call while it is registered does nothing.
     */
    public void startWatch() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(REASON);
                if (listener == null || reason == null) {
                    return;
                }
                if (reason.equals(REASON_HOME_KEY)) {
                    listener.onHomePressed();
                } else if (reason.equals(REASON_RECENT_APPS)) {
                    listener.onHomeLongPressed();
                }
            }
        };
        myActivity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Unregisters the receiver. A second call, with nothing registered, does nothing.
     */
    public void stopWatch() {
        if (receiver != null) {
            myActivity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
