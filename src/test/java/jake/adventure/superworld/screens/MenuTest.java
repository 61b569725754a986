/*
 * Drives the menu by touch and keys. It covers the world carousel's snapping and flinging, the
 * star gate on worlds, the level grid and the shop. It also covers the sound, music and
 * notification toggles, the rate button, and the exit dialog with its reminder alarm. swipe,
 * settle and openGrid bring the menu to a given state, and screen reads the private screen field
 * by reflection. assertFrozen uses the glow rotation to tell whether updates run while a dialog is
 * open.
 */
package jake.adventure.superworld.screens;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import jake.adventure.superworld.AppTest;
import jake.adventure.superworld.Host;
import jake.adventure.superworld.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    @Test
    public void carouselSnapsFlingsAndOpensWorldWithItsStars() {
        Menu m = main.menu;
        swipe(600, 450, false);
        // A 150 px drag leaves the carousel past -100, but it snaps back to 0; a 250 px drag snaps
        // on to the next page at -400.
        assertTrue(m.menuPos < -100);
        host.until(() -> m.menuPos == 0, 120);
        swipe(600, 350, false);
        host.until(() -> m.menuPos == -400, 120);
        // A fling of only 100 px over five frames carries on by its speed to -800, two pages from
        // the start, until its speed settles under 0.1.
        swipe(600, 500, true);
        host.until(() -> m.menuPos == m.targetMenuPos && Math.abs(m.flingVel) < 0.1f, 300);
        assertEquals(-800, m.menuPos, 0);
        m.starsCollected[0] = 39;
        m.updateTotalStars();
        host.tap(400, 230);
        // With 39 stars, the world at -800 answers a tap with a dialog asking for 40; one more
        // star opens it.
        assertEquals("Ooops!: Required 40 Stars", host.dialogText());
        host.click(AlertDialog.BUTTON_POSITIVE);
        m.starsCollected[1] = 1;
        m.updateTotalStars();
        // A tap at x 700 starts no loading; a tap on the centred world at x 400 does.
        host.tap(700, 230);
        assertFalse(m.loadingWorld);
        host.tap(400, 230);
        assertTrue(m.loadingWorld);
        settle(Menu.LEVEL);
    }

    @Test
    public void levelGridIgnoresLockedLevelsReturnsAndStartsALevel() {
        Menu m = main.menu;
        m.levelUnlocked[2] = true;
        openGrid();
        // Grid cells sit 170 px apart from x 136; the second cell (level 1) is still locked, so no
        // transition starts.
        host.tap(136 + 170, 300);
        host.frames(10);
        assertFalse(m.transition.started());
        assertEquals(0, main.transitionTarAlpha, 0);
        // The spot at (60, 420) returns to the worlds.
        host.tap(60, 420);
        host.until(() -> screen() == Menu.WORLD, 120);
        // Back on the worlds, the icons pop in again from nothing.
        assertEquals(0, m.iconTween.getX(), 0);
        settle(Menu.WORLD);
        host.frames(60);
        // iconTween restarts at 0 on return and reaches 1 within 60 frames after settling.
        assertEquals(1, m.iconTween.getX(), 0);
        openGrid();
        // Back from the grid also returns to the worlds.
        host.key(KeyEvent.KEYCODE_BACK);
        settle(Menu.WORLD);
        openGrid();
        // The third cell, at 136 + 340 = 476, starts level 2.
        host.tap(136 + 340, 300);
        host.until(() -> main.screen == Main.GAME && main.transitionAlpha == 0, 300);
        assertEquals(2, m.levelToLoad);
        assertEquals(2, main.game.level);
    }

    @Test
    public void shopBuysATierWithMoreCoinsThanItsPrice() {
        Menu m = main.menu;
        host.tap(92, 45);
        settle(Menu.SHOP);
        swipe(600, 300, false);
        // A 300 px swipe moves the shop list one step, to -300, where a tap at (400, 90) buys a
        // tier of item 1.
        host.until(() -> m.shopPos == -300, 120);
        main.game.score = 50000;
        host.tap(400, 90);
        assertEquals(1, m.itemUnlock[1]);
        // The first tier here costs 15,000: 50,000 - 15,000 leaves 35,000.
        assertEquals("35.000", main.game.scoreString);
        host.tap(400, 90);
        // Exactly 35,000 coins still do not buy the 35,000 tier, because a purchase needs more
        // coins than the price.
        assertEquals("Whoops: Not enough coin - Cost 35000", host.dialogText());
        host.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, m.itemUnlock[1]);
        assertEquals(35000, main.game.score);
        m.itemUnlock[1] = 4;
        main.game.score = 1000000;
        host.tap(400, 90);
        // At tier 4 a tap does nothing: no dialog opens and no coins are taken.
        assertNull(host.dialog());
        assertEquals(1000000, main.game.score);
        assertEquals(4, m.itemUnlock[1]);
        host.tap(60, 420);
        settle(Menu.WORLD);
        host.tap(92, 45);
        settle(Menu.SHOP);
        host.key(KeyEvent.KEYCODE_BACK);
        settle(Menu.WORLD);
    }

    @Test
    public void togglesRateAndMore() {
        Menu m = main.menu;
        // Turning sound off leaves the music playing; the toggle at x 757.41 stops the music and
        // starts it again.
        host.tap(697.41f, 437);
        assertFalse(m.soundOn);
        assertTrue(main.assets.activeMusic.isPlaying());
        host.tap(757.41f, 437);
        assertFalse(m.musicOn);
        assertFalse(main.assets.activeMusic.isPlaying());
        host.tap(757.41f, 437);
        assertTrue(main.assets.activeMusic.isPlaying());
        host.tap(637.41f, 437);
        assertFalse(m.notifOn);
        host.tap(700, 45);
        // The spot at (700, 45) opens no activity, starts no transition and does not mark the app
        // as rated.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertFalse(m.transition.started());
        assertFalse(main.game.ratedApp);
        host.tap(577.41f, 437);
        // The rate spot opens the store page with a VIEW intent and sets ratedApp, leaving the
        // toggles as set above.
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jake.adventure.superworld", store.getDataString());
        assertTrue(main.game.ratedApp);
        assertTrue(m.musicOn && !m.soundOn && !m.notifOn);
    }

    @Test
    public void exitAsksAndSetsAReminder() {
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("Exit: Are you sure?", host.dialogText());
        // The exit dialog halts menu updates; the negative button or a cancel resumes them.
        assertFrozen(true);
        host.click(AlertDialog.BUTTON_NEGATIVE);
        assertFrozen(false);
        host.frames(30);
        host.key(KeyEvent.KEYCODE_BACK);
        host.dialog().cancel();
        assertFrozen(false);
        host.frames(30);
        host.key(KeyEvent.KEYCODE_BACK);
        host.click(AlertDialog.BUTTON_POSITIVE);
        host.frames(1);
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Confirming schedules exactly one alarm and finishes the activity.
        assertTrue(host.app.isFinishing());
    }

    @Test
    public void exitWithNotificationsOffSetsNoReminder() {
        // With notifications off, confirming the exit schedules no alarm.
        main.menu.notifOn = false;
        host.key(KeyEvent.KEYCODE_BACK);
        host.click(AlertDialog.BUTTON_POSITIVE);
        host.frames(1);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(host.app.isFinishing());
    }

    @Test
    public void dialogPausesUpdatesUntilButtonOrCancel() {
        swipe(600, 350, false);
        host.until(() -> main.menu.menuPos == -400, 120);
        // The world at -400 answers this tap with a dialog, which is used here to test freezing.
        host.tap(400, 230);
        assertNotNull(host.dialog());
        assertFrozen(true);
        host.click(AlertDialog.BUTTON_POSITIVE);
        assertFrozen(false);
        host.tap(400, 230);
        assertFrozen(true);
        host.dialog().cancel();
        assertFrozen(false);
    }

    // A finger drags the carousel from x to toX in 5 frames; unless flung, it rests there 10 frames
    // before lifting, which leaves no speed to fling with.
    private void swipe(float x, float toX, boolean fling) {
        host.down(x, 230);
        host.frames(1);
        for (int i = 1; i <= (fling ? 5 : 15); i++) {
            // Math.min(i, 5) / 5 spreads the drag over five frames, and later steps repeat toX.
            // For example, 600 to 350 gives 550, 500, 450, 400 and 350.
            host.drag(x + (toX - x) * Math.min(i, 5) / 5, 230);
            host.frames(1);
        }
        host.up(toX, 230);
        host.frames(1);
    }

    private void openGrid() {
        host.tap(400, 230);
        settle(Menu.LEVEL);
    }

    private void settle(int screen) {
        // Waits up to 300 frames for the screen and for the transition to finish, then 60 more
        // frames before the next input.
        host.until(() -> screen() == screen && !main.menu.transition.started(), 300);
        host.frames(60);
    }

    private int screen() {
        // screen is private in Menu, so Host.read fetches it by reflection.
        return Host.<Integer>read(Menu.class, "screen", main.menu);
    }

    // The menu's updates, which turn the glow each frame, stop while a dialog is open.
    private void assertFrozen(boolean frozen) {
        // One frame first lets the click or cancel take effect; the rotation is then compared
        // across two more frames.
        host.frames(1);
        float rot = main.menu.glowRot;
        host.frames(2);
        assertEquals(frozen, rot == main.menu.glowRot);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
    }
}
