/*
 * Chooses among four ad providers for interstitials and rewarded videos and enforces a minimum gap
 * between shows of each type. Each show tries the providers in a fixed order and uses the first
 * whose hasAd is true. A dispatched show starts a timer that blocks that type until it expires.
 * Reward results from every provider's callback pass through confirmReward, which forwards only
 * the first result per request to the current RewardListener. A reward requested before any video
 * is ready can wait for a provider's LoadListener call.
 */
package jake.adventure.superworld;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

class Ads
{
    public static final int SPLASH = 0;
    public static final int REWARD = 1;

    /**
     * True from a showReward call until its first confirmReward, so later or repeated provider
     * reports are ignored.
     */
    private boolean isWaitingForReward;
    private MyUnityAds unityAds;
    /**
     * Per type, true while that type's capping timer runs; shows of that type are refused
     * meanwhile.
     */
    private boolean[] capping;
    private long[] cappingFreq;
    private Runnable[] cappingTrigger;
    private Handler handler;
    private AdmobAds admobAds;
    private FacebookAds facebookAds;
    private ChartBoostAds chartBoostAds;
    private RewardListener rewardListener;
    /**
     * Set when a reward was requested with none loaded; the next onRewardLoaded from any provider
     * shows it.
     */
    private boolean showRewardVideoOnLoaded;

    Ads(Context context)
    {
        capping = new boolean[] {false, false};
        cappingFreq = new long[2];
        cappingTrigger = new Runnable[2];
        handler = new Handler();

        // Shared by all providers; the flag is cleared before showing, so a second load report
        // does not show a second video.
        LoadListener loadListener = new LoadListener() {
            @Override
            public void onRewardLoaded() {
                if(showRewardVideoOnLoaded)
                {
                    showRewardVideoOnLoaded = false;
                    showReward();
                }
            }
        };

        // Each provider casts the context to AndroidLauncher, so any other Context type throws
        // ClassCastException.
        admobAds = new AdmobAds(loadListener, getAdmobListener(), (AndroidLauncher)context);
        facebookAds = new FacebookAds(loadListener, getFBListener(), (AndroidLauncher)context);
        chartBoostAds = new ChartBoostAds(loadListener, getCboostListener(), (AndroidLauncher)context);
        unityAds = new MyUnityAds(loadListener, getUnityListener(), (AndroidLauncher)context);
        // Interstitials at most once per 120000 ms (2 minutes), rewarded videos at most once per
        // 1000 ms.
        setFrequencyCapping(2 * 60 * 1000, 1000);
    }

    boolean hasReward()
    {
        return (admobAds.hasAd(REWARD)
                || chartBoostAds.hasAd(REWARD)
                || facebookAds.hasAd(REWARD)
                || unityAds.hasAd(REWARD));
    }

    void showInterstitial()
    {
        log("Show Interstitial");
        boolean show = false;

        // Returns without showing and without restarting the timer.
        if(capping[SPLASH])
        {
            log("Cancel Interstitial, capping frequency not reach");
            return;
        }

        if(admobAds.hasAd(SPLASH))
        {
            admobAds.showAd(SPLASH);
            show = true;
        }
        else if(facebookAds.hasAd(SPLASH))
        {
            facebookAds.showAd(SPLASH);
            show = true;
        }
        else if(chartBoostAds.hasAd(SPLASH))
        {
            chartBoostAds.showAd(SPLASH);
            show = true;
        }
        else if(unityAds.hasAd(SPLASH))
        {
            unityAds.showAd(SPLASH);
            show = true;
        }

        // The timer starts only when a provider was asked to show, so with none loaded the next
        // call tries again at once.
        if(show)
            setCapping(SPLASH);
    }

