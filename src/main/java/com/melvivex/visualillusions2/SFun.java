package com.melvivex.visualillusions2;

import android.content.Context;

/**
 * Holds the screen's context for its helpers. MainActivity creates it with the activity.
 */
public class SFun {
    private Context myActivity;

    public SFun(Context context) {
        this.myActivity = context;
    }
}
