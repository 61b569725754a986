/*
 * Drives AndroidLauncher through the running game under Robolectric, the way a player would: it
 * taps screen points, presses keys, and pauses, resumes and destroys the host. It then reads what
 * Android saw through shadows: started activities, scheduled alarms, posted notifications and
 * shared preferences. Each test starts from the state AppTest builds and shares host and main
 * through it. playLevel, victory and die bring the game to the screen a check needs. The destroyed
 * flag links lifecycleReachesAdsAndSaves to the @After hook, so a host that test already destroyed
 * is not stopped a second time.
 */
package jake.adventure.superworld;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.lang.reflect.Field;

import static jake.adventure.superworld.Ads.SPLASH;
import static jake.adventure.superworld.AdsTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 16, 18, 19: what AndroidLauncher does for the game, driven as a player drives it. */
public class LauncherTest extends AppTest {

    /**
     * Set once a test has destroyed the host itself; stop reads it to skip the parent teardown.
     */
    private boolean destroyed;

    @Test
    public void shareFromVictoryScreen() {
        playLevel(0);
        victory();
        // The share spot on the victory screen; the app answers with a chooser that wraps a
        // plain-text send, checked below.
        host.tap(400, 95);
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text embeds the formatted scoreString, so it follows that string rather than
        // the raw score.
        assertEquals("Super World is an amazing game. My best scores got " + main.game.scoreString
                + ", try to beat me! Playstore https://play.google.com/store/apps/details?id=jake.adventure.superworld",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adsOnSaveMeAndMenu() {
        // Reads the private admobAds field of the app's ads holder by reflection, to check which
        // ads it holds loaded.
        AdmobAds admob = field(host.app.ads, "admobAds");
        playLevel(0);
        die();
        // Taps the video save-me button; five frames later the player must be alive again.
        host.tap(532, 175);
        host.frames(5);
        assertTrue(main.player.alive);

        // A second death with no save-me used: once the offer runs out, no splash ad is held yet,
        // and the level restarts.
        die();
        host.until(() -> !main.player.saveMe, 300);
        assertFalse(admob.hasAd(SPLASH));
        host.until(() -> main.player.alive, 120);
        victory();
        host.tap(290, 170);
        host.until(() -> main.screen == Main.MENU, 120);
        // Returning to the menu after this first win finds a splash ad loaded.
        assertTrue(admob.hasAd(SPLASH));

        // After 7200 frames and another won level, the menu return finds no splash ad held; this
        // check depends on what the first round left behind, so the two rounds must run in this
        // order.
        host.frames(7200);
        playLevel(0);
        victory();
        host.tap(290, 170);
        host.until(() -> main.screen == Main.MENU, 120);
        assertFalse(admob.hasAd(SPLASH));
    }

    @Test
    public void reminderAfterExit() throws Exception {
        // Back opens the exit dialog. before and after bracket the positive click, so the alarm
        // time can be checked without knowing the exact clock reading when it was scheduled.
        host.key(KeyEvent.KEYCODE_BACK);
        long before = System.currentTimeMillis();
        host.click(AlertDialog.BUTTON_POSITIVE);
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(host.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 1020 minutes in milliseconds: 1020 * 60000 = 61,200,000 ms, which is 17 hours after the
        // exit.
        long ahead = 1020 * 60000L;
        assertTrue(alarm.getTriggerAtMs() >= before + ahead && alarm.getTriggerAtMs() <= after + ahead);
        // Fires the alarm's PendingIntent by hand, then runs one frame before the notification is
        // read.
        alarm.operation.send();
        host.frames(1);
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(notifications).getNotification(0);
        // The notification's channel id must name a registered channel, which Android 8 and later
        // require before a notification shows.
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        assertEquals("Super World", shadowOf(n).getContentTitle());
        assertEquals("Hey, come back for the adventure!", shadowOf(n).getContentText());
        // Tapping the notification must reopen AndroidLauncher as an activity.
        ShadowPendingIntent open = shadowOf(n.contentIntent);
        assertTrue(open.isActivityIntent());
        assertEquals(AndroidLauncher.class.getName(), open.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lifecycleReachesAdsAndSaves() throws Exception {
        AdmobAds admob = field(host.app.ads, "admobAds");
        FacebookAds fb = field(host.app.ads, "facebookAds");
        // Replaces AdMob's private rewardedVideoAd with Calls, so each lifecycle call forwarded to
        // it is logged.
        Calls calls = new Calls();
        Field video = AdmobAds.class.getDeclaredField("rewardedVideoAd");
        video.setAccessible(true);
        video.set(admob, calls);
        // Waits up to 600 frames for the facebookAds splash ad to load, so its removal on destroy
        // can be seen below.
        host.until(() -> fb.hasAd(SPLASH), 600);
        main.game.score = 4321;

        host.pause();
        // Pausing writes the score to the jakesuperplatformer preferences under "score"; 0 is the
        // default if nothing was written.
        assertEquals(4321, host.app.getSharedPreferences("jakesuperplatformer", Context.MODE_PRIVATE).getInt("score", 0));
        host.resume();
        host.frames(1);
        host.destroy();
        destroyed = true;
        // host.destroy leads to both a pause and a destroy reaching the video ad, in that order,
        // after the explicit pause and resume.
        assertEquals("pause resume pause destroy ", calls.log);
        assertFalse(fb.hasAd(SPLASH));
    }

    @After
    @Override
    public void stop() {
        // Skips AppTest's teardown when the test has already destroyed the host.
        if (!destroyed) super.stop();
    }

    /**
     * Marks the level completed, then lets 150 frames pass so the victory screen is up before any
     * tap.
     */
    private void victory() {
        main.game.levelCompleted();
        host.frames(150);
    }

    /**
     * Leaves one life so this death uses the last one, then waits for the save-me offer.
     */
    private void die() {
        main.player.lives = 1;
        main.player.died(true);
        host.until(() -> main.player.saveMe, 300);
    }

    /** AdMob's rewarded video, telling which lifecycle calls reach it. */
    static class Calls extends RewardedVideoAd {
        /**
         * Each forwarded call appends its name and a space, so the whole order reads as one
         * string.
         */
        String log = "";

        @Override
        public void pause(Context context) { log += "pause "; }

        @Override
        public void resume(Context context) { log += "resume "; }

        @Override
        public void destroy(Context context) { log += "destroy "; }
    }
}
