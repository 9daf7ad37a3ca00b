// Stand-in for Google's App Indexing API (needs Google Play services): a view action, kept as its name and app address.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    final String page;

    Action(String page) {
        this.page = page;
    }

    public static Action newAction(String type, String name, Uri url, Uri appUri) {
        return new Action(name + " " + appUri);
    }
}
