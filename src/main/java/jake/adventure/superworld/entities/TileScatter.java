package jake.adventure.superworld.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

/**
 * One 23x23 piece of a broken tile. It starts where it sat in the tile, flies away from the tile's
 * centre, spins and falls. After frgDelay seconds it fades out and is then removed.
 */
public class TileScatter extends DynamicObject {

    static final float SIZE = 23;

    TextureRegion texture;
    float posX, posY, velX, velY, rotation, rotationSpd, alpha, delay;
    float delta;

    public TileScatter(Game game, int n, float x, float y, TextureRegion[] frgR, float frgDelay) {
        super(game);
        texture = frgR[n];
        posX = x;
        posY = y;
        delay = frgDelay;
        alpha = 1;
        // n runs row by row from the bottom left, so n%3 and n/3 give the column and row; -1..1
        // relative to the middle piece. Outer columns fly sideways, upper rows fly higher.
        int col = n%3-1;
        int row = n/3-1;
        velX = col*120+MathUtils.random(-40f, 40f);
        velY = 250+row*80+MathUtils.random(50f);
        rotationSpd = MathUtils.random(-360f, 360f);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        // Same gravity as a destroyed enemy: 900 per second squared.
        velY -= delta*60*15;
        posX += velX*delta;
        posY += velY*delta;
        rotation += rotationSpd*delta;

        if (delay > 0) {
            delay -= delta;
        } else {
            // The fade takes 0.5 s.
            alpha -= delta*2;
            if (alpha < 0) {
                alpha = 0;
                active = false;
            }
        }
    }

    @Override
    public void draw() {
        b.setColor(1, 1, 1, alpha);
        b.draw(texture, posX, posY, SIZE/2, SIZE/2, SIZE, SIZE, 1, 1, rotation);
        b.setColor(1, 1, 1, 1);
    }

    @Override
    public void drawDebug() {
    }
}
