/*
 * Nothing is kept for a later crash report, unlike Crashlytics.
 */
package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter: the breadcrumbs and caught exceptions that the app
 * hands it are written to the Android log instead of being sent.
 */
public final class Crashlytics {

    static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
