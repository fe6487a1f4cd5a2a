package com.welsavio.suda;

import android.app.Activity;

/**
 * Held by the status screens for their activity; nothing else of it is used.
 */
public class BackPressCloseHandler {

    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }
}
