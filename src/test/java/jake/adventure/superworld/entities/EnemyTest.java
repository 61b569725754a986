/*
 * Plays level 0, with the player placed and buttons held through LevelTest. It checks each enemy's
 * behaviour, the player's shots and sword, power-ups from the random box, and how lives,
 * immortality, shield and the save-me offer react to deaths. Objects are found in
 * main.game.objects by class, and last picks the final match in list order. The SLOT table maps
 * power-up ids to HUD counters, and count uses it to compare what an item gives before and after
 * pick-up.
 */
package jake.adventure.superworld.entities;

import android.view.KeyEvent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.LevelTest;
import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.blueprints.HorizontalEnemy;
import jake.adventure.superworld.blueprints.VerticalEnemy;
import jake.adventure.superworld.screens.Game;
import jake.adventure.superworld.utils.Assets;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

/** Level 0 (levels/level0.tmx), which holds one of each enemy. */
public class EnemyTest extends LevelTest {

    /** The HUD slot of each power-up id: flash 0, magnet 1, shield 2, sword 3. */
    private static final int[] SLOT = {-1, -1, 2, 0, 1, 3};

    @Test
    public void enemiesMoveHurtAndAreStomped() {
        playLevel(0);
        Game g = main.game;
        Player p = main.player;
        // All but the barnacle (it stands and shoots) and the ghost (it waits for the player) move on their own.
        Map<DynamicObject, String> start = new HashMap<>();
        // Stores each boxed object's box as text, because box returns the live Rectangle, which
        // changes in place as the enemy moves.
        for (DynamicObject o : g.objects) if (box(o) != null) start.put(o, box(o).toString());
        // Level 0 holds eight boxed objects; six of their classes must move within 150 frames.
        assertEquals(8, start.size());
        Set<Class<?>> moved = new HashSet<>();
        for (int i = 0; i < 150; i++) {
            host.frames(1);
            // A class counts as moving once any of its objects' boxes differs from its starting
            // text.
            for (DynamicObject o : start.keySet()) if (!box(o).toString().equals(start.get(o))) moved.add(o.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(Turtle.class, Piranha.class, Trap.class, Lava.class, Flying.class, Froggie.class)), moved);

        // A stomped snail's shell blocks and does not hurt.
        Turtle snail = last(Turtle.class);
        // Landing on the snail from above turns it into a shell, gives 100 points and bounces the
        // player upward.
        stomp(snail.boundingBox);
        host.until(() -> snail.shell, 30);
        assertEquals(100, g.score);
        assertTrue(p.velocityY > 0);
        float shellX = snail.boundingBox.x;
        place(shellX - 60, 140);
        hold(g.rightCirc, 30);
        // Walking right for 30 frames from 60 px before the shell stops the player with its x at
        // shellX - 40; the shell stays put and no life is lost.
        assertEquals(shellX - 40, p.boundingBox.x, 0);
        assertEquals(shellX, snail.boundingBox.x, 0);
        assertEquals(3, p.lives);

        Froggie mouse = last(Froggie.class);
        stomp(mouse.boundingBox);
        host.until(() -> !mouse.solid, 30);
        // The second stomp adds another 100 points; the mouse stops being solid, then is removed
        // within 200 frames.
        assertEquals(200, g.score);
        host.until(() -> !g.objects.contains(mouse, true), 200);

        // The barnacle on the ledge shoots at a player in view; the ghost waits for one in its reach.
        place(1500, 140);
        // At x 1500 the player stands where the barnacle fires; a cannon ball gets up to 600
        // frames to appear.
        host.until(() -> last(CanonBall.class) != null, 600);

        Evil ghost = last(Evil.class);
        float ghostX = ghost.boundingBox.x;
        int lives = p.lives;
        // At x 3370 the ghost reaches the player: a life goes within 120 frames, and the ghost has
        // left the spot where it waited.
        place(3370, 140);
        host.until(() -> p.lives < lives, 120);
        assertNotEquals(ghostX, ghost.boundingBox.x);
    }

