/*
 * Here getInstance never needs Fabric to be set up first.
 */
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics service: each event is written to the Android log under the
 * tag "Answers" instead of being sent.
 */
public final class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
