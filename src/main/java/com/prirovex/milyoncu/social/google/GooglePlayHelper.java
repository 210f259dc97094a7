/*
 * Wraps one sign-in round trip: signIn records the outcome in signedIn and failed, reads both
 * leaderboard scores only on success, and reports to the listener. open reuses signIn to reach the
 * leaderboards. Before any answer both flags are false, which callers read as still pending.
 */
package com.prirovex.milyoncu.social.google;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.prirovex.milyoncu.R;
import com.prirovex.milyoncu.model.UserScores;

/** The Google Play Games sign-in, the player's leaderboard scores and the leaderboards screen. */
public class GooglePlayHelper {

    public interface Listener {
        /** userScores is null when the sign-in failed. */
        void onGooglePlayResult(UserScores userScores);
    }

    private final Listener listener;
    private boolean signedIn;
    private boolean failed;

    public GooglePlayHelper(Listener listener) {
        this.listener = listener;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Signs the player in and loads both scores; the listener gets the result. A failure is shown
     * in a toast unless silent. then, if not null, runs after the listener.
     */
    public void signIn(final Activity activity, final boolean silent, final Runnable then) {
        Games.signIn(activity, playerName -> {
            // Both flags are set before the listener runs, so a listener that asks isSignedIn or
            // isFailed, as MainActivity.updateStartScreen does, already sees this answer.
            signedIn = playerName != null;
            failed = !signedIn;
            if (failed && !silent)
                Toast.makeText(activity, R.string.txt_google_sign_in_failed, Toast.LENGTH_LONG).show();
            listener.onGooglePlayResult(signedIn ? new UserScores(
                    score(activity.getString(R.string.leaderboard_total_score)),
                    score(activity.getString(R.string.leaderboard_record_score))) : null);
            if (then != null)
                then.run();
        });
    }

    /**
     * A null score becomes 0, so a player with a total of 1500 and no record is reported as
     * UserScores(1500, 0).
     */
    private static long score(String leaderboardId) {
        Long score = Games.getCurrentPlayerScore(leaderboardId);
        return score == null ? 0 : score;
    }

    /** Opens the leaderboards when signed in; else signs in first when signInIfNeeded. */
    public void open(final Activity activity, boolean signInIfNeeded, final boolean silent) {
        // The retry passes signInIfNeeded as false, so a failed sign-in ends there instead of
        // looping.
        if (signedIn)
            activity.startActivity(Games.getAllLeaderboardsIntent(activity));
        else if (signInIfNeeded)
            signIn(activity, silent, () -> open(activity, false, silent));
    }
}
