/*
 * Checks that progress written on pause is read back by a fresh Host: score, saved power-ups,
 * bullets, the rating flag, menu toggles, stars, unlocked levels and shop tiers. It also checks
 * how convertScore groups digits.
 */
package jake.adventure.superworld;

import jake.adventure.superworld.screens.Menu;

import org.junit.Test;

import static org.junit.Assert.*;

public class SaveTest extends AppTest {

    @Test
    public void progressSurvivesPauseAndNewStart() {
        Menu m = main.menu;
        // Defaults of a first start: all three toggles are on and only level 0 is unlocked.
        assertTrue(m.soundOn && m.musicOn && m.notifOn && m.levelUnlocked[0] && !m.levelUnlocked[1]);
        main.game.score = 123456;
        main.game.savedPowerUp[3] = 2;
        main.player.bullets = 7;
        main.game.ratedApp = true;
        m.soundOn = false;
        m.starsCollected[9] = 3;
        m.levelUnlocked[10] = true;
        m.itemUnlock[5] = 4;
        host.pause();
        host.destroy();

        // A new Host stands for a fresh app start; loading gets up to 3000 frames to reach the
        // menu.
        host = new Host();
        main = host.main;
        host.until(() -> main.screen == Main.MENU, 3000);
        m = main.menu;
        assertEquals(123456, main.game.score);
        // The score string is rebuilt on load, with a dot before every group of three digits.
        assertEquals("123.456", main.game.scoreString);
        assertArrayEquals(new int[]{0, 0, 0, 2}, main.game.savedPowerUp);
        assertEquals(7, main.player.bullets);
        assertTrue(main.game.ratedApp);
        assertTrue(!m.soundOn && m.musicOn && m.notifOn);
        assertEquals(3, m.starsCollected[9]);
        assertTrue(m.levelUnlocked[0] && m.levelUnlocked[10] && !m.levelUnlocked[1]);
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 4}, m.itemUnlock);
    }

    @Test
    public void scoreGetsDotsFromFiveDigits() {
        // Dots appear only from five digits on: 9999 stays plain, while 10000 becomes 10.000.
        assertEquals("0", main.convertScore(0));
        assertEquals("9999", main.convertScore(9999));
        assertEquals("10.000", main.convertScore(10000));
        assertEquals("1.234.567", main.convertScore(1234567));
    }
}
