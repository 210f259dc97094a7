package com.google.a.a.a;

import android.app.Activity;
import android.widget.Toast;

/** Stand-in for the outside helper that the start screen calls to tell the user something: a Toast. */
public final class a_2 {

    private a_2() {
    }

    public static void a(Activity activity, String text, int length) {
        Toast.makeText(activity, text, length).show();
    }
}