    void showReward(RewardListener rewardListener){ this.rewardListener = rewardListener; showReward();}
    private void showReward()
    {
        log("Show Reward Video");
        boolean show = false;
        // Set before the checks so that the false results below reach the listener.
        isWaitingForReward = true;

        if(capping[REWARD])
        {
            log("Cancel Reward Video, capping frequency not reach");
            confirmReward(false);
            return;
        }

        if(admobAds.hasAd(REWARD))
        {
            admobAds.showAd(REWARD);
            show = true;
        }
        else if(facebookAds.hasAd(REWARD))
        {
            facebookAds.showAd(REWARD);
            show = true;
        }
        else if(chartBoostAds.hasAd(REWARD))
        {
            chartBoostAds.showAd(REWARD);
            show = true;
        }
        else if(unityAds.hasAd(REWARD))
        {
            unityAds.showAd(REWARD);
            show = true;
        }
        else
            confirmReward(false);

        if(show)
            setCapping(REWARD);
    }

    /**
     * Shows now if any provider has a video; otherwise it keeps the listener and waits for
     * onRewardLoaded with no timeout until abortRewardVideoOnLoaded clears the wait.
     */
    void showRewardVideoOnLoaded(RewardListener rewardListener)
    {
        if(hasReward())
        {
            showReward(rewardListener);
        }
        else
        {
            showRewardVideoOnLoaded = true;
            this.rewardListener = rewardListener;
        }
    }

    void abortRewardVideoOnLoaded()
    {
        showRewardVideoOnLoaded = false;
    }

    private void confirmReward(boolean rewarded)
    {
        if(isWaitingForReward)
        {
            isWaitingForReward = false;
            rewardListener.onRewarded(rewarded);
        }
    }

    /* Frequency Capping interstitial & reward
     * limits how often ads of one type appear, the minimum time between
     * two shows, e.g Interstitial 2 Minutes per show */
    private void setFrequencyCapping(long splashCap, long rewardCap)
    {
        cappingFreq[SPLASH] = splashCap;
        cappingFreq[REWARD] = rewardCap;

        cappingTrigger[SPLASH] = new Runnable() {
            @Override
            public void run() {
                capping[SPLASH] = false;
            }
        };

        cappingTrigger[REWARD] = new Runnable() {
            @Override
            public void run() {
                capping[REWARD] = false;
            }
        };
    }

    /**
     * A type is never capped again while its timer is pending, because its shows are refused until
     * the trigger clears the flag, so at most one trigger per type is queued.
     */
    private void setCapping(int type)
    {
        capping[type] = true;
        handler.postDelayed(cappingTrigger[type], cappingFreq[type]);
    }

    /**
     * Every provider's callback ends in confirmReward, so all four share one first-result rule.
     */
    private AdmobAds.Callback getAdmobListener()
    {
        return new AdmobAds.Callback() {
            @Override
            public void onRewarded(boolean rewarded) {
                confirmReward(rewarded);
            }
        };
    }

    private FacebookAds.Callback getFBListener()
    {
        return new FacebookAds.Callback() {
            @Override
            public void onRewarded(boolean rewarded) {
                confirmReward(rewarded);
            }
        };
    }

    private ChartBoostAds.Callback getCboostListener()
    {
        return new ChartBoostAds.Callback() {
            @Override
            public void onRewarded(boolean rewarded) {
                confirmReward(rewarded);
            }
        };
    }

    private MyUnityAds.Callback getUnityListener()
    {
        return new MyUnityAds.Callback() {
            @Override
            public void onRewarded(boolean rewarded) {
                confirmReward(rewarded);
            }
        };
    }

    /**
     * Only AdmobAds gets pause and resume, and only AdmobAds and FacebookAds get destroy; the
     * other providers get no lifecycle calls from here.
     */
    void onPause(){ admobAds.onPause(); }
    void onResume(){ admobAds.onResume(); }
    /**
     * Returns whatever Chartboost.onBackPressed reports to the launcher.
     */
    boolean onBackPressed(){ return chartBoostAds.onBackPressed(); }
    void onDestroy(){ admobAds.onDestroy(); facebookAds.onDestroy(); }
    private void log(String var){Log.v("ADVERT","Advert ## " + var);}
    public interface RewardListener{void onRewarded(boolean rewarded);}
    public interface LoadListener{void onRewardLoaded();}
}
