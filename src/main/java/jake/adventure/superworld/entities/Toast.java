package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

/**
 * Spring. A player falling onto it is launched upward at force; Player plays the sound and calls
 * hit(), which makes the coil squash and wobble back.
 */
public class Toast extends DynamicObject {

    static final float BOUNCE_TIME = 0.5f;

    public Rectangle boundingBox = new Rectangle();
    /**
     * Upward speed given to the player: 900 at 1500 per second squared of gravity rises about 270
     * pixels, near four 70-pixel tiles.
     */
    public float force = 900;
    float WIDTH = 60, HEIGHT = 35;
    float bounceT, scaleY = 1;
    float delta;

    public Toast(Game game, MapObject mo) {
        super(game);
        Rectangle r = ((RectangleMapObject)mo).getRectangle();
        // Centred on the rectangle's first tile, standing on its bottom.
        boundingBox.set(r.x+game.mapLayer.getTileWidth()/2-WIDTH/2, r.y, WIDTH, HEIGHT);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        if (bounceT > 0) {
            bounceT -= delta;
            if (bounceT < 0)
                bounceT = 0;
        }
        // A hit starts the coil at half height; it then swings around 1 with a shrinking swing,
        // about four swings a second, and is back to 1 after BOUNCE_TIME.
        scaleY = 1-0.5f*(bounceT/BOUNCE_TIME)*MathUtils.cos((BOUNCE_TIME-bounceT)*25);
    }

    public void hit() {
        bounceT = BOUNCE_TIME;
    }

    @Override
    public void draw() {
        // The coil stands on the box bottom and the board rides on top of it.
        float cx = boundingBox.x+boundingBox.width/2;
        float coilH = a.getTextureHeight(a.springR)*scaleY;
        b.draw(a.springR, cx-a.getTextureWidth(a.springR)/2, boundingBox.y, a.getTextureWidth(a.springR), coilH);
        b.draw(a.springBoardR, cx-a.getTextureWidth(a.springBoardR)/2, boundingBox.y+coilH);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
