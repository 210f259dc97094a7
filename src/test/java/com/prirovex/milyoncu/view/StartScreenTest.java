/*
 * Each test builds a fresh MainActivity through Robolectric, clicks views, runs the main looper,
 * and checks views, toasts, started intents and log lines. Sign-in, scores and billing come from
 * static hooks on Games and BillingService. These hooks are set before start(), since MainActivity
 * reads them while it is created and when the sign-in answers.
 */
package com.prirovex.milyoncu.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.games.Games;
import com.prirovex.milyoncu.R;
import com.prirovex.milyoncu.model.UserScores;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** What the start screen does, driven from MainActivity as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.prirovex.milyoncu";

    private MainActivity activity;

    @Before
    public void setUp() {
        // Billing state and the Games player are static and would carry over between tests. Every
        // test therefore starts with billing available, nothing owned and no player, which makes
        // the launch sign-in fail.
        BillingService.setStateForTest(true);
        Games.setPlayerForTest(null);
        // Robolectric's media player shadow only accepts data sources with registered media info;
        // a 60000 ms duration and no preparation delay let the intro start at once, as the first
        // test checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.prirovex.milyoncu/" + R.raw.intro),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so the start view
        // exists on return; a second call replaces activity with a new instance that shares the
        // same preferences.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void signedInAs(String player, long total, long record) {
        Games.setPlayerForTest(player);
        Games.setScoreForTest("leaderboard_total_score", total);
        Games.setScoreForTest("leaderboard_record_score", record);
    }

    private void signInAnswers() {
        // The sign-in answer comes only once the looper clock has moved on this far; until then
        // the start screen still shows its spinner.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Games.SIGN_IN_MILLIS));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idle runs what the click posted, such as the unpaid purchase answer that BillingService
        // sends through the main looper.
        shadowOf(getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Robolectric's drawable shadow records the resource id a drawable came from, which tells
        // the enabled and grey icons apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private android.app.Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // started activity, and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean logged(String tag, String text) {
        // Matches one tag's entries by substring, so an event with parameters is found by its
        // printed form, such as settings {origin=main}.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    private void install(String pkg) throws Exception {
        // Registers a launcher activity for the package, which makes the package manager report
        // the app as installed.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void firstViewShowsSpinnerThenGreetingWhenSignInFails() {
        start();
        // Before the sign-in answers, the spinner is up and the greeting hidden; the font check
        // reads the asset path the typeface was created from.
        assertTrue(shown(R.id.lytLoadingDlg));
        assertFalse(shown(R.id.lytGreetingQuest));
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("fonts/RobotoTTF/Roboto-Medium.ttf", ((ShadowLegacyTypeface) Shadow.extract(
                ((TextView) activity.findViewById(R.id.tvScoreTotal)).getTypeface())).getFontDescription().getFamilyName());
        assertEquals(R.drawable.ic_action_volume_on, icon(R.id.btnSound));
        assertEquals(R.drawable.ic_action_no_ads, icon(R.id.btnNoAds));
        assertTrue(logged("Crashlytics", "start screen shown"));

        // With no player set the sign-in fails, so the loading view is hidden and the greeting
        // appears without the user block.
        signInAnswers();
        assertTrue(shown(R.id.lytGreetingQuest));
        assertFalse(shown(R.id.lytLoadingDlg));
        assertFalse(shown(R.id.lytUser));
    }

    @Test
    public void signedInPlayerSeesScoresWithZeroWhereNone() {
        // Only the total is set, so the missing record goes through the null-to-0 path: 1500 and 0
        // points.
        Games.setPlayerForTest("Ann");
        Games.setScoreForTest("leaderboard_total_score", 1500);
        start();
        signInAnswers();
        assertTrue(shown(R.id.lytUser));
        assertFalse(shown(R.id.lytGreetingQuest));
        assertEquals("Total score : 1500 points", text(R.id.tvScoreTotal));
        assertEquals("Record : 0 points", text(R.id.tvScoreRecord));
    }

    @Test
    public void startGameAndBackRebuildsStartScreenWithoutSpinner() {
        start();
        // The sign-in answers while the game screen is up; after Back, the rebuilt start view must
        // still end on the greeting, not the spinner.
        click(R.id.btnStartGame);
        assertTrue(fragment("frag_game").isVisible());
        assertFalse(fragment("frag_start").isVisible());
        assertTrue(logged("Answers", "start_game"));

        signInAnswers();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(fragment("frag_start").isVisible());
        assertTrue(shown(R.id.lytGreetingQuest));
        assertFalse(shown(R.id.lytLoadingDlg));
    }

    @Test
    public void storeOpensMarketOnlyWithBilling() {
        start();
        click(R.id.btnStore);
        assertNotNull(fragment("frag_dlg_market"));

        // billingAvailable is read in onCreate, so the state must change before the second
        // start(); without billing the button toasts instead of adding the market dialog.
        BillingService.setStateForTest(false);
        start();
        click(R.id.btnStore);
        assertNull(fragment("frag_dlg_market"));
        assertEquals(activity.getString(R.string.store_google_billing_fail), toast());
    }

    @Test
    public void googlePlaySignsInThenOpensLeaderboards() {
        start();
        signInAnswers();
        // The launch sign-in has already failed silently. This click signs in again with a toast
        // on failure. No leaderboards open, because open's retry does not sign in again.
        click(R.id.btnPlayGoogle);
        signInAnswers();
        assertEquals(activity.getString(R.string.txt_google_sign_in_failed), toast());
        assertNull(started());

        // With a player set, the click's sign-in succeeds and its follow-up opens the
        // leaderboards; the same answer refreshes the start screen, so the user block shows.
        signedInAs("Ann", 10, 5);
        click(R.id.btnPlayGoogle);
        signInAnswers();
        assertEquals(Games.ACTION_SHOW_LEADERBOARDS, started().getAction());
        assertTrue(shown(R.id.lytUser));
        assertTrue(logged("Answers", "google_play"));
    }

    @Test
    public void noAdsPurchaseAnswersUnpaidAndOwnedOrNoBillingIsGrey() {
        start();
        // The purchase answer is unpaid, so the button keeps its enabled icon; owning the product
        // or losing billing greys it on the next start.
        click(R.id.btnNoAds);
        assertEquals(R.drawable.ic_action_no_ads, icon(R.id.btnNoAds));
        assertTrue(logged("Answers", "no_ads"));

        BillingService.setStateForTest(true, "sku_millionaire_no_ads");
        start();
        assertEquals(R.drawable.ic_action_no_ads_grey, icon(R.id.btnNoAds));

        BillingService.setStateForTest(false);
        start();
        assertEquals(R.drawable.ic_action_no_ads_grey, icon(R.id.btnNoAds));
    }

    @Test
    public void shareOffersTextWithStoreLink() {
        start();
        click(R.id.btnShare);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.txt_share_info) + " " + STORE_LINK,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void soundSwitchStopsSoundAndIsRemembered() {
        start();
        click(R.id.btnSound);
        assertEquals(R.drawable.ic_action_volume_off, icon(R.id.btnSound));
        assertNull(activity.mediaPlayer);

        // The setting lives in preferences, so a fresh activity starts silent with the off icon;
        // clicking again turns sound back on.
        start();
        assertNull(activity.mediaPlayer);
        assertEquals(R.drawable.ic_action_volume_off, icon(R.id.btnSound));
        click(R.id.btnSound);
        assertEquals(R.drawable.ic_action_volume_on, icon(R.id.btnSound));
        assertTrue(activity.isSoundOn());
    }

    @Test
    public void dialogsOpenUnderTheirTags() {
        start();
        signInAnswers();
        // Parallel arrays: each button, the tag its dialog is added under after frag_dlg_, and the
        // event it must log. Three buttons share the settings dialog and differ only by the origin
        // parameter.
        int[] buttons = {R.id.btnInfo, R.id.btnSettings, R.id.btnAdditionalFacebookSignIn, R.id.btnAdditionalGoogleSignIn, R.id.btnRankings, R.id.btnLike};
        String[] tags = {"about", "settings", "settings", "settings", "rankings", "like"};
        String[] events = {"about", "settings {origin=main}", "settings {origin=facebook}", "settings {origin=google}", "rankings", "like"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertNotNull(tags[i], fragment("frag_dlg_" + tags[i]));
            assertTrue(events[i], logged("Answers", events[i]));
        }
    }

    @Test
    public void scoreShareNeedsScores() {
        start();
        signInAnswers();
        // Without sign-in userScores is null, so each share button only toasts that a login is
        // needed and starts nothing; the VK press is still logged.
        for (int button : new int[]{R.id.btnFacebookShare, R.id.btnTwitterTweet, R.id.btnVKShare}) {
            click(button);
            assertEquals(activity.getString(R.string.txt_google_login_need), toast());
            assertNull(started());
        }
        assertTrue(logged("Answers", "share {share_type=vkontakte}"));
        activity.userScores = new UserScores(1500, 300);
        activity.userScores.recordScore = null;
        click(R.id.btnTwitterTweet);
        assertNull(started());
    }

    @Test
    public void scoreShareWithAndWithoutApps() throws Exception {
        signedInAs("Ann", 1500, 300);
        start();
        signInAnswers();
        click(R.id.btnFacebookShare);
        Uri feed = started().getData();
        assertEquals("www.facebook.com", feed.getHost());
        assertEquals(STORE_LINK, feed.getQueryParameter("link"));
        assertEquals("My scores: Total score:1500 points,Record:300 points. Can you beat them?", feed.getQueryParameter("description"));

        // Without the apps installed, VK toasts and opens its store page, while Twitter falls back
        // to a web tweet address with form-encoded text.
        click(R.id.btnVKShare);
        assertEquals(activity.getString(R.string.vk_install_need), toast());
        assertEquals("market://details?id=com.vkontakte.android", started().getDataString());

        click(R.id.btnTwitterTweet);
        assertEquals("https://twitter.com/intent/tweet?text=Play+the+millionaire+quiz+with+me%21%0AMy+scores%3A+Total+score%3A1500"
                        + "+points%2CRecord%3A300+points.+Can+you+beat+them%3F+%40sample_quiz_tw+http%3A%2F%2Flink.example%2Fshare",
                started().getDataString());

        // Once both packages have launcher activities, each share becomes a chooser whose send
        // intent is pinned to that app.
        install("com.vkontakte.android");
        install("com.twitter.android");
        click(R.id.btnVKShare);
        Intent vk = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.vkontakte.android", vk.getPackage());
        assertTrue(vk.getStringExtra(Intent.EXTRA_TEXT).endsWith("@sample_quiz_vk " + STORE_LINK));

        click(R.id.btnTwitterTweet);
        Intent tweet = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith("@sample_quiz_tw http://link.example/share"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void facebookUserShowsNameAndRoundAvatar() throws Exception {
        // A 60×40 opaque red picture, so the circle crop must give a square with transparent
        // corners and a red centre.
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap wide = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            wide.eraseColor(0xFFFF0000);
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        // The user is written straight into preferences and pushed with updateStartScreen,
        // skipping the Facebook sign-in; its url points at the temporary picture.
        activity.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.PREF_FACEBOOK_USER, "{\"name\":\"Ann\",\"url\":\"" + Uri.fromFile(picture) + "\"}").commit();
        activity.updateStartScreen();
        assertEquals("Hi, Ann", text(R.id.fragStartFaceUser));
        assertTrue(shown(R.id.lytFacebookContentLogin));
        assertFalse(shown(R.id.lytFacebookContentNotLogin));

        ImageView avatar = activity.findViewById(R.id.fragStartFaceUserImageView);
        // Glide loads the picture off the main thread, so this polls up to 400 times at 25 ms, 10
        // seconds in all, running the looper each time so the result can be posted.
        for (int i = 0; i < 400 && avatar.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        Bitmap round = ((GlideBitmapDrawable) avatar.getDrawable().getCurrent()).getBitmap();
        assertEquals(round.getWidth(), round.getHeight());
        // Shifting right by 24 leaves only the alpha byte, 0 at a corner outside the circle.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertEquals(0xFFFF0000, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));

        activity.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE).edit().putString(MainActivity.PREF_FACEBOOK_USER, "{not json").commit();
        activity.updateStartScreen();
        assertFalse(shown(R.id.lytFacebookContentLogin));
        assertTrue(shown(R.id.lytFacebookContentNotLogin));
    }

    @Test
    @Config(qualifiers = "small")
    public void smallScreenGetsSmallTextSizes() {
        // The small qualifier sets the size bits that isSmallScreen checks; the score and button
        // sizes must then match the small dimension resources.
        start();
        TextView total = activity.findViewById(R.id.tvScoreTotal);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_total_txt_size_small), total.getTextSize(), 0);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_total_padding_bottom_small), total.getPaddingBottom());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.sf_btn_connect_text_size_small),
                ((TextView) activity.findViewById(R.id.btnAdditionalGoogleSignIn)).getTextSize(), 0);
    }
}
