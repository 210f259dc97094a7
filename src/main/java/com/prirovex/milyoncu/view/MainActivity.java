/*
 * Hosts the fragment screens and is the one place they reach shared state: sound, billing, the
 * Google Play result and the stored Facebook user. Sign-in and purchase answers arrive through
 * onGooglePlayResult and onPurchaseResult. Both end in updateStartScreen, which pushes state into
 * the StartFragment tagged frag_start only while startScreenVisible is true. handleLaunchState
 * starts the silent launch sign-in, whose answer takes the same path.
 */
package com.prirovex.milyoncu.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.crashlytics.android.Crashlytics;
import com.prirovex.milyoncu.R;
import com.prirovex.milyoncu.model.UserScores;
import com.prirovex.milyoncu.social.google.GooglePlayHelper;

/** The launcher: it holds the screens and the state that they show. */
public class MainActivity extends Activity implements GooglePlayHelper.Listener, BillingService.PurchaseListener {

    static final String PREFS = "settings";
    static final String PREF_SOUND_ON = "sound_on";
    /** The signed-in Facebook user as json ({"id", "name", "url"}), stored by the Facebook sign-in. */
    static final String PREF_FACEBOOK_USER = "facebook_user";
    static final String SKU_NO_ADS = "sku_millionaire_no_ads";

    /** Whether this launch's start-up work (the silent Google Play sign-in) has been started. */
    public static class LaunchState {

        /**
         * Set only by handleLaunchState and never cleared, so once the launch sign-in has begun it
         * stays true for this activity.
         */
        private boolean handled;

        public boolean isHandled() {
            return handled;
        }
    }

    /**
     * Read once in onCreate; a later change in billing availability is not seen until a new
     * activity is created.
     */
    public boolean billingAvailable;
    public UserScores userScores;
    public final LaunchState launchState = new LaunchState();

    private final GooglePlayHelper googlePlayHelper = new GooglePlayHelper(this);
    private boolean startScreenVisible;
    /**
     * Package-private so the tests can inspect it; stopSound releases it and sets it back to null.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        billingAvailable = BillingService.isAvailable();
        // After a recreation the fragment manager restores the existing start fragment, so adding
        // one again would stack a second copy; the tag must match the lookup in updateStartScreen.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction()
                    .add(R.id.container, StartFragment.newInstance(), "frag_start").commit();
    }

    @Override
    protected void onDestroy() {
        stopSound();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Screens added through replaceFragment sit on the back stack, so Back first returns to
        // the previous screen and only finishes the activity when the stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    public static void applyFont(Context context, TextView textView, String asset) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
    }

    /**
     * Walks the tree depth first: TextViews, Buttons included, get the font, nested groups are
     * descended into, other views are left alone.
     */
    public static void applyFontToViewGroup(ViewGroup group, String asset) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView)
                applyFont(group.getContext(), (TextView) child, asset);
            else if (child instanceof ViewGroup)
                applyFontToViewGroup((ViewGroup) child, asset);
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    public boolean isSoundOn() {
        return prefs().getBoolean(PREF_SOUND_ON, true);
    }

    public void setSoundOn(boolean on) {
        // apply writes in the background but updates the in-memory preferences at once, so
        // isSoundOn reads the new value straight away.
        prefs().edit().putBoolean(PREF_SOUND_ON, on).apply();
        if (!on)
            stopSound();
    }

    /**
     * Does nothing while sound is off. Otherwise it releases the previous track first, so only one
     * player exists. A resource that MediaPlayer.create cannot open leaves mediaPlayer null.
     */
    public void playSound(int resId, boolean loop) {
        if (!isSoundOn())
            return;
        stopSound();
        mediaPlayer = MediaPlayer.create(this, resId);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
            mediaPlayer.start();
        }
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPurchased(String sku) {
        return BillingService.isPurchased(sku);
    }

    public void purchase(String sku, String payload) {
        BillingService.purchase(this, sku, payload, this);
    }

    @Override
    public void onPurchaseResult(String sku, boolean paid) {
        updateStartScreen();
    }

    public boolean isNoAdsAvailable() {
        return billingAvailable && !isPurchased(SKU_NO_ADS);
    }

    public GooglePlayHelper getGooglePlayHelper() {
        return googlePlayHelper;
    }

    public boolean isGooglePlaySignedIn() {
        return googlePlayHelper.isSignedIn();
    }

    public boolean isGooglePlayFailed() {
        return googlePlayHelper.isFailed();
    }

    /**
     * Marks the launch handled before signing in, silently and with no follow-up, so a failure
     * shows no toast and only reaches onGooglePlayResult.
     */
    public void handleLaunchState() {
        launchState.handled = true;
        googlePlayHelper.signIn(this, true, null);
    }

    @Override
    public void onGooglePlayResult(UserScores userScores) {
        // Null after a failed sign-in, which replaces any scores from an earlier success.
        this.userScores = userScores;
        updateStartScreen();
    }

    public void onStartScreenShown() {
        Crashlytics.log("start screen shown");
    }

    public void setStartScreenVisible(boolean visible) {
        startScreenVisible = visible;
    }

    public void onGameStarted() {
        setStartScreenVisible(false);
    }

    /** Hands the start screen, while it is visible, the sign-in, Facebook and no-ads state. */
    public void updateStartScreen() {
        StartFragment startFragment = (StartFragment) getFragmentManager().findFragmentByTag("frag_start");
        if (!startScreenVisible || startFragment == null)
            return;
        // While the sign-in is pending neither branch runs, so the loading view stays; a failure
        // only hides it. The Facebook and no-ads parts are refreshed in every case.
        if (isGooglePlaySignedIn())
            startFragment.showUserScores(userScores);
        else if (isGooglePlayFailed())
            startFragment.hideLoading();
        startFragment.showFacebookUser(prefs().getString(PREF_FACEBOOK_USER, null));
        startFragment.setNoAdsButtonEnabled(isNoAdsAvailable());
    }

    public boolean isSmallScreen() {
        // screenLayout packs several fields; the mask keeps only the size bits, so a small screen
        // matches whatever its other bits hold.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, int enter, int exit, int popEnter, int popExit) {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void showDialog(DialogFragment dialog, String tag) {
        dialog.show(getFragmentManager(), tag);
    }
}
