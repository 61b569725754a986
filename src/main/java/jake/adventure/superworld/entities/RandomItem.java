package jake.adventure.superworld.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

/**
 * Power-up from a random box. It rises out of the box behind it, then floats above it until the
 * player touches it and receives the power-up.
 */
public class RandomItem extends DynamicObject {

    static final float RISE_SPEED = 120;

    /**
     * One of Player's power-up ids: 1 weapon, 2 shield, 3 flash, 4 magnet, 5 sword, 6 life.
     */
    int id;
    TextureRegion texture;
    Rectangle boundingBox = new Rectangle();
    float posX, posY, targetY, floatDeg;
    boolean risen;
    float delta;

    public RandomItem(Game game, float x, float y) {
        super(game);
        id = MathUtils.random(1, 6);
        switch (id) {
            case 1:
                texture = a.powerCannonR;
                break;
            case 2:
                texture = a.powerShieldR;
                break;
            case 3:
                texture = a.powerSpeedR;
                break;
            case 4:
                texture = a.powerMagnetR;
                break;
            case 5:
                texture = a.powerSwordR;
                break;
            default:
                texture = a.powerHealthR;
                break;
        }
        // x and y are the item's centre. It starts hidden in the top of the box and rises by its
        // own height, so it ends up resting on the box.
        posX = x;
        posY = y;
        targetY = y+a.getTextureHeight(texture);
        // Drawn before the boxes so it comes out from behind one.
        drawOrder = -1;
        boundingBox.set(posX-a.getTextureWidth(texture)/2, posY-a.getTextureHeight(texture)/2,
                a.getTextureWidth(texture), a.getTextureHeight(texture));
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        if (!risen) {
            posY += RISE_SPEED*delta;
            if (posY >= targetY) {
                posY = targetY;
                risen = true;
            }
        } else {
            // Once out, it bobs 4 pixels up and down, one cycle every 2 s.
            floatDeg += delta*180;
            posY = targetY+MathUtils.sinDeg(floatDeg)*4;
        }
        boundingBox.setPosition(posX-boundingBox.width/2, posY-boundingBox.height/2);

        if (Intersector.overlaps(boundingBox, g.player.boundingBox)) {
            g.player.getPowerUp(id);
            active = false;
        }
    }

    @Override
    public void draw() {
        b.draw(a.powerGlowR, posX-a.getTextureWidth(a.powerGlowR)/2, posY-a.getTextureHeight(a.powerGlowR)/2);
        b.draw(texture, posX-a.getTextureWidth(texture)/2, posY-a.getTextureHeight(texture)/2);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
