/*
 * Player and scores are static fields shared by every caller; setPlayerForTest resets both.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games services. This machine has no Google account, so a sign-in
 * fails unless a test's own call sets a player; the player's leaderboard scores are those a
 * test's own call sets. A sign-in answers on the main thread after SIGN_IN_MILLIS, as over a
 * network.
 */
public final class Games {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final long SIGN_IN_MILLIS = 1000;

    public interface SignInCallback {
        /** playerName is null when the sign-in failed. */
        void onSignInResult(String playerName);
    }

    private static String player;
    private static final Map<String, Long> scores = new HashMap<>();

    private Games() {
    }

    /** For tests only: the signed-in player (null: none) and no scores. */
    public static void setPlayerForTest(String name) {
        player = name;
        scores.clear();
    }

    /** For tests only. */
    public static void setScoreForTest(String leaderboardId, long score) {
        scores.put(leaderboardId, score);
    }

    public static void signIn(Activity activity, final SignInCallback callback) {
        final String signedIn = player;
        // The activity is ignored; the player read at call time is what the callback gets.
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onSignInResult(signedIn), SIGN_IN_MILLIS);
    }

    /** The signed-in player's score on that leaderboard, or null when there is none. */
    public static Long getCurrentPlayerScore(String leaderboardId) {
        return player == null ? null : scores.get(leaderboardId);
    }

    public static Intent getAllLeaderboardsIntent(Context context) {
        return new Intent(ACTION_SHOW_LEADERBOARDS).setPackage("com.google.android.play.games");
    }
}
