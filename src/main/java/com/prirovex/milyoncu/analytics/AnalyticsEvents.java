/*
 * Holds the event names as shared string constants; the start screen tests search the log for
 * these values, such as start_game, so changing one changes what those tests must find.
 */
package com.prirovex.milyoncu.analytics;

/** Names of the analytics events that the screens log. */
public final class AnalyticsEvents {

    public static final String START_GAME = "start_game";
    public static final String STORE = "store";
    public static final String GOOGLE_PLAY = "google_play";
    public static final String NO_ADS = "no_ads";
    public static final String ABOUT = "about";
    public static final String SETTINGS = "settings";
    public static final String RANKINGS = "rankings";
    public static final String LIKE = "like";
    public static final String SHARE = "share";

    private AnalyticsEvents() {
    }
}
