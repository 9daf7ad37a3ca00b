// Stand-in for Google's App Indexing API (needs Google Play services): logs the page's start and end.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Object API = new Object();
    public static final AppIndex AppIndexApi = new AppIndex();

    public void start(GoogleApiClient client, Action action) {
        Log.d("AppIndex", "start " + action.page);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.d("AppIndex", "end " + action.page);
    }
}
