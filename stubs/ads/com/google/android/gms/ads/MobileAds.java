// Stand-in for the Google Mobile Ads SDK (AdMob), written for this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds
{
    public static void initialize(Context context, final OnInitializationCompleteListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        // A fresh instance on each call, unlike the real SDK, which returns one shared instance.
        return new RewardedVideoAd();
    }
}
