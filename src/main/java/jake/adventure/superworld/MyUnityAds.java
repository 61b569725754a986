package jake.adventure.superworld;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Wraps Unity Ads placements. loadId 0 is the interstitial placement and 1 the rewarded one.
 */
class MyUnityAds {

    private static final boolean ENABLE = true;
    private static final boolean DEBUG = false;

    private Activity activity;
    private String interstitial;
    private String reward;

    MyUnityAds(final Ads.LoadListener loadListener, final MyUnityAds.Callback call, Activity activity) {
        this.activity = activity;

        interstitial = activity.getResources().getString(R.string.unity_interstitial);
        reward = activity.getResources().getString(R.string.unity_rewarded);
        UnityAds.initialize(activity, activity.getResources().
                getString(R.string.unity_id), DEBUG);

        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                log("onUnityAdsReady " + s);
                // Only readiness of the rewarded placement is passed on.
                if (s.equals(reward))
                    loadListener.onRewardLoaded();
            }

            @Override
            public void onUnityAdsStart(String s) {
                log("onUnityAdsStart " + s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                log("onUnityAdsFinish " + s + " finishState " + finishState);
                // Fires for every placement, the interstitial included. Only COMPLETED counts as
                // success, and call must not be null.
                if (finishState == UnityAds.FinishState.COMPLETED)
                    call.onRewarded(true);
                else
                    call.onRewarded(false);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                log("onUnityAdsError " + unityAdsError + " message " + s);
            }
        });
    }

    // loadId = (0=interstitial, 1=rewarded)
    void showAd(int loadId) {
        // Ids other than 0 and 1 are ignored.
        if (loadId == 0)
            UnityAds.show(activity, interstitial);
        else if (loadId == 1)
            UnityAds.show(activity, reward);
    }

    // loadId = (0=interstitial, 1=rewarded)
    boolean hasAd(int loadId) {
        String s = "";
        // Only 0 and 1 map to a configured placement.
        if (loadId == 0)
            s = interstitial;
        else if (loadId == 1)
            s = reward;

        return UnityAds.getPlacementState(s).equals(UnityAds.PlacementState.READY);
    }


    private void log(String string) {
        Log.v("UADS", "Unity// " + string);
    }

    public interface Callback {
        void onRewarded(boolean success);
    }
}
