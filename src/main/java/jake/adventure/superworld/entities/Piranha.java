/*
 * Enemy fish that leaps up from the bottom of a map rectangle and falls back, tilting with its
 * vertical speed. The constructor turns the rectangle into a travel range and a launch speed.
 * update runs gravity, player contact and the two-frame swim animation only while flying is false.
 * draw derives the tilt from velocityY and picks a colour set by level type. Being destroyed adds
 * 50 points at the box centre and plays a hit sound.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.VerticalEnemy;
import jake.adventure.superworld.screens.Game;

public class Piranha extends VerticalEnemy {

    float rotation;
    float WIDTH = 35, HEIGHT = 35;
    int frame;
    float frameT;

    public Piranha(Game game, MapObject mo) {
        super(game, mo);
        Rectangle r = ((RectangleMapObject)mo).getRectangle();
        startPoint = r.y;
        // The top of the range sits one fish-sprite height below the rectangle's top edge.
        endPoint = r.y+r.height- a.getTextureHeight(a.fishR[0]);

        // Centres the 35-wide box on the first tile column; with 70-pixel tiles it starts at r.x +
        // 17.5.
        boundingBox.set(r.x+game.mapLayer.getTileWidth()/2-WIDTH/2, r.y, WIDTH, HEIGHT);
        float distance = endPoint - startPoint;
        affectedByGravity = true;
        drawOrder = -1;
        // Launch speed grows with the square root of the range: a 240-pixel range gives
        // sqrt(240*60) = sqrt(14400) = 120.
        jumpSpeed = (float)Math.sqrt(distance*60);
    }

    @Override
    public void destroyed(float velocity, float hitX) {
        super.destroyed(velocity, hitX);
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        g.playSound(a.enemy_hitS, 1);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!flying){
            moveGravity();
            checkPlayerCollision();
            updateFrame();

        }

    }

    void updateFrame() {
        // The animation advances with speed, not time. At velocityY 200 each update adds 0.1, so
        // the frame flips every second update, and near the peak, where velocityY is close to 0,
        // it almost stops.
        frameT += Math.abs(0.0005f * velocityY);
        if (frameT > 0.15f) {
            frameT = 0;
            frame++;
            if (frame > 1) {
                frame = 0;
            }
        }
    }

    @Override
    public void draw() {
        // Tilt follows velocityY. Rising at 40 gives -50 degrees, capped at 0. Falling at -100
        // gives -150, and -200 would give -210, so it is clamped at -180.
        if (velocityY > 0) {
            rotation = velocityY - 90;
            if (rotation > 0)
                rotation = 0;
        } else {
            rotation = velocityY * 0.6f - 90;
            if (rotation < -180)
                rotation = -180;
        }

        TextureRegion[] fishTexture = a.fishR;
        if (g.levelType == Game.DESERT) {
            fishTexture = a.fishRedR;
        } else if (g.levelType == Game.ICE) {
            fishTexture = a.fishTealR;
        }
        // Offsets and origin use the base fish texture's size for every colour. This centres the
        // sprite on the box and rotates it about its middle at 0.8 scale.
        b.draw(fishTexture[frame],
                boundingBox.x - a.getTextureWidth(a.fishR[0]) / 2 + boundingBox.width / 2,
                boundingBox.y - a.getTextureHeight(a.fishR[0]) / 2 + boundingBox.height / 2,
                a.getTextureWidth(a.fishR[0]) / 2, a.getTextureHeight(a.fishR[0]) / 2,
                a.getTextureWidth(a.fishR[0]), a.getTextureHeight(a.fishR[0]),
                0.8f, 0.8f, rotation);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }


}
