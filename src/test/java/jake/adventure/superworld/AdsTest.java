/*
 * Checks Ads' rules on the running app: which network serves an interstitial or a rewarded video,
 * the two-minute interstitial cap, and that each reward request gets one answer tied to the video
 * actually shown. The setup pulls the four network wrappers out of Ads by reflection and waits
 * until Audience Network holds both ad kinds. Calling showAd on a wrapper empties it directly, so
 * a test can choose who is ready; later then runs the main looper so that reloads and callbacks
 * land.
 */
package jake.adventure.superworld;

import android.os.Looper;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static jake.adventure.superworld.Ads.REWARD;
import static jake.adventure.superworld.Ads.SPLASH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads' rules on the started app; the networks are the stand-ins, driven through their own API. */
public class AdsTest extends AppTest {

    Ads ads;
    AdmobAds admob;
    FacebookAds fb;
    ChartBoostAds cb;
    MyUnityAds unity;

    @Before
    public void networks() {
        ads = host.app.ads;
        admob = field(ads, "admobAds");
        fb = field(ads, "facebookAds");
        cb = field(ads, "chartBoostAds");
        unity = field(ads, "unityAds");
        host.until(() -> fb.hasAd(SPLASH) && fb.hasAd(REWARD), 600);
    }

    @Test
    public void interstitialFromFirstNetworkWithAdOncePerTwoMinutes() {
        // AdMob is tried first: its ad goes, and Audience Network keeps its own.
        ads.showInterstitial();
        assertFalse(admob.hasAd(SPLASH));
        assertTrue(fb.hasAd(SPLASH));
        // The cap runs from the show. After 1000 + 118999 ms it still holds; the extra 1 ms
        // reaches 120000, and the next call shows AdMob's reloaded ad.
        later(1000);
        ads.showInterstitial();
        assertTrue(admob.hasAd(SPLASH));
        later(118999);
        ads.showInterstitial();
        assertTrue(admob.hasAd(SPLASH));
        later(1);
        ads.showInterstitial();
        assertFalse(admob.hasAd(SPLASH));

        later(120000);
        // Emptying AdMob by hand moves the choice to Audience Network, and emptying both moves it
        // on to ChartBoost.
        admob.showAd(SPLASH);
        ads.showInterstitial();
        assertFalse(fb.hasAd(SPLASH));
        assertTrue(cb.hasAd(SPLASH));

        later(120000);
        admob.showAd(SPLASH);
        fb.showAd(SPLASH);
        ads.showInterstitial();
        assertFalse(cb.hasAd(SPLASH));

        // None ready, Unity's included: the failed attempt starts no cap.
        later(120000);
        unity.hasAd(SPLASH);
        later(0);
        admob.showAd(SPLASH);
        fb.showAd(SPLASH);
        unity.showAd(SPLASH);
        ads.showInterstitial();
        later(0);
        // Unity has reloaded, and the very next call shows it.
        assertTrue(unity.hasAd(SPLASH));
        ads.showInterstitial();
        assertFalse(unity.hasAd(SPLASH));
    }

    @Test
    public void rewardReportedOncePerRequest() {
        List<Boolean> got = new ArrayList<>();
        Ads.RewardListener listener = got::add;
        // Each request gets exactly one answer: true for the first, false for the second.
        ads.showReward(listener);
        later(0);
        ads.showReward(listener);
        assertEquals(Arrays.asList(true, false), got);
        // Unity reports every finished ad, an interstitial too: no request waits for it.
        unity.hasAd(SPLASH);
        later(0);
        unity.showAd(SPLASH);
        later(1000);
        assertEquals(2, got.size());

        // With AdMob emptied, Audience Network serves the reward and ChartBoost keeps its own.
        admob.showAd(REWARD);
        ads.showReward(listener);
        assertFalse(fb.hasAd(REWARD));
        assertTrue(cb.hasAd(REWARD));
        later(1000);
        admob.showAd(REWARD);
        cb.showAd(REWARD);
        unity.showAd(REWARD);
        ads.showReward(listener);
        // With every network emptied, showReward answers false at once. showRewardVideoOnLoaded
        // waits and answers true only after the looper runs.
        ads.showRewardVideoOnLoaded(listener);
        assertEquals(Arrays.asList(true, false, true, false), got);
        later(0);
        assertEquals(Arrays.asList(true, false, true, false, true), got);
    }

    @Test
    public void rewardComesFromTheVideoShown() {
        List<Boolean> got = new ArrayList<>();
        Ads.RewardListener listener = got::add;
        // Leaving the app from AdMob's video before its reward, then watching it to the end.
        RewardedVideoAdListener admobVideo = field(field(admob, "rewardedVideoAd"), "listener");
        ads.showReward(listener);
        admobVideo.onRewardedVideoAdLeftApplication();
        later(0);
        assertEquals(Arrays.asList(true), got);

        // Audience Network's video played to its end, then its reload fails while another network's plays.
        com.facebook.ads.RewardedVideoAdListener fbVideo = field(field(fb, "rewardedVideoAd"), "adListener");
        fb.showAd(REWARD);
        later(1000);
        ads.showReward(listener);
        // The failed reload reports nothing. The second true arrives only when the other network's
        // video ends.
        fbVideo.onError(null, new AdError("No fill"));
        assertEquals(1, got.size());
        later(0);
        assertEquals(Arrays.asList(true, true), got);
    }

    private void later(long ms) {
        // Advances the looper clock by ms and runs what falls due; 0 runs only tasks that are
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A network wrapper or SDK object the code keeps private. */
    static <T> T field(Object o, String name) {
        // Reads the named field on the object's runtime class.
        return Host.read(o.getClass(), name, o);
    }
}
