/*
 * Abstract base for per-frame game objects. The constructor copies the game's asset holder, sprite
 * batch and debug shape renderer into protected fields so subclasses can draw with them, and it
 * starts the object as active.
 */
package jake.adventure.superworld.blueprints;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import jake.adventure.superworld.screens.Game;
import jake.adventure.superworld.utils.Assets;

public abstract class DynamicObject {

    protected Assets a;
    protected Game g;

    protected SpriteBatch b;
    protected ShapeRenderer debug;

    /**
     * Subclasses set this to false to retire themselves, as the enemies and the coin below do once
     * they are off screen or finished.
     */
    public boolean active;
    public abstract void update(float delta);
    public abstract void draw();
    public abstract void drawDebug();

    /**
     * Destroyed enemies set this to 0 and coins set it to -1.
     */
    public int drawOrder;

    public DynamicObject (Game game) {

        this.g = game;
        this.a = game.a;
        this.b = game.b;
        this.debug = game.debug;

        active = true;
    }
}
