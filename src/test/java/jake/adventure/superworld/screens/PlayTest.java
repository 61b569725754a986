package jake.adventure.superworld.screens;

import android.app.AlertDialog;
import android.content.Intent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.LevelTest;
import jake.adventure.superworld.Main;
import jake.adventure.superworld.entities.Platform;
import jake.adventure.superworld.entities.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Level 0 (levels/level0.tmx): 54x8 tiles of 70 px, ground top at y 140, spawn at x 77.5. */
public class PlayTest extends LevelTest {

    @Test
    public void playsLevelZero() {
        // Coins are worth more with the second Coins tier (0.5: 150 each), whatever the Magnet's.
        main.menu.itemUnlock[Menu.COIN] = 2;
        main.menu.itemUnlock[Menu.MAGNET] = 1;
        playLevel(0);
        Game g = main.game;
        Player p = main.player;
        OrthographicCamera cam = main.camHandler.getCam();
        assertEquals(Game.GRASS, g.levelType);
        assertSame(main.assets.map.getTileSets().getTile(25).getTextureRegion(), g.platformTextureR[0]);
        assertTrue(main.assets.activeMusic.isPlaying());
        assertEquals(400, cam.position.x, 0);

        // Over the three coins to below the coin box, which a jump hits.
        hold(g.rightCirc, 100);
        assertEquals(450, g.score);
        assertTrue(cam.position.x > 500);
        hold(g.upCirc, 1);
        host.frames(40);
        assertEquals(600, g.score);
        assertEquals(140, p.boundingBox.y, 0);

        // A tap jumps, a held jump goes higher, a second tap in the air jumps again.
        place(150, 140);
        assertTrue(peak(1) < 230);
        assertTrue(peak(30) > 280);
        hold(g.upCirc, 1);
        host.frames(15);
        hold(g.upCirc, 1);
        assertTrue(p.velocityY > 400);

        // Onto the coin box, the spring, the treasure, the lift over the lethal water.
        place(575, 360);
        host.frames(20);
        assertEquals(330, p.boundingBox.y, 0);
        assertTrue(p.onGround);

        place(850, 250);
        host.until(() -> p.velocityY > 800, 30);
        host.frames(30);
        assertTrue(cam.position.y > 280 && cam.position.y <= 320);
        place(930, 140);
        hold(g.rightCirc, 30);
        assertEquals(1100, g.score);

        place(lift().boundingBox.x + 50, 150);
        float carried = 0;
        for (int i = 0; i < 30; i++) {
            float x = p.boundingBox.x;
            host.frames(1);
            carried += Math.abs(p.boundingBox.x - x);
        }
        assertTrue(carried > 20);
        assertEquals(140, p.boundingBox.y, 0);

        place(3740, 140);
        host.frames(120);
        assertEquals(54 * 70 - 400, cam.position.x, 1);
    }

    /** The platform moving over the lethal water, 2590 to 2870. */
    private Platform lift() {
        for (Object o : main.game.objects) if (o instanceof Platform && ((Platform) o).horizontal) return (Platform) o;
        return null;
    }

    /** The highest the player's feet get in a second, the jump button held for the first frames. */
    private float peak(int frames) {
        Circle up = main.game.upCirc;
        host.down(up.x, up.y);
        float max = 0;
        for (int i = 0; i < 60; i++) {
            if (i == frames) host.up(up.x, up.y);
            host.frames(1);
            max = Math.max(max, main.player.boundingBox.y);
        }
        return max;
    }

