/*
 * Adds AppLovin MAX interstitial, rewarded and banner ads to the activity chain and registers the
 * class with native code through PlatformInitAppLovin during onCreate. InitAppLovin starts the SDK
 * once on the UI thread. The SDK's init callback sets the privacy flags, builds the three
 * listeners and then creates and loads each ad whose id is non-empty. The listeners reload ads
 * after they are shown or fail, and report outcomes back through the native InterstitialFinished
 * and VideoComplete. Banner state is shared between the Show/Hide calls and the banner listener,
 * and both sides lock on the activity before touching it.
 */
package com.melviria;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.github.rongi.rotate_layout.layout.RotateLayout;

public class RBAppLovinActivity extends RBFlurryActivity {
    /**
     * The position string given to InitAppLovin must equal one of these names. Position.valueOf
     * throws IllegalArgumentException for any other text and NullPointerException while position
     * is still null.
     */
    private enum Position {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    private final String TAG = "RBAppLovinActivity";
    private boolean initialized = false;
    /**
     * Holds this so the anonymous runnables and listeners can pass the activity to the SDK and
     * lock on it.
     */
    private RBAppLovinActivity activity = null;

    private MaxInterstitialAd interstitialAd;
    private RBApplovinMaxAdListener maxInterstitialAdListener;
    private MaxRewardedAd rewardedAd;
    private RBApplovinMaxRewardedAdListener maxRewardedAdListener;
    private MaxAdView bannerAd;
    private RBApplovinMaxBannerAdListener maxBannerAdListener;
    private String rewardedPlaceId;
    private String interstitialPlaceId;
    private String bannerPlaceId;
    /**
     * Cleared when a rewarded video starts and set when the user is rewarded, so onAdHidden
     * reports whether the most recent video earned its reward.
     */
    private boolean videoCompleteView = false;
    /**
     * Set to true only when a loaded banner is made visible, and cleared on hide or on load
     * failure. CanShowBannerAppLovin returns false while it is true.
     */
    private boolean bannerShown = false;

    private String position = null;
    /**
     * Written by SetBannerScaleAppLovin and applied to the banner's X and Y scale in setScale.
     */
    private float scale = 0.0f;
    /**
     * Starts as true, so a banner that loads before ShowBannerAppLovin stays hidden.
     * ShowBannerAppLovin clears it and HideBannerAppLovin sets it again.
     */
    private boolean bannerNeedHide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        // Runs after the superclass's onCreate, so the native side is told about this class only
        // after the rest of the chain has been created.
        PlatformInitAppLovin(getClass(), "applovin_modification_max");
    }

    /**
     * Adds to the layout's current angle: 270 degrees for LEFT and 90 for RIGHT, so an angle of 0
     * becomes 270 or 90. TOP and BOTTOM leave the angle unchanged.
     */
    private void rotateAd(RotateLayout ad)
    {
        switch(Position.valueOf(position)) {
            case LEFT:
                ad.setAngle(ad.getAngle() + 270);
                break;
            case RIGHT:
                ad.setAngle(ad.getAngle() + 90);
                break;
        }
    }

    private int getBannerAdSize(){
        boolean isTablet = AppLovinSdkUtils.isTablet(this);

        // The height is 90 dp on tablets and 50 dp otherwise. For example, on a phone with screen
        // density 2, dpToPx turns 50 dp into about 100 px.
        int adHeightDp = isTablet ? 90 : 50;

        return AppLovinSdkUtils.dpToPx( this, adHeightDp );
    }

    private void createBannerAd() {
        // An empty banner id skips creation and leaves bannerAd null, and every later banner
        // method checks for that.
        if(!bannerPlaceId.isEmpty()){
                bannerAd = new MaxAdView(bannerPlaceId, activity);
                bannerAd.setBackgroundColor(Color.TRANSPARENT);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getBannerAdSize());
                // LEFT and RIGHT banners are bottom-aligned like BOTTOM; rotateAd then turns the
                // whole enclosing layout.
                switch(Position.valueOf(position)){
                    case BOTTOM:
                    case LEFT:
                    case RIGHT:
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case TOP:
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerAd.setLayoutParams(params);
                // The banner sits in a full-screen RelativeLayout inside a full-screen
                // RotateLayout, so alignment and rotation apply to the whole screen area of the
                // main layout.
                ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                relativeLayout.setLayoutParams(relativeLayoutParams);
                relativeLayout.addView(bannerAd);

                ViewGroup.LayoutParams rotateLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RotateLayout rotateLayout = new RotateLayout(activity);
                rotateLayout.setLayoutParams(rotateLayoutParams);
                rotateLayout.addView(relativeLayout);
                rotateAd(rotateLayout);
                RBActivity.inst.getMainLayout().addView(rotateLayout);
                bannerAd.setListener(maxBannerAdListener);
                Log.d(TAG,"Load the first banner ad");
                // The first ad is requested right away but kept hidden and not refreshing. It is
                // shown later by ShowBannerAppLovin, or by onAdLoaded once bannerNeedHide is
                // false.
                bannerAd.loadAd();
                bannerAd.setVisibility(View.GONE);
                bannerAd.stopAutoRefresh();
        }
    }

