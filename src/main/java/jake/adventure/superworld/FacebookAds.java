/*
 * Keeps one Audience Network interstitial and one rewarded video loaded and shows them on request.
 * The constructor starts SDK initialization, and once the SDK reports back it schedules the first
 * load of each ad. Every interstitial dismissal or error, and every rewarded close or error,
 * schedules another load through a shared Handler after the delay in delayCacheTime, so each ad is
 * re-cached after use or failure. Rewarded results pass through the isRewardable and showing flags
 * to Callback. onDestroy drops any queued loads before it releases both ads.
 */
package jake.adventure.superworld;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

class FacebookAds {

    private static final boolean ENABLE = true;
    private static final boolean DEBUG = false;

    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * isRewardable becomes true only when the current video plays to the end. showing marks a show
     * in progress, so onError can tell a failed show from a failed load. showAd resets both flags.
     */
    private boolean isRewardable, showing;
    /**
     * Delay in milliseconds before each reload, indexed by loadId: entry 0 is the interstitial and
     * entry 1 the rewarded video.
     */
    private long[] delayCacheTime = {5000, 5000};
    /**
     * Bound to the constructing thread's looper, so every reload runs there. onDestroy clears them
     * all by passing null as the token.
     */
    private Handler handler = new Handler();
    /**
     * Load configs are built once with their listeners attached and reused for every loadAd call,
     * so each reload reports to the same listener.
     */
    private InterstitialAd.InterstitialLoadAdConfig interstitialConfig;
    private RewardedVideoAd.RewardedVideoLoadAdConfig rewardConfig;

    FacebookAds(final Ads.LoadListener loadListener, final FacebookAds.Callback call, Activity activity) {
        // The SDK objects get the application context, so they are tied to the application rather
        // than to this Activity.
        Context ctx = activity.getApplicationContext();

        String interstitialId = activity.getResources().getString(R.string.fb_interstitial);
        String rewardId =  activity.getResources().getString(R.string.fb_rewarded);

        // init
        AudienceNetworkAds.buildInitSettings(ctx)
            .withInitListener(new AudienceNetworkAds.InitListener() {
                @Override
                public void onInitialized(AudienceNetworkAds.InitResult result) {
                    log("onInitialized " + result.getMessage());
                    // No load starts before initialization completes. Both first loads are queued
                    // from this point with their 5000 ms delay.
                    cacheAd(Ads.SPLASH);
                    cacheAd(Ads.REWARD);
                }
            })
            .initialize();

        // interstitial
        interstitialAd = new InterstitialAd(ctx, interstitialId);
        interstitialConfig =
            interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        log("onInterstitialDisplayed interstitial");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        log("onInterstitialDismissed interstitial");
                        // A dismissed interstitial is used up, so a fresh one is queued.
                        cacheAd(Ads.SPLASH);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        log("onError interstitial " + adError.getErrorMessage());
                        // Covers failed loads as well as failed shows, so a load failure retries
                        // every 5 s until one succeeds.
                        cacheAd(Ads.SPLASH);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        log("onAdLoaded interstitial");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        log("onAdClicked interstitial");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        log("onLoggingImpression interstitial");
                    }
                })
                .build();


        // rewarded ad
        rewardedVideoAd = new RewardedVideoAd(ctx, rewardId);

        // This listener can be used to handle different events during the video playback.
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                log("onError rewarded " + error.getErrorMessage());
                // A failed show still reports to the caller, with whatever isRewardable holds, so
                // the caller is never left waiting. A failed load reports nothing.
                if (call != null && showing) call.onRewarded(isRewardable);
                showing = false;
                cacheAd(Ads.REWARD);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                log("onAdLoaded rewarded");
                // Only rewarded loads are reported to loadListener; an interstitial load is seen
                // only through hasAd.
                loadListener.onRewardLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                log("onLoggingImpression rewarded");
            }

            @Override
            public void onRewardedVideoCompleted() {
                log("onRewardedVideoCompleted");
                // onRewardedVideoClosed reports whatever this flag holds, so a video closed before
                // completion reports false.
                isRewardable = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                log("onRewardedVideoClosed rewarded");
                if (call != null) call.onRewarded(isRewardable);
                showing = false;
                cacheAd(Ads.REWARD);
            }
        };

        rewardConfig = rewardedVideoAd.buildLoadAdConfig()
              .withAdListener(rewardedVideoAdListener)
              .build();
    }

    // loadId = (0=interstitial, 1=rewarded)
    void showAd(int loadId) {
        if (loadId == Ads.SPLASH)
            interstitialAd.show();
        else {
            // The flags are reset before each show, so a completion from an earlier video cannot
            // carry over to this one.
            isRewardable = false;
            showing = true;
            rewardedVideoAd.show();
        }
    }

    // loadId = (0=interstitial, 1=rewarded)
    private void cacheAd(final int loadId) {
        // The load is posted rather than run directly, so the delay applies. A loadId outside 0..1
        // throws ArrayIndexOutOfBoundsException while the delay is read, before anything is
        // posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadId == Ads.SPLASH)
                    interstitialAd.loadAd(interstitialConfig);
                else
                    rewardedVideoAd.loadAd(rewardConfig);
            }
        }, delayCacheTime[loadId]);
    }

    // loadId = (0=interstitial, 1=rewarded)
    boolean hasAd(int loadId) {
        // An ad counts as available only when it is loaded and not invalidated, since a loaded ad
        // can be invalidated before it is shown.
        if (loadId == Ads.SPLASH)
            return interstitialAd.isAdLoaded()
                    && !interstitialAd.isAdInvalidated();
        else
            return rewardedVideoAd.isAdLoaded()
                    && !rewardedVideoAd.isAdInvalidated();
    }

    private void log(String string) {
        Log.v("FAN", "FAN// " + string);
    }

    void onDestroy() {
        // Pending reloads are removed first, so none can fire on an ad after destroy.
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null)
            interstitialAd.destroy();
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy();
    }

    public interface Callback {
        void onRewarded(boolean success);
    }
}