    @Test
    public void tilesOfLevelZero() {
        playLevel(0);
        Game g = main.game;
        Player p = main.player;
        TiledMapTileLayer map = g.mapLayer;
        assertTrue(g.th.tileContainsProperty(0, 0, "blocked"));
        assertFalse(g.th.tileContainsProperty(-1, 0, "blocked"));
        assertFalse(g.th.tileContainsProperty(54, 0, "blocked"));
        assertFalse(g.th.tileContainsProperty(-10f, 10f, "blocked"));
        assertFalse(g.th.tileContainsProperty(0, 5, "blocked"));
        assertTrue(g.th.tileContainsProperty(g.waterLayer, 37, 1, "lethal"));
        assertFalse(g.th.tileContainsProperty(g.waterLayer, 32, 1, "lethal"));

        // Weak tiles (16-17, 1) under destructible ones (16-17, 3).
        place(1130, 140);
        host.frames(40);
        assertFalse(g.th.tileContainsProperty(16, 1, "blocked"));
        assertEquals(70, p.boundingBox.y, 0);
        place(1200, 140);
        hold(g.upCirc, 30);
        assertNull(map.getCell(17, 3).getTile());
        assertEquals(50, g.score);

        // The lock of colour 0 at (50, 2) blocks until the key at (21, 5), up the ladder (19, 2-5).
        place(3420, 140);
        hold(g.rightCirc, 30);
        assertEquals(3460, p.boundingBox.x, 0);
        place(1340, 140);
        hold(g.upCirc, 80);
        assertEquals(364, p.boundingBox.y, 0);
        hold(g.rightCirc, 45);
        assertEquals(350, p.boundingBox.y, 0);
        assertTrue(p.keyObtained[0]);
        assertEquals(1, g.starsCollected);
        place(3420, 140);
        hold(g.rightCirc, 30);
        assertNull(map.getCell(50, 2).getTile());
        assertFalse(p.keyObtained[0]);
        assertEquals(2, g.starsCollected);

        // Water at (32-33, 1), lethal water at (37-40, 1).
        place(2300, 80);
        host.frames(2);
        assertTrue(p.inWater);
        host.until(() -> lift().boundingBox.x > 2700, 300);
        place(2520, 140);
        int lives = p.lives;
        host.down(g.rightCirc.x, g.rightCirc.y);
        host.until(() -> p.lives < lives, 60);
        host.up(g.rightCirc.x, g.rightCirc.y);
        assertTrue(p.alive);
        assertTrue(g.redOverlayT > 0);
        assertTrue(p.boundingBox.x < 37 * 70);

        g.overlay.start(Game.RESTART);
        host.until(() -> !g.overlay.started(), 120);
        for (int[] c : new int[][] {{16, 1}, {17, 3}, {21, 5}, {22, 5}, {50, 2}, {51, 2}}) {
            assertNotNull(map.getCell(c[0], c[1]).getTile());
        }
        assertEquals(0, g.starsCollected);
        assertEquals(3, p.lives);
    }

    @Test
    public void losesLivesThenIsSavedOrRestarts() {
        playLevel(0);
        Game g = main.game;
        Player p = main.player;
        // In the ghost's reach, it keeps touching the player.
        place(3370, 140);
        host.until(() -> p.lives == 2, 120);
        assertTrue(g.redOverlayT > 0);
        int hurt = host.frame;
        host.until(() -> p.lives == 1, 200);
        assertTrue(host.frame - hurt >= 60);
        host.until(() -> !p.alive, 200);
        host.until(() -> p.saveMe, 60);

        // The save-me buttons: coins at (178-408, 134-217), a video at (448-616, 134-217).
        host.tap(290, 175);
        assertEquals("Whoops: Not enough coin - Cost 10000", host.dialogText());
        host.click(AlertDialog.BUTTON_POSITIVE);
        g.score = 12000;
        host.tap(290, 175);
        assertEquals(2000, g.score);
        assertTrue(p.alive);
        assertEquals(1, p.lives);

        drown();
        host.tap(530, 175);
        assertTrue(p.alive);
        assertEquals(1, p.lives);
        // Within a second of the last video, the ads cap the next one.
        drown();
        host.tap(530, 175);
        assertTrue(p.saveMe);

        assertFalse(interstitialShown());
        host.until(() -> p.alive, 240);
        assertEquals(3, p.lives);
        assertEquals(77.5, p.boundingBox.x, 0);
        assertTrue(interstitialShown());
    }

    private static boolean interstitialShown() {
        return ShadowLog.getLogsForTag("ADVERT").stream().anyMatch(l -> l.msg.endsWith("Show Interstitial"));
    }

    // Back on its feet, into lethal water on the last life: the die animation, then the save-me countdown.
    private void drown() {
        host.frames(10);
        place(lift().boundingBox.x < 2660 ? 2830 : 2595, 80);
        assertFalse(main.player.alive);
        host.until(() -> main.player.saveMe, 60);
    }

