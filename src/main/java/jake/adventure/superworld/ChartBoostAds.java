/*
 * Wraps the Chartboost interstitial and rewarded video at the "Default" location for Ads. Once the
 * SDK reports initialization, both types are cached, and a failed cache adds a second to that
 * type's delay and tries again. hasAd asks the SDK each time instead of keeping flags. A completed
 * video sets isRewardable, and the close, dismiss and click callbacks each pass it to Callback, so
 * one video can report more than once; Ads keeps only the first report.
 */
package jake.adventure.superworld;

import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartBoostAds
{
    private static final int SPLASH = 0;
    private static final int REWARD = 1;
    private static final boolean ENABLE = true;
    private static final boolean DEBUG = false;

    /**
     * True from didCompleteRewardedVideo until didCloseRewardedVideo, the only callback that
     * clears it.
     */
    private boolean isRewardable;
    private long[] delayCacheTime;
    private Handler handler;

    ChartBoostAds(final Ads.LoadListener loadListener, final Callback call, AndroidLauncher launcher)
    {
        isRewardable = false;
        // Starts at 1000 ms per type and grows by 1000 per failed cache; it is never reset.
        delayCacheTime = new long[] {1000, 1000};
        handler = new Handler();

        String appId = launcher.getResources().getString(R.string.chartboost_appid);
        String appSign = launcher.getResources().getString(R.string.chartboost_appsign);

        Chartboost.startWithAppId(launcher.getApplicationContext(), appId, appSign);
        Chartboost.setDelegate(new ChartboostDelegate()
        {
            @Override
            public void didInitialize() {
                super.didInitialize();
                log("Chartboost initialize");
                cacheAd(SPLASH);
                cacheAd(REWARD);
            }

            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);
                log("Chartboost didCacheInterstitial");

            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                log("Chartboost didFailToLoadInterstitial : " + error.name());
                delayCacheTime[SPLASH] += 1000;
                cacheAd(SPLASH);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                super.didCacheRewardedVideo(location);
                log("Chartboost didCacheRewardedVideo");
                // Lets Ads show a reward video that was requested before any was loaded.
                loadListener.onRewardLoaded();
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                super.didFailToLoadRewardedVideo(location, error);
                log("Chartboost didFailToLoadRewardedVideo : " + error.name());
                delayCacheTime[REWARD] += 1000;
                cacheAd(REWARD);
            }

            @Override
            public void didCloseInterstitial(String location) {
                super.didCloseInterstitial(location);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                super.didCloseRewardedVideo(location);
                if(call != null)
                    call.onRewarded(isRewardable);

                isRewardable = false;
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                // Reports without clearing the flag; only the close callback clears it.
                super.didDismissRewardedVideo(location);
                if(call != null)
                    call.onRewarded(isRewardable);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                // Reports on click too, with the flag as it stands then, which is false before the
                // video completes.
                super.didClickRewardedVideo(location);
                if(call != null)
                    call.onRewarded(isRewardable);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                super.didCompleteRewardedVideo(location, reward);
                isRewardable = true;
            }
        });
    }

    private void cacheAd(final int type)
    {
        // Runs after the type's current delay on the looper of the thread that built this object.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(type == SPLASH) {
                    Chartboost.cacheInterstitial("Default");
                    log("request interstitial");
                }
                else {
                    Chartboost.cacheRewardedVideo("Default");
                    log("request reward");
                }
            }
        }, delayCacheTime[type]);
    }

    void showAd(final int type)
    {
        // Calls the SDK on the caller's thread with no cache check; Ads checks hasAd first.
        if(type == SPLASH)
        {
            Chartboost.showInterstitial("Default");
        }
        else
            Chartboost.showRewardedVideo("Default");
    }

    boolean hasAd(int type)
    {
        // Queries the SDK for a cached ad at "Default" on each call.
        if(type == SPLASH)
            return Chartboost.hasInterstitial("Default");
        else
            return Chartboost.hasRewardedVideo("Default");
    }

    boolean onBackPressed()
    {
        // Passes the SDK's answer back through Ads.onBackPressed to the launcher.
        return Chartboost.onBackPressed();
    }

    private void log(String var){Log.v("CHARTBOOST","Chartboost ## " + var);}
    public interface Callback{void onRewarded(boolean rewarded);}

}
