/*
 * Launches the app on a new Host in each test and checks what a player gets on start: a
 * full-screen window kept awake, the game view inside the activity's layout, and an interstitial
 * from every ad network. It also checks an asset load whose progress climbs from 0 to 1 before the
 * menu shows with saved progress restored. stop destroys the Host each test created.
 */
package jake.adventure.superworld;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import jake.adventure.superworld.utils.Assets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Host host;

    @After
    public void stop() {
        host.destroy();
    }

    @Test
    public void startsFullScreenWithGameViewAndAds() {
        host = new Host();
        AndroidLauncher app = host.app;
        int flags = app.getWindow().getAttributes().flags;
        // FORCE_NOT_FULLSCREEN is in the mask, so it must be clear while the other two flags are
        // set.
        assertEquals(LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON,
                flags & (LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        assertSame(app.layout, ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(app.layout, app.gameView.getParent());
        host.until(() -> networksWithAd(app.ads) == 4, 600);
    }

    @Test
    public void loadsEveryAssetThenShowsMenuWithSavedProgress() throws Exception {
        // Written before the Host exists, so the game reads them on start; commit writes them at
        // once.
        RuntimeEnvironment.getApplication().getSharedPreferences("jakesuperplatformer", Context.MODE_PRIVATE).edit()
                .putInt("score", 12345).putInt("powerUp2", 3).putInt("bullets", 9).commit();
        host = new Host();
        Main main = host.main;
        List<Float> progress = new ArrayList<>();
        host.until(() -> {
            progress.add(host.progress());
            return main.screen == Main.MENU;
        }, 3000);
        // The first sample lies within 0.2 of 0, the samples never fall, and the last one is
        // exactly 1.
        assertEquals(0, progress.get(0), 0.2f);
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
        assertEquals(1, progress.get(progress.size() - 1), 0);
        for (Field f : Assets.class.getFields()) {
            Object v = f.get(main.assets);
            // For a region array, only its first element is checked.
            if (f.getType() == TextureRegion[].class) v = ((Object[]) v)[0];
            // The game never builds shopR and nativeAdImgR; map comes with a level.
            if (v == null && !f.getName().matches("shopR|nativeAdImgR|map")) fail(f.getName());
        }
        assertEquals(12345, main.game.score);
        // The key powerUp2 lands in savedPowerUp[2].
        assertEquals(3, main.game.savedPowerUp[2]);
        assertEquals(9, main.player.bullets);
        // The menu arrives still under the fade, which then clears.
        assertTrue(main.transitionAlpha > 0);
        host.until(() -> main.transitionAlpha == 0, 120);
    }

    // Each of the four networks, once initialised, loads an interstitial.
    private static int networksWithAd(Ads ads) {
        boolean[] has = {AdsTest.<AdmobAds>field(ads, "admobAds").hasAd(Ads.SPLASH),
                AdsTest.<FacebookAds>field(ads, "facebookAds").hasAd(Ads.SPLASH),
                AdsTest.<ChartBoostAds>field(ads, "chartBoostAds").hasAd(Ads.SPLASH),
                AdsTest.<MyUnityAds>field(ads, "unityAds").hasAd(Ads.SPLASH)};
        // Counts the networks that hold an interstitial.
        int n = 0;
        for (boolean h : has) if (h) n++;
        return n;
    }
}
