// Stand-in for the Unity Ads SDK, written for this project.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Any placement id exists and fills. A placement starts loading the first time its state is asked
 * for, and loads again after each show. The game's thread asks too, hence the concurrent map.
 */
public class UnityAds {
    public enum FinishState { COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE }

    // Empty: this network never reports an error.
    public enum UnityAdsError {}

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    // Placements seen so far, each mapped to whether its ad is ready.
    private static final Map<String, Boolean> placements = new ConcurrentHashMap<>();

    // Starts afresh, as a new app process does: no listener, nothing loaded yet.
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        listeners.clear();
        placements.clear();
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!placements.containsKey(placementId))
            load(placementId);
        return placements.get(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void show(Activity activity, final String placementId) {
        if (getPlacementState(placementId) != PlacementState.READY)
            return;
        placements.put(placementId, false);
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : listeners)
                    listener.onUnityAdsStart(placementId);
                for (IUnityAdsListener listener : listeners)
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                load(placementId);
            }
        });
    }

    private static void load(final String placementId) {
        placements.put(placementId, false);
        post(new Runnable() {
            @Override
            public void run() {
                placements.put(placementId, true);
                for (IUnityAdsListener listener : listeners)
                    listener.onUnityAdsReady(placementId);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
