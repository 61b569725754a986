/*
 * Shows the Unity Ads interstitial and rewarded placements, whose ids come from string resources.
 * The constructor initializes the SDK with the game id from resources and registers one listener
 * for all placements. That listener passes readiness of the rewarded placement to loadListener and
 * passes every finished placement to Callback. showAd and hasAd choose the placement by loadId,
 * and hasAd asks the SDK whether that placement is READY.
 */
package jake.adventure.superworld;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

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
            public void onUnityAdsReady(String placementId) {
                log("onUnityAdsReady " + placementId);
                // Readiness of the interstitial is not reported; it is seen only through hasAd.
                if (placementId.equals(reward))
                    loadListener.onRewardLoaded();
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                log("onUnityAdsStart " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                log("onUnityAdsFinish " + placementId + " finishState " + finishState);
                // Any placement that finishes, the interstitial included, reaches call. Only
                // COMPLETED counts as success, so a skipped or failed video reports false.
                if (finishState == UnityAds.FinishState.COMPLETED)
                    call.onRewarded(true);
                else
                    call.onRewarded(false);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // Errors are only logged, and no callback fires for them.
                log("onUnityAdsError " + unityAdsError + " message " + message);
            }
        });
    }

    // loadId = (0=interstitial, 1=rewarded)
    void showAd(int loadId) {
        // Ids other than SPLASH and REWARD show nothing.
        if (loadId == Ads.SPLASH)
            UnityAds.show(activity, interstitial);
        else if (loadId == Ads.REWARD)
            UnityAds.show(activity, reward);
    }

    // loadId = (0=interstitial, 1=rewarded)
    boolean hasAd(int loadId) {
        String placementId = "";
        if (loadId == Ads.SPLASH)
            placementId = interstitial;
        else if (loadId == Ads.REWARD)
            placementId = reward;

        return UnityAds.getPlacementState(placementId).equals(UnityAds.PlacementState.READY);
    }


    private void log(String string) {
        Log.v("UADS", "Unity// " + string);
    }

    public interface Callback {
        void onRewarded(boolean success);
    }
}