    @Test
    public void finishesLevels() {
        playLevel(0);
        Game g = main.game;
        Player p = main.player;
        // A shield and the star at (3, 2) on the way to the door at (52-53, 2).
        p.getPowerUp(2);
        place(200, 140);
        hold(g.rightCirc, 20);
        assertEquals(1, g.starsCollected);
        door(3680);
        assertEquals(1, main.menu.starsCollected[0]);
        assertTrue(main.menu.levelUnlocked[1]);
        assertEquals(1, g.savedPowerUp[2]);
        assertFalse(g.showRatePrompt);

        tapVictory(g.restartCircle);
        assertEquals(0, g.level);
        door(3680);
        assertEquals(1, main.menu.starsCollected[0]);
        tapVictory(new Circle(g.fbRect.x + 130, g.fbRect.y + 26, 1));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host.app).getNextStartedActivity().getAction());

        // Next: levels 1 and 2 of the same world, with the door at (17-18, 2); level 2's victory asks for a rating.
        Set<Music> music = new HashSet<>();
        music.add(main.assets.activeMusic);
        for (int l = 1; l <= 2; l++) {
            tapVictory(g.nextCircle);
            assertEquals(l, g.level);
            assertEquals(Game.GRASS, g.levelType);
            door(1230);
        }
        assertTrue(g.showRatePrompt);
        host.tap(400, 139);
        assertEquals("market://details?id=jake.adventure.superworld", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertTrue(g.ratedApp);

        // Next after a world's last level opens the next world's first, with its platforms and music.
        int[][] worlds = {{8, Game.DESERT, 56}, {16, Game.DUNGEON, 45}, {24, Game.ICE, 50}};
        for (int[] w : worlds) {
            g.level = w[0] - 1;
            tapVictory(g.nextCircle);
            assertEquals(w[0], g.level);
            assertEquals(w[1], g.levelType);
            assertSame(main.assets.map.getTileSets().getTile(w[2]).getTextureRegion(), g.platformTextureR[0]);
            music.add(main.assets.activeMusic);
            door(1230);
        }
        assertEquals(4, music.size());
        assertEquals(1, g.savedPowerUp[2]);
        assertFalse(g.showRatePrompt);
        tapVictory(g.menuCircle);
        host.until(() -> main.screen == Main.MENU, 60);
    }

    @Test
    public void eachLevelOpensAsItselfInItsWorld() {
        int[] types = {Game.GRASS, Game.DESERT, Game.DUNGEON, Game.ICE};
        for (int l = 0; l < 32; l++) {
            main.game.loadLevel(l);
            assertEquals(l, main.game.level);
            assertEquals(types[l / 8], main.game.levelType);
        }
    }

    @Test
    public void playsALevelWithoutWater() {
        playLevel(0);
        Game g = main.game;
        // A map may leave the water layer out, and loadLevel leaves waterLayer null then.
        g.waterLayer = null;
        hold(g.rightCirc, 30);
        assertTrue(main.player.boundingBox.x > 200);
        assertTrue(main.player.alive);
    }

    /** Walks into the door at x and waits for the victory screen's buttons. */
    private void door(float x) {
        place(x, 140);
        host.until(() -> main.game.victoryScreen, 5);
        host.until(() -> main.game.victoryAlpha >= 1, 70);
    }

    private void tapVictory(Circle button) {
        host.tap(button.x, button.y);
        host.until(() -> !main.game.overlay.started() && main.transitionAlpha == 0, 120);
    }

    @Test
    public void powerUpSlotsStackFromTheTop() {
        Game g = main.game;
        g.savedPowerUp[2] = 1;
        g.getPowerUp(0, true);
        g.getPowerUp(2, true);
        assertEquals("350 - 280 - ", slots(g));
        g.getPowerUp(3, true);
        assertEquals("350 - 280 210 ", slots(g));
        g.getPowerUp(2, false);
        assertEquals(0, g.powerUpGained[2]);
        assertEquals("350 - 280 210 ", slots(g));
        g.getPowerUp(0, false);
        assertEquals("- - 350 280 ", slots(g));
        g.getPowerUp(2, false);
        assertEquals("- - - 350 ", slots(g));
    }

    // Each HUD slot's y where it shows (x 20), or - where it is hidden.
    private static String slots(Game g) {
        StringBuilder s = new StringBuilder();
        for (Rectangle r : g.powerUpBtnRect) s.append(r.x == 20 ? String.valueOf((int) r.y) : "-").append(' ');
        return s.toString();
    }
}
