// Stand-in for Firebase Crash Reporting (retired; needs Google's servers): logs each report.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable error) {
        Log.e("FirebaseCrash", "report", error);
    }
}
