package jake.adventure.superworld;

import com.badlogic.gdx.math.Circle;

/** A level in play: the player set down somewhere and driven by the on-screen buttons. */
public abstract class LevelTest extends AppTest {

    /** Puts the player's feet at x, y, at rest, and draws a frame so its skeleton follows. */
    protected void place(float x, float y) {
        main.player.boundingBox.setPosition(x, y);
        main.player.velocityY = 0;
        host.frames(1);
    }

    /** A finger on a button of the game (main.game.rightCirc, upCirc, ...) for n frames, then lifted. */
    protected void hold(Circle button, int n) {
        host.down(button.x, button.y);
        host.frames(n);
        host.up(button.x, button.y);
        host.frames(1);
    }
}