    /**
     * Returns the bounding box of the three boxed kinds, or null for any other object, which the
     * first test then leaves out.
     */
    private static Rectangle box(DynamicObject o) {
        return o instanceof HorizontalEnemy ? ((HorizontalEnemy) o).boundingBox
                : o instanceof VerticalEnemy ? ((VerticalEnemy) o).boundingBox
                : o instanceof Evil ? ((Evil) o).boundingBox : null;
    }

    /** Sets the player down just above an enemy, falling onto it. */
    private void stomp(Rectangle enemy) {
        // Five px in from the enemy's left edge and two px above its top, so the player lands on
        // it with the first frames of falling.
        place(enemy.x + 5, enemy.y + enemy.height + 2);
    }

    /**
     * Walks the whole list and keeps the last match, or returns null if there is none.
     */
    private <T> T last(Class<T> type) {
        T found = null;
        for (DynamicObject o : main.game.objects) if (type.isInstance(o)) found = type.cast(o);
        return found;
    }

    @Test
    public void shootsBulletsAndSlices() {
        main.player.bullets = 3;
        playLevel(0);
        Game g = main.game;
        Player p = main.player;
        // On the ledge facing the barnacle, whose cannon balls come straight at the player.
        place(1420, 350);
        host.until(() -> last(CanonBall.class) != null, 600);
        CanonBall ball = last(CanonBall.class);
        host.tap(g.shootCirc.x, g.shootCirc.y);
        // A shot spends one bullet; within 60 frames the incoming ball is hit and turns flying.
        assertEquals(2, p.bullets);
        host.until(() -> ball.flying, 60);

        host.frames(40);
        Canon barnacle = last(Canon.class);
        int score = g.score;
        host.key(KeyEvent.KEYCODE_F);
        assertEquals(1, p.bullets);
        host.until(() -> barnacle.flying, 60);
        // The F key fires as well; the hit barnacle flies off for 50 points and is removed within
        // 120 frames.
        assertEquals(score + 50, g.score);
        host.until(() -> !g.objects.contains(barnacle, true), 120);

        // In the air, level with the destructible tiles at (16-17, 3).
        place(1000, 140);
        host.frames(60);
        // The player first lands at x 1000, then is set 100 px higher in the air, level with the
        // destructible tiles.
        place(1000, 240);
        host.key(KeyEvent.KEYCODE_F);
        // The third bullet breaks tile (16, 3). With no bullets left, the attack button's target
        // alpha is 0.
        host.until(() -> g.mapLayer.getCell(16, 3).getTile() == null, 30);
        assertEquals(0, p.bullets);
        assertEquals(0, g.buttonTarAlpha[Game.B_ATK], 0);

        // Power-up 5 is the sword: F then makes a slicing projectile that spends no bullet and
        // still knocks the snail away.
        p.addPowerUp(5);
        Turtle snail = last(Turtle.class);
        place(snail.boundingBox.x - 80, 140);
        host.frames(60);
        host.key(KeyEvent.KEYCODE_F);
        assertTrue(last(PlayerProjectile.class).slice);
        assertEquals(0, p.bullets);
        host.until(() -> snail.flying, 30);
    }

    @Test
    public void powerUpsFromABoxAndTheirSlots() {
        playLevel(0);
        Game g = main.game;
        Player p = main.player;
        // A jump under the random box, then onto the box where its item rests.
        place(715, 140);
        // One frame of jump from x 715 hits the box from below, which releases a random item.
        hold(g.upCirc, 1);
        host.until(() -> last(RandomItem.class) != null, 60);
        RandomItem item = last(RandomItem.class);
        int before = count(item.id);
        place(715, 330);
        host.until(() -> !item.active, 10);
        // Standing on the box collects the item: id 1 adds five bullets, and every other id adds
        // one to its counter.
        assertEquals(before + (item.id == 1 ? 5 : 1), count(item.id));

        // Gives a shield (id 2, slot 2) and a magnet (id 4, slot 1).
        p.getPowerUp(2);
        p.getPowerUp(4);
        Music music = main.assets.activeMusic;
        int shields = g.powerUpGained[2];
        tapSlot(2);
        assertEquals(shields - 1, g.powerUpGained[2]);
        assertTrue(p.powerUpInvinsibleT > 9);
        // Using a shield spends one, sets invincibility above 9 and swaps the active music.
        assertNotSame(music, main.assets.activeMusic);
        Turtle snail = last(Turtle.class);
        int lives = p.lives;
        place(snail.boundingBox.x - 45, 140);
        hold(g.rightCirc, 20);
        assertEquals(lives, p.lives);
        // Walking into the snail under the shield costs no life and knocks the snail away.
        assertTrue(snail.flying);

        // The magnet pulls in the coins at (4-6, 2).
        tapSlot(1);
        assertTrue(p.powerUpMagnetT > 0);
        place(150, 140);
        host.until(() -> last(Coin.class) == null, 240);
    }