    private void createRewardedAd() {
        if(!rewardedPlaceId.isEmpty()){
            // The rewarded ad comes from getInstance for the id rather than from a constructor.
            rewardedAd = MaxRewardedAd.getInstance(rewardedPlaceId, activity);
            rewardedAd.setListener(maxRewardedAdListener);
            Log.d(TAG,"Load the first rewarded ad");
            rewardedAd.loadAd();
        }
    }

    private void createInterstitialAd() {
        if(!interstitialPlaceId.isEmpty()){
        interstitialAd = new MaxInterstitialAd(interstitialPlaceId, activity);
        interstitialAd.setListener(maxInterstitialAdListener);
        Log.d(TAG,"Load the first interstitial ad");
        interstitialAd.loadAd();
        }
    }

    /**
     * Ids and position are stored on every call, but the SDK is started only on the first call.
     * The create methods read the ids later, from the init callback. position must be a Position
     * name.
     */
    public void InitAppLovin(String idRV, String idInter, String idBanner, String position, final boolean ageRestricted)
    {
        this.rewardedPlaceId = idRV;
        this.interstitialPlaceId = idInter;
        this.bannerPlaceId = idBanner;
        this.position = position;
        // Init SDK
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!initialized){
                    AppLovinSdk.getInstance(activity).setMediationProvider( "max" );
                    AppLovinSdk.initializeSdk( activity, new AppLovinSdk.SdkInitializationListener() {

                        @Override
                        public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                        {
                            Log.d(TAG,"AppLovin SDK is initialized, start loading ads");
                            // Consent, age restriction and do-not-sell are set before any ad
                            // object is created. Only the age flag comes from the caller.
                            AppLovinPrivacySettings.setHasUserConsent(true, activity);
                            AppLovinPrivacySettings.setIsAgeRestrictedUser(ageRestricted, activity);
                            AppLovinPrivacySettings.setDoNotSell(false, activity);
                            // Each listener is built before the create method that installs it on
                            // its ad.
                            maxInterstitialAdListener = new RBApplovinMaxAdListener();
                            createInterstitialAd();

                            maxRewardedAdListener = new RBApplovinMaxRewardedAdListener();
                            createRewardedAd();

                            maxBannerAdListener = new RBApplovinMaxBannerAdListener();
                            createBannerAd();
                        }
                    } );
                    initialized = true;
                }
            }
        });
    }

    public void ShowInterstitialAppLovin()
    {
        // When no interstitial is ready, nothing is shown and InterstitialFinished is not called.
        if(CanShowInterstitialAppLovin())
        {
            interstitialAd.showAd();
        }
    }

    public boolean CanShowInterstitialAppLovin()
    {
        // True only after initialization was requested, the interstitial exists and it has a
        // loaded ad.
        if(initialized && interstitialAd != null && interstitialAd.isReady()){
            return true;
        }
        else{
          return false;
        }
    }

    public void PlayVideoAppLovin()
    {
        // When no rewarded ad is ready, nothing is shown and VideoComplete is not called.
        if(CanPlayVideoAppLovin()) {
            rewardedAd.showAd();
        }
    }

    public boolean CanPlayVideoAppLovin()
    {
        if(initialized && rewardedAd != null && rewardedAd.isReady()){
            return true;
        }
        else{
            return false;
        }
    }

    public void ShowBannerAppLovin()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (activity) {
                    Log.d(TAG,"ShowBannerAppLovin");
                    // bannerNeedHide is cleared even if the banner does not exist yet, so a later
                    // onAdLoaded shows it. bannerShown itself is set only in onAdLoaded.
                    bannerNeedHide = false;
                    if (initialized && bannerAd != null) {
                        bannerAd.setVisibility(View.VISIBLE);
                        bannerAd.startAutoRefresh();
                    }
                }
            }
        });
    }

    public void HideBannerAppLovin()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (activity) {
                    Log.d(TAG,"HideBannerAppLovin");
                    if (initialized && bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                        bannerAd.stopAutoRefresh();
                    }
                    // These flags are reset even when no banner exists, so a banner created later
                    // starts hidden.
                    bannerShown = false;
                    bannerNeedHide = true;
                }
            }
        });
    }
    public boolean CanShowBannerAppLovin()
    {
        if(!initialized || bannerShown || bannerAd == null){
            Log.d(TAG,"CanShowBannerAppLovin - false");
        }else{
            Log.d(TAG,"CanShowBannerAppLovin - true");
        }
        // Returns the same condition the branch above logs: initialized, a banner exists, and it
        // is not already marked shown.
        return initialized && !bannerShown && bannerAd != null;
    }
    public void SetBannerScaleAppLovin(float scale){
        // The value is stored on the calling thread and applied on the UI thread. setScale is
        // called only from here, so a scale set before initialization or before the banner exists
        // is never applied.
        this.scale = scale;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setScale();
            }
        });
    }
    private void setScale(){
        if(initialized)
        {
            synchronized (activity) {
                Log.d(TAG,"Try to set a scale.");
                if(bannerAd != null)
                {
                    // The pivot is bottom-center for BOTTOM, LEFT and RIGHT and top-center for
                    // TOP, so scaling keeps the banner against its aligned edge. For example, a
                    // 320×50 px banner pivots at (160, 50) when bottom-aligned; a banner not yet
                    // laid out has a width and height of 0.
                    switch(Position.valueOf(position)){
                        case LEFT:
                        case RIGHT:
                        case BOTTOM:
                            bannerAd.setPivotX( bannerAd.getWidth() * 0.5f );
                            bannerAd.setPivotY( bannerAd.getHeight() );
                            break;
                        case TOP:
                            bannerAd.setPivotX(bannerAd.getWidth() * 0.5f);
                            bannerAd.setPivotY(0);
                            break;
                    }
                    bannerAd.setScaleX(activity.scale);
                    bannerAd.setScaleY(activity.scale);
                    Log.d(TAG,"Scale was setted.");
                }
            }
        }
    }

    /**
     * Native entry points: the first registers the activity class and tag; the other two report ad
     * outcomes.
     */
    private native void PlatformInitAppLovin(Class currentActivity, String tag);
    private native void InterstitialFinished(boolean status);
    private native void VideoComplete(boolean status);


    /**
     * Shows or hides the banner according to bannerNeedHide whenever a load succeeds or fails; its
     * other callbacks only log.
     */
    class RBApplovinMaxBannerAdListener implements MaxAdViewAdListener{
        @Override
        public void onAdExpanded(MaxAd ad) {
            Log.d(TAG,"Banner onAdExpanded");
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            Log.d(TAG,"Banner onAdCollapsed");
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            synchronized (activity) {
                Log.d(TAG,"Banner onAdLoaded");
                // A loaded ad becomes visible only if ShowBannerAppLovin was called with no
                // HideBannerAppLovin after it.
                if(!bannerNeedHide) {
                    bannerAd.setVisibility(View.VISIBLE);
                    bannerAd.startAutoRefresh();
                    bannerShown = true;
                }
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            synchronized (activity){
                Log.d(TAG,"Banner onAdLoadFailed");
                // A failed load hides the banner and stops refresh; nothing here requests a new
                // load.
                bannerAd.setVisibility(View.GONE);
                bannerAd.stopAutoRefresh();
                bannerShown = false;
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            Log.d(TAG,"Banner onAdDisplayFailed");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d(TAG,"Banner onAdDisplayed");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.d(TAG,"Banner onAdHidden");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.d(TAG,"Banner onAdClicked");
        }
    }

    /**
     * Keeps one interstitial loaded. InterstitialFinished reports true from onAdHidden and false
     * from onAdDisplayFailed.
     */
    class RBApplovinMaxAdListener implements MaxAdListener{

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d(TAG,"Interstitial onAdLoaded");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            Log.d(TAG,"Interstitial onAdLoadFailed");
            // The retry runs 60000 ms (60 s) later on a Handler bound to the looper of the thread
            // that delivered the callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, 60000);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            Log.d(TAG,"Interstitial onAdDisplayFailed");
            // The next interstitial is requested before the failure is reported, so a replacement
            // is already loading when the native side reacts.
            interstitialAd.loadAd();
            InterstitialFinished(false);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d(TAG,"Interstitial onAdDisplayed");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.d(TAG,"Interstitial onAdClicked");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.d(TAG,"Interstitial onAdHidden");
            interstitialAd.loadAd();
            InterstitialFinished(true);
        }
    }

    /**
     * Tracks whether the user was rewarded during the current video and reports that through
     * VideoComplete when the ad closes or fails to display, reloading each time.
     */
    class RBApplovinMaxRewardedAdListener implements MaxRewardedAdListener{

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            Log.d(TAG,"Rewarded onRewardedVideoStarted");
            videoCompleteView = false;
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Log.d(TAG,"Rewarded onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Log.d(TAG,"Rewarded onUserRewarded");
            videoCompleteView = true;

        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d(TAG,"Rewarded onAdLoaded");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            Log.d(TAG,"Applovin - Rewarded - onAdLoadFailed");
            // The rewarded retry runs after 3000 ms, much sooner than the 60 s interstitial retry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                rewardedAd.loadAd();
                }
            }, 3000);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            Log.d(TAG,"Rewarded onAdDisplayFailed");
            rewardedAd.loadAd();
            // A display failure always reports false, whatever videoCompleteView holds.
            VideoComplete(false);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d(TAG,"Rewarded onAdDisplayed");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.d(TAG,"Rewarded onAdClicked");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.d(TAG,"Rewarded onAdHidden");
            rewardedAd.loadAd();
            // Reports true only if onUserRewarded fired after the last onRewardedVideoStarted.
            VideoComplete(videoCompleteView);
        }
    }
}
