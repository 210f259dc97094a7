/*
 * Builds and drives a game's start screen. onCreateView inflates the layout, wires the buttons to
 * this fragment's onClick, and reads sound, purchase, sign-in and launch state from MainActivity
 * to set the first look. onClick logs an analytics event for most buttons, then hands off to a
 * MainActivity action, a dialog or a share intent; the Facebook, Twitter and VK share paths need
 * the activity's userScores. The public display methods swap which panel is visible and all work
 * through mainLayout, which exists only once onCreateView has run, so most of them check isAdded
 * first.
 */
package com.prirovex.milyoncu.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.prirovex.milyoncu.R;
import com.prirovex.milyoncu.analytics.AnalyticsEvents;
import com.prirovex.milyoncu.image.CircleImageTransform;
import com.prirovex.milyoncu.model.UserScores;
import com.prirovex.milyoncu.social.facebook.ShareHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout. It is null until onCreateView runs, and every later view lookup
     * goes through it.
     */
    ViewGroup mainLayout;
    ViewGroup startGameButton;
    ViewGroup rankingsButton;
    ViewGroup settingsButton;
    ImageView soundButton;
    TextView scoreTotalText;
    TextView scoreRecordText;

    /**
     * Makes the Google Play loading spinner appear only on the first view creation. newInstance
     * sets it true and onCreateView sets it false, so a recreated view skips the spinner.
     */
    public boolean firstTime = true;

    /**
     * Callers should use this factory so that firstTime starts true on each new fragment.
     */
    public static StartFragment newInstance() {

        final StartFragment fragment = new StartFragment();
        fragment.firstTime = true;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only logs the lifecycle step; creation state is handled by BaseFragment.
        Log.i("MillionLog", "Start frag Create    ------");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every getActivityOrThrow call below may throw FragmentException. The catch then logs the
        // message and returns null, so no view is built.
        try {
            ((MainActivity) getActivityOrThrow()).playSound(R.raw.intro, false);

            Log.i("MillionLog", "Start frag cretate view ---");

            Log.i("MillionLog", "----------------------------------OncreateView startFrag ------------------------------- first time = ");
            // Registers the fragment as a source of options menu items.
            setHasOptionsMenu(true);

            // attachToRoot is false, so the layout is returned to the framework and not added to
            // container here.
            mainLayout = (ViewGroup) inflater.inflate(R.layout.fragment_start, container, false);

            startGameButton = mainLayout.findViewById(R.id.btnStartGame);
            rankingsButton = mainLayout.findViewById(R.id.btnRankings);
            settingsButton = mainLayout.findViewById(R.id.btnSettings);
            soundButton = mainLayout.findViewById(R.id.btnSound);
            scoreTotalText = mainLayout.findViewById(R.id.tvScoreTotal);
            scoreRecordText = mainLayout.findViewById(R.id.tvScoreRecord);

            MainActivity.applyFont(mainLayout.getContext(), scoreTotalText, "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFont(mainLayout.getContext(), scoreRecordText, "fonts/RobotoTTF/Roboto-Medium.ttf");

            // Clears any text the layout carries, so no score text shows until setScoreTexts fills
            // it.
            scoreTotalText.setText("");
            scoreRecordText.setText("");

            MainActivity.applyFontToViewGroup(startGameButton, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFontToViewGroup(rankingsButton, "fonts/RobotoTTF/Roboto-Regular.ttf");
            MainActivity.applyFontToViewGroup(settingsButton, "fonts/RobotoTTF/Roboto-Regular.ttf");

            MainActivity.applyFontToViewGroup(mainLayout.findViewById(R.id.lytGreetingQuest), "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFontToViewGroup(mainLayout.findViewById(R.id.lytFacebookContentNotLogin), "fonts/RobotoTTF/Roboto-Medium.ttf");
            MainActivity.applyFontToViewGroup(mainLayout.findViewById(R.id.lytFacebookContentLogin), "fonts/RobotoTTF/Roboto-Medium.ttf");

            ((ImageView) mainLayout.findViewById(R.id.ivPlay)).setColorFilter(getResources().getColor(R.color.btn_play_content_color), PorterDuff.Mode.MULTIPLY);

            // This fragment handles every button click, and onClick tells them apart by view id.
            startGameButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            rankingsButton.setOnClickListener(this);
            soundButton.setOnClickListener(this);

            mainLayout.findViewById(R.id.btnFacebookShare).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnTwitterTweet).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnVKShare).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnShare).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnStore).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnNoAds).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnPlayGoogle).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnInfo).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnLike).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnAdditionalFacebookSignIn).setOnClickListener(this);
            mainLayout.findViewById(R.id.btnAdditionalGoogleSignIn).setOnClickListener(this);

            if ("sample_quiz_vk" != null) {

            } else {
                mainLayout.findViewById(R.id.btnVKShare).setVisibility(View.GONE);
            }

            // Shows the no-ads icon as enabled while the no-ads SKU has not been bought.
            setNoAdsButtonEnabled(!((MainActivity) getActivityOrThrow()).isPurchased("sku_millionaire_no_ads"));
            // Matches the sound icon to the activity's current sound setting when the screen
            // opens.
            if (((MainActivity) getActivityOrThrow()).isSoundOn())
                soundButton.setImageResource(R.drawable.ic_action_volume_on);
            else
                soundButton.setImageResource(R.drawable.ic_action_volume_off);

            // When signed in, scores already held by the activity are shown at once. Otherwise the
            // spinner appears only on the first creation and only if sign-in has not already
            // failed; in every other case the greeting panel shows.
            if (((MainActivity) getActivityOrThrow()).isGooglePlaySignedIn()) {
                showUserScores(((MainActivity) getActivityOrThrow()).userScores);
            } else {
                Log.i("MillionLog_GglGame", "FirstTime = " + firstTime + ", GooglePlay has already failied = " + ((MainActivity) getActivityOrThrow()).isGooglePlayFailed());
                if (firstTime && !((MainActivity) getActivityOrThrow()).isGooglePlayFailed()) {
                    showLoading();
                } else {
                    hideLoading();
                }


            }

            // Cleared after the first pass, so a later onCreateView on this instance goes straight
            // to hideLoading.
            firstTime = false;

            // Sets the no-ads icon a second time, from isNoAdsAvailable. Because this call comes
            // later, its result is the one the screen shows.
            setNoAdsButtonEnabled(((MainActivity) getActivityOrThrow()).isNoAdsAvailable());

            ((MainActivity) getActivityOrThrow()).onStartScreenShown();
            ((MainActivity) getActivityOrThrow()).setStartScreenVisible(true);
            ((MainActivity) getActivityOrThrow()).updateStartScreen();

            // The launch state is handled only while it reports not handled, so a recreated view
            // does not run it twice.
            if (!((MainActivity) getActivityOrThrow()).launchState.isHandled()) {
                ((MainActivity) getActivityOrThrow()).handleLaunchState();
            }

            // Runs last because it resizes views that must already be inflated and looked up.
            if (((MainActivity) getActivityOrThrow()).isSmallScreen())
                applySmallTextSizes();
            return mainLayout;

        } catch (FragmentException e) {
            // The catch covers failures of the activity lookup, and the fragment then shows no
            // view.
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
            return null;
        }
    }

    /**
     * onResume, onPause, onDestroyView and onDestroy only log and defer to the superclass.
     */
    @Override
    public void onResume() {
        Log.i("MillionLog", "----------------------------------Onresum  startFrag-------------------------------");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("MillionLog", "Start frag paused -------");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.i("MillionLog", "Start frag destroyed view ------");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("MillionLog", "Start frag destroyed  ------");
        super.onDestroy();
    }

    /**
     * Branches on the clicked view's id. A FragmentException from the activity lookup anywhere in
     * a branch is caught at the end and only logged.
     */
    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == R.id.btnStartGame) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.START_GAME));

                Log.i("MillionLog", "Start btn clicked");

                // Replaces the start screen in R.id.container with a new game fragment, using the
                // given enter and exit animations. onGameStarted runs after the replacement is
                // requested.
                GameFragment gf = GameFragment.newInstance();
                ((MainActivity) getActivityOrThrow()).replaceFragment(R.id.container,
                        gf, "frag_game",
                        R.anim.a3_slide_up_fade, R.anim.a2_fade_out, R.anim.a2_fade_in, 0);
                ((MainActivity) getActivityOrThrow()).onGameStarted();

            } else if (v.getId() == R.id.btnStore) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.STORE));
                // The store dialog opens only while billing is available; otherwise a long toast
                // reports the billing failure.
                if (((MainActivity) getActivityOrThrow()).billingAvailable)
                    ((MainActivity) getActivityOrThrow())
                            .showDialog(MarketDialogFragment.newInstance(), "frag_dlg_market");
                else
                    Toast.makeText(getActivityOrThrow(), getString(R.string.store_google_billing_fail), Toast.LENGTH_LONG).show();
            } else if (v.getId() == R.id.btnPlayGoogle) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.GOOGLE_PLAY));
                ((MainActivity) getActivityOrThrow()).getGooglePlayHelper().open(getActivityOrThrow(), true, false);
            } else if (v.getId() == R.id.btnNoAds) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.NO_ADS));
                ((MainActivity) getActivityOrThrow()).purchase("sku_millionaire_no_ads", null);
            } else if (v.getId() == R.id.btnShare) {
                // Generic share through the system chooser: text/plain with the info string and a
                // store link built from this app's package name.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String shareBody =
                        getResources().getString(R.string.txt_share_info) +
                                " https://play.google.com/store/apps/details?id=" + getContext().getPackageName();

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.cmnd_verb_txt_share)));

            } else if (v.getId() == R.id.btnSound) {
                // The icon is set to the opposite of the current state before the state flips. For
                // example, with sound on, the icon becomes volume-off and setSoundOn(false) is
                // called.
                if (((MainActivity) getActivityOrThrow()).isSoundOn())
                    soundButton.setImageResource(R.drawable.ic_action_volume_off);
                else
                    soundButton.setImageResource(R.drawable.ic_action_volume_on);
                ((MainActivity) getActivityOrThrow()).setSoundOn(!((MainActivity) getActivityOrThrow()).isSoundOn());
            } else if (v.getId() == R.id.btnInfo) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.ABOUT));
                ((MainActivity) getActivityOrThrow())
                        .showDialog(AboutDialogFragment.newInstance(), "frag_dlg_about");
            } else if (v.getId() == R.id.btnSettings || v.getId() == R.id.btnAdditionalFacebookSignIn
                    || v.getId() == R.id.btnAdditionalGoogleSignIn
                    ) {
                // The settings dialog can be opened from three buttons, and origin records which
                // one in the analytics event.
                String origin = null;
                if (v.getId() == R.id.btnSettings)
                    origin = "main";
                else if (v.getId() == R.id.btnAdditionalFacebookSignIn)
                    origin = "facebook";
                else if (v.getId() == R.id.btnAdditionalGoogleSignIn)
                    origin = "google";
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.SETTINGS).putCustomAttribute("origin", origin));
                ((MainActivity) getActivityOrThrow())
                        .showDialog(SettingsDialogFragment.newInstance(), "frag_dlg_settings");

            } else if (v.getId() == R.id.btnRankings) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.RANKINGS));
                ((MainActivity) getActivityOrThrow())
                        .showDialog(RankingsDialogFragment.newInstance(), "frag_dlg_rankings");
            } else if (v.getId() == R.id.btnLike) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.LIKE));
                ((MainActivity) getActivityOrThrow())
                        .showDialog(LikeDialogFragment.newInstance(), "frag_dlg_like");
            } else if (v.getId() == R.id.btnFacebookShare
                    || v.getId() == R.id.btnTwitterTweet
                    || v.getId() == R.id.btnVKShare) {
                // share_type labels the analytics event; the switch below picks the channel by the
                // same id.
                String share_type = null;
                if (v.getId() == R.id.btnFacebookShare) {
                    share_type = "facebook";
                } else if (v.getId() == R.id.btnTwitterTweet) {
                    share_type = "twitter";
                } else if (v.getId() == R.id.btnVKShare) {
                    share_type = "vkontakte";
                }
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsEvents.SHARE).
                        putCustomAttribute("share_type", share_type));
                String caption = getString(R.string.app_name);
                String name = getString(R.string.txt_share_info);
                // Store link for this app. The VK path adds its own link later, while the Twitter
                // path uses a different link.
                String link = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                // The share text needs the scores, so with no userScores, or a score object still
                // null, the share goes no further.
                UserScores userScores = ((MainActivity) getActivityOrThrow()).userScores;
                if (userScores == null || userScores.totalScore == null || userScores.recordScore == null) {
                    Toast.makeText(getActivityOrThrow(), getString(R.string.txt_google_login_need), Toast.LENGTH_LONG).show();
                } else {
                    // Built from the same labels as the on-screen score text. With total 1500 and
                    // record 300 it reads: rate info, then total label, ":1500 ", unit, ",",
                    // record label, ":300 ", unit, ". ", then income info.
                    String description = getString(R.string.txt_share_rate_info) + ": " + getString(R.string.txt_total_score) + ":" + String.valueOf(userScores.totalScore.getValue()) + " " + getString(R.string.txt_value_unit)
                            + "," + getString(R.string.txt_record_score) + ":" + String.valueOf(userScores.recordScore.getValue()) + " " + getString(R.string.txt_value_unit) + ". " + getString(R.string.noun_txt_share_income_info);

                    String picture = "https://images.example/imgs_large/logo.png";
                    switch (v.getId()) {
                        case R.id.btnFacebookShare:

                            // The Facebook share gets caption, name, description, picture and link
                            // as separate arguments. VK and Twitter get a single string made of
                            // name, a newline, the description and a handle.
                            ShareHelper.share(getActivityOrThrow(), caption, name, description, picture, link);
                            break;
                        case R.id.btnVKShare:
                            shareToVk(name + "\n" + description + " @sample_quiz_vk");
                            break;

                        case R.id.btnTwitterTweet:
                            shareToTwitter(name + "\n" + description + " @sample_quiz_tw");
                            break;
                        default:
                            Toast.makeText(getActivityOrThrow(), "This share method does not support", Toast.LENGTH_SHORT).show();
                            break;

                    }
                }

            }
        } catch (FragmentException e) {
            Log.d("MillionLog_MAH_FRAG_EXC", e.getMessage());
        }
    }

    /**
     * When the VK app has a launch intent, the text plus the store link is sent straight to that
     * package through a chooser. Otherwise a toast asks the user to install it and a market link
     * is opened. If no activity can take the market link, the error is only logged.
     */
    private void shareToVk(String text) throws FragmentException {
        // A non-null launch intent stands for the VK app being installed.
        if (getContext().getPackageManager().getLaunchIntentForPackage("com.vkontakte.android") != null) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setPackage("com.vkontakte.android");
            sharingIntent.setType("text/plain");
            String shareBody =
                    text + " https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // setPackage limits the send intent to VK, and createChooser wraps it with the share
            // title.
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.cmnd_verb_txt_share)));
        } else {
            Toast.makeText(getActivityOrThrow(), getString(R.string.vk_install_need), Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("market://details?id=" + "com.vkontakte.android");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Only the market launch is wrapped; ActivityNotFoundException here is logged and
                // the click does nothing more.
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Log.d("MillionLog", e.getMessage());
            }
        }
    }

    /**
     * Same pattern as shareToVk for the Twitter app. Without the app, it opens the tweet web
     * intent in a browser with the text and link URL-encoded into the text parameter; there is no
     * toast and no install prompt.
     */
    private void shareToTwitter(String text) {
        if (getContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setPackage("com.twitter.android");
            sharingIntent.setType("text/plain");
            String shareBody =
                    text + " http://link.example/share";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.cmnd_verb_txt_share)));
        } else {
            // The text holds spaces, a newline and an @ handle, so it is encoded before going into
            // the query string. For example, "a b" becomes "a+b".
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(text + " http://link.example/share"));
            Intent goToTwitterWeb = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToTwitterWeb);
            } catch (ActivityNotFoundException e) {
                Log.d("MillionLog", e.getMessage());
            }
        }
    }

    /**
     * Encodes in application/x-www-form-urlencoded form, so spaces become + and a newline becomes
     * %0A.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is logged as
            // something that should never happen; it returns an empty string.
            Log.wtf("MillionLog", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Switches the no-ads icon between its normal and grey images. The Crashlytics breadcrumbs
     * record the layout and attach state before each call, and a null layout while attached is
     * reported as a non-fatal exception instead of crashing.
     */
    public void setNoAdsButtonEnabled(boolean enable) {
        Crashlytics.log("setNoAdsButtonEnabled method lytMain = " + mainLayout);
        Crashlytics.log("setNoAdsButtonEnabled method isAdded() = " + isAdded());
        if (isAdded()) {
            if (mainLayout != null)
                ((ImageView) mainLayout.findViewById(R.id.btnNoAds)).setImageResource(enable ? R.drawable.ic_action_no_ads : R.drawable.ic_action_no_ads_grey);
            else
                Crashlytics.logException(new NullPointerException("lytMain is null"));
        }
    }

    /**
     * Stops the spinner rotation and shows only the greeting panel. Callers need the view to
     * exist; the isAdded check alone does not ensure mainLayout is set.
     */
    public void hideLoading() {
        if (isAdded()) {
            mainLayout.findViewById(R.id.ivLoadingDlg).clearAnimation();
            mainLayout.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
            mainLayout.findViewById(R.id.lytUser).setVisibility(View.GONE);
            mainLayout.findViewById(R.id.lytGreetingQuest).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spins the loading image about its centre, one full turn every 350 ms, at constant speed and
     * forever. It keeps running until hideLoading or showUserScores calls clearAnimation.
     */
    public void showLoading() {
        // Pivot values of 0.5 relative to self put the rotation centre at the image's midpoint.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(350);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        mainLayout.findViewById(R.id.ivLoadingDlg).startAnimation(anim);

        // Together with hideLoading and showUserScores this keeps exactly one of the loading, user
        // and greeting panels visible.
        mainLayout.findViewById(R.id.lytLoadingDlg).setVisibility(View.VISIBLE);
        mainLayout.findViewById(R.id.lytUser).setVisibility(View.GONE);
        mainLayout.findViewById(R.id.lytGreetingQuest).setVisibility(View.GONE);
    }

    /**
     * Fills in the score texts, then stops the spinner and shows only the user panel. Null scores
     * leave the texts as they were but still switch panels.
     */
    public void showUserScores(UserScores userScores) {
        if (isAdded()) {
            setScoreTexts(userScores);
            mainLayout.findViewById(R.id.ivLoadingDlg).clearAnimation();

            mainLayout.findViewById(R.id.lytLoadingDlg).setVisibility(View.GONE);
            mainLayout.findViewById(R.id.lytUser).setVisibility(View.VISIBLE);
            mainLayout.findViewById(R.id.lytGreetingQuest).setVisibility(View.GONE);
        }
    }

    /**
     * Writes both lines only when all parts are present, for example "<total label> : 1500
     * <unit>". If any part is missing, nothing changes and the empty texts from onCreateView
     * remain.
     */
    public void setScoreTexts(UserScores userScores) {
        if (isAdded() && userScores != null && userScores.recordScore != null && userScores.totalScore != null) {
            ((TextView) mainLayout.findViewById(R.id.tvScoreTotal)).setText(getString(R.string.txt_total_score) + " : " + String.valueOf(userScores.totalScore.getValue()) + " " + getString(R.string.txt_value_unit));
            ((TextView) mainLayout.findViewById(R.id.tvScoreRecord)).setText(getString(R.string.txt_record_score) + " : " + String.valueOf(userScores.recordScore.getValue()) + " " + getString(R.string.txt_value_unit));
        }
    }

    /**
     * A null json shows the not-logged-in Facebook panel. Otherwise the name and picture URL are
     * read, the picture is loaded round with a greeting, and the logged-in panel is shown. JSON
     * that cannot be parsed falls back to the not-logged-in panel.
     */
    public void showFacebookUser(String json) {
        if (isAdded()) {
            if (json == null) {
                showFacebookNotLoggedIn();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString returns an empty string for a missing key, so a missing name gives
                    // a greeting with nothing after the comma.
                    String name = jsonObject.optString("name");
                    String picUrl = jsonObject.optString("url");
                    // An empty URL is replaced with the literal "empty", so Glide always gets a
                    // non-empty model. The listener hides the image if that load fails.
                    picUrl = picUrl != null && !picUrl.isEmpty() ? picUrl : "empty";

                    final ImageView faceImage = mainLayout.findViewById(R.id.fragStartFaceUserImageView);
                    // The image is cached on disk, cropped to centre and made circular by
                    // CircleImageTransform. dontAnimate skips the crossfade.
                    Glide.with(getContext()).load(picUrl).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new CircleImageTransform(getContext()))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                // Returning false in both callbacks lets Glide finish its default
                                // handling; the listener only toggles the image visibility.
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    faceImage.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    faceImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(faceImage);
                    ((TextView) mainLayout.findViewById(R.id.fragStartFaceUser)).setText(getString(R.string.txt_hi) + ", " + name);

                    // Shows the logged-in Facebook panel and hides the other one, the reverse of
                    // showFacebookNotLoggedIn.
                    mainLayout.findViewById(R.id.lytFacebookContentLogin).setVisibility(View.VISIBLE);
                    mainLayout.findViewById(R.id.lytFacebookContentNotLogin).setVisibility(View.GONE);
                } catch (JSONException e) {
                    Log.i("MillionLog_FCBOOK_API", "Can not convert facebook user json to JSONObject");
                    showFacebookNotLoggedIn();
                }
            }
        }
    }

    /**
     * Has no isAdded check, so it relies on its caller's check and on mainLayout already being
     * set.
     */
    private void showFacebookNotLoggedIn() {
        mainLayout.findViewById(R.id.lytFacebookContentLogin).setVisibility(View.GONE);
        mainLayout.findViewById(R.id.lytFacebookContentNotLogin).setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks texts and the bottom padding of the total score for small screens. Sizes are given
     * in pixels because getDimensionPixelSize has already converted the dimension; the default
     * scaled-pixel unit would scale it a second time.
     */
    public void applySmallTextSizes() {
        if (isAdded()) {
            scoreTotalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_total_txt_size_small));
            scoreRecordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_rocord_txt_size_small));
            ((TextView) mainLayout.findViewById(R.id.sf_facebook_not_logined_in_info)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_text_not_login_size_small));
            ((TextView) mainLayout.findViewById(R.id.sf_google_not_logined_in_info)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_text_not_login_size_small));
            ((TextView) mainLayout.findViewById(R.id.btnAdditionalFacebookSignIn)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_btn_connect_text_size_small));
            ((TextView) mainLayout.findViewById(R.id.btnAdditionalGoogleSignIn)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_btn_connect_text_size_small));
            ((TextView) mainLayout.findViewById(R.id.fragStartFaceUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sf_face_txt_size_small));
            // Keeps the left, top and right padding and replaces only the bottom with the
            // small-screen value.
            scoreTotalText.setPadding(scoreTotalText.getPaddingLeft(), scoreTotalText.getPaddingTop(), scoreTotalText.getPaddingRight(),
                    getResources().getDimensionPixelSize(R.dimen.sf_lyt_score_total_padding_bottom_small)
            );
        }
    }


}