    private void tapSlot(int slot) {
        // Taps 25 px in from each edge of the slot rectangle's corner.
        Rectangle r = main.game.powerUpBtnRect[slot];
        host.tap(r.x + 25, r.y + 25);
    }

    /** What power-up id gives: bullets (1), lives (6), or the count in its HUD slot. */
    private int count(int id) {
        // Ids 1 and 6 read the player's bullets and lives; ids 2 to 5 go through SLOT, so id 3
        // reads powerUpGained[0].
        return id == 1 ? main.player.bullets : id == 6 ? main.player.lives : main.game.powerUpGained[SLOT[id]];
    }

    @Test
    public void randomItemGivesThePowerUpItShows() {
        playLevel(0);
        Assets a = main.assets;
        Player p = main.player;
        // The texture for ids 1 to 6, in order; item.texture must be the region at index id - 1.
        TextureRegion[] shown = {a.powerCannonR, a.powerShieldR, a.powerSpeedR, a.powerMagnetR, a.powerSwordR, a.powerHealthR};
        Set<Integer> ids = new HashSet<>();
        // Draws up to 300 random items until all six ids have come up; the bound keeps an unlucky
        // run of draws from looping forever.
        for (int i = 0; i < 300 && ids.size() < 6; i++) {
            RandomItem item = new RandomItem(main.game, 500, 300);
            assertSame(shown[item.id - 1], item.texture);
            if (ids.add(item.id)) {
                int before = count(item.id);
                p.boundingBox.setPosition(item.boundingBox.x, item.boundingBox.y);
                // With the player set on the item, update(0) collects it at once, with no frame
                // time passing.
                item.update(0);
                assertFalse(item.active);
                assertEquals(before + (item.id == 1 ? 5 : 1), count(item.id));
            }
        }
        assertEquals(6, ids.size());
    }

    @Test
    public void livesImmortalityShieldAndSaveMe() {
        playLevel(0);
        Player p = main.player;
        p.died(false);
        // A non-forced death costs a life and sets immortalTimer to 1; a second one while that
        // timer runs costs nothing.
        assertEquals(2, p.lives);
        assertEquals(1, p.immortalTimer, 0);
        p.died(false);
        assertEquals(2, p.lives);
        // died(true) ignores immortality and takes a life.
        p.died(true);
        assertEquals(1, p.lives);

        p.immortalTimer = 0;
        p.powerUpInvinsibleT = 5;
        p.died(false);
        // While powerUpInvinsibleT is above 0, only a forced death counts.
        assertEquals(1, p.lives);
        p.died(true);
        assertEquals(0, p.lives);
        assertFalse(p.alive);
        p.died(true);
        // Lives stay at 0 rather than going negative.
        assertEquals(0, p.lives);

        p.powerUpInvinsibleT = 0;
        p.saveMe = true;
        p.giveLife(1);
        // giveLife ends the save-me offer, and after one frame the player is alive again.
        assertFalse(p.saveMe);
        host.frames(1);
        assertTrue(p.alive);
        p.died(false);
        assertEquals(1, p.lives);
        p.immortalTimer = 0;
        p.died(false);
        assertFalse(p.alive);
        // Once immortality is cleared, a death on the last life kills the player and sets
        // velocityY to 300.
        assertEquals(300, p.velocityY, 0);
    }
}
