/*
 * Builds the feed dialog's web address from the arguments and the Facebook app id in the app's
 * string resources, then starts a view intent so whatever handles such links opens it.
 */
package com.prirovex.milyoncu.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prirovex.milyoncu.R;

/** Shares to Facebook through its web feed dialog. */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void share(Activity activity, String caption, String name, String description, String picture, String link) {
        // appendQueryParameter percent-encodes each value, so captions and descriptions may hold
        // spaces and punctuation.
        Uri uri = Uri.parse("https://www.facebook.com/dialog/feed").buildUpon()
                .appendQueryParameter("app_id", activity.getString(R.string.facebook_app_id))
                .appendQueryParameter("link", link)
                .appendQueryParameter("picture", picture)
                .appendQueryParameter("name", name)
                .appendQueryParameter("caption", caption)
                .appendQueryParameter("description", description)
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
