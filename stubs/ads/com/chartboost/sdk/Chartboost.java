// Stand-in for the Chartboost SDK, written for this project.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every cache request fills its location, and every shown rewarded video plays to the end.
 * Callbacks go to the delegate set when they run. The game's thread shows too, hence the
 * concurrent sets.
 */
public class Chartboost
{
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> rewardedVideos = ConcurrentHashMap.newKeySet();

    // Starts afresh, as a new app process does: nothing is cached yet.
    public static void startWithAppId(Context context, String appId, String appSignature)
    {
        interstitials.clear();
        rewardedVideos.clear();
        post(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.didInitialize();
            }
        });
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate)
    {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasInterstitial(String location)
    {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location)
    {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(final String location)
    {
        if(!interstitials.remove(location))
            return;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.didCloseInterstitial(location);
            }
        });
    }

    public static void showRewardedVideo(final String location)
    {
        if(!rewardedVideos.remove(location))
            return;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
            }
        });
    }

    /**
     * No ad is ever left on screen, so there is nothing for the back key to close.
     */
    public static boolean onBackPressed()
    {
        return false;
    }

    private static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
