/*
 * Wraps the Google Mobile Ads interstitial and rewarded video for Ads, which checks hasAd before
 * it calls showAd. Once the SDK reports initialization, both types are requested through cacheAd.
 * A failed load lengthens that type's delay and requests again, and closing a shown ad requests
 * the next one. The load callbacks set the loaded flags and showAd clears them. For rewarded
 * video, onRewarded marks the current video as earned, and the close callback hands that flag to
 * Callback and then clears it.
 */
package jake.adventure.superworld;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class AdmobAds
{
    /**
     * SPLASH and REWARD index loaded and delayCacheTime and equal Ads.SPLASH and Ads.REWARD, the
     * values Ads passes to hasAd and showAd.
     */
    private static final int SPLASH = 0;
    private static final int REWARD = 1;
    /**
     * With ENABLE true, cacheAd loads the reward unit from the admob_reward resource; false would
     * load rewardDemo instead, while the interstitial unit always comes from its resource.
     */
    private static final boolean ENABLE = true;
    private static final boolean DEBUG = false;

    private static final String rewardDemo = "ca-app-pub-3940256099942544/5224354917";
    private static final String interstitialDemo = "ca-app-pub-3940256099942544/1033173712";
    private static final String appIdDemo = "ca-app-pub-3940256099942544~3347511713";

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private Activity activity;
    /**
     * Per type, true from a successful load until showAd; a failed load leaves it unchanged.
     */
    private boolean[] loaded;
    private boolean isRewardable;
    /**
     * Per type wait in ms before the next load request: it starts at 1000, grows by 1000 per
     * failed load and is never reset, e.g. after three failures every later request of that type
     * waits 4000 ms, even after a success.
     */
    private long[] delayCacheTime;
    private AdRequest adRequest;
    private Handler handler;

    AdmobAds(final Ads.LoadListener loadListener, final Callback call, final AndroidLauncher activity)
    {
        loaded = new boolean[] {false, false};
        isRewardable = false;
        delayCacheTime = new long[] {1000, 1000};
        // Built once; the same request and keywords serve every load of both types.
        adRequest = new AdRequest.Builder()
                .addKeyword("Loan")
                .addKeyword("Student Loan")
                .addKeyword("Home Loans")
                .addKeyword("Equity Loans")
                .addKeyword("Mortgage")
                .addKeyword("Conference call")
                .addKeyword("Help Desk Outsourcing")
                .build();

        this.activity = activity;
        handler = new Handler();

        // The first requests for both types are queued here, only after initialization completes.
        MobileAds.initialize(activity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus status)
            {
                cacheAd(SPLASH);
                cacheAd(REWARD);
            }
        });

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                log("admob interstitial onAdLoaded");
                loaded[SPLASH] = true;
            }
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
                log("admob interstitial onAdFailedToLoad : error code " + errorCode);
                delayCacheTime[SPLASH] += 1000;
                cacheAd(SPLASH);
            }
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                // Queues the next interstitial once the shown one is dismissed, after the type's
                // current delay.
                cacheAd(SPLASH);
            }
        });

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLoaded()
            {
                log("admob onRewardedVideoAdLoaded");
                loaded[REWARD] = true;
                // Lets Ads show a reward video that was requested before any provider had one
                // loaded.
                loadListener.onRewardLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened()
            {

            }

            @Override
            public void onRewardedVideoStarted()
            {

            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                // Reports true only if onRewarded fired since the last close, then clears the flag
                // so the next video starts unearned and requests that next video.
                if(call != null)
                    call.onRewarded(isRewardable);

                isRewardable = false;
                cacheAd(REWARD);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only records the reward; it is reported when the video closes or the user leaves
                // the app.
                isRewardable = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication()
            {
                // Reports only a reward already earned when the user leaves the app. Ads forwards
                // only the first report per request, so an unrewarded video waits for its close.
                if(call != null && isRewardable)
                    call.onRewarded(isRewardable);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode)
            {
                log("admob reward video onRewardedVideoAdFailedToLoad : error code " + errorCode);
                delayCacheTime[REWARD] += 1000;
                cacheAd(REWARD);
            }

            @Override
            public void onRewardedVideoCompleted()
            {

            }
        });
    }

    private void cacheAd(final int type)
    {
        // The Handler was built in the constructor with no Looper argument, so the request runs on
        // that thread's looper after the type's current delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(type == SPLASH) {
                    interstitialAd.loadAd(adRequest);
                    log("request new interstitial");
                }
                else {
                    rewardedVideoAd.loadAd(ENABLE ? activity.getResources().getString(R.string.admob_reward) : rewardDemo
                            , adRequest);
                    log("request new reward video");
                }
            }
        }, delayCacheTime[type]);
    }

    /**
     * If called off the UI thread, loaded is cleared only when the posted runnable runs, so hasAd
     * can still report true until then; nothing here checks loaded, so callers check hasAd first.
     */
    public void showAd(final int type)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                loaded[type] = false;
                if(type == SPLASH)
                {
                    interstitialAd.show();
                }
                else
                    rewardedVideoAd.show();
            }
        });
    }

    /**
     * type must be SPLASH or REWARD; any other index is outside the array and throws.
     */
    public boolean hasAd(int type)
    {
        return loaded[type];
    }

    private void log(String val)
    {
        Log.v("TAG","#ADM " + val);
    }

    /**
     * Only the rewarded video gets lifecycle calls; the interstitial gets none here.
     */
    public void        onResume()
    {
        rewardedVideoAd.resume(activity);
    }
    public void        onPause()
    {
        rewardedVideoAd.pause(activity);
    }
    /**
     * Drops every pending delayed load request first, so none runs after the rewarded ad is
     * destroyed.
     */
    public void        onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        rewardedVideoAd.destroy(activity);
    }

    /**
     * rewarded is true only if onRewarded fired for the current video.
     */
    public interface Callback{
        void onRewarded(boolean rewarded);
    }
}
