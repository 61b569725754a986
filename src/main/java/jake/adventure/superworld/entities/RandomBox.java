/*
 * Bonus box at a map object's position that bounces up once when hit and drops a RandomItem when
 * it lands. Each update runs the bounce before the idle animation. hit starts the bounce, and draw
 * shows the depleted sprite once the single hit is spent.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

public class RandomBox extends DynamicObject {

    float delta, velocity, offsetY, frameT, frameCD;
    TextureRegion texture;
    boolean boxJumping, depleted;
    public Rectangle boundingBox = new Rectangle();
    int value = 1;
    int frame = 6;

    public RandomBox(Game game, MapObject mo) {
        super(game);
        Rectangle r = ((RectangleMapObject)mo).getRectangle();
        boundingBox.set(r.x, r.y, 70, 70);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        animate();
        updateFrame();
    }

    /**
     * frame starts at 6 with no cooldown, so it wraps to 0 at once. Frames 0 to 6 then advance
     * every 0.08 s and frame 6 holds for 2 s, which needs seven randomBoxR entries.
     */
    void updateFrame() {
        frameCD -= delta;
        if (frameCD < 0) {
            frameT -= delta;
            if (frameT < 0) {
                frame++;
                frameT = 0.08f;
                if (frame == 6)
                    frameCD = 2f;
                if (frame > 6) {
                    frame = 0;
                }
            }
        }
    }

    void animate() {
        if (boxJumping) {
            offsetY += velocity * delta;
            // Gravity of 1500 per second squared against a launch speed of 200 lifts the box about
            // 13 pixels in roughly 0.13 s.
            velocity -= (60*delta) * 25;
            if (offsetY < 0) {
                offsetY = 0;
                boxJumping = false;
                // The item spawns only on landing, at the box's horizontal centre and half a
                // powerCannonR height below its top edge.
                g.objects.add(new RandomItem(g, boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height-a.getTextureHeight(a.powerCannonR)/2));
            }
        }
    }

    public void hit() {
        // value starts at 1, so only the first hit while the box is resting counts. depleted is
        // set at once, so the depleted sprite is the one that bounces.
        if (value > 0 && offsetY <= 0) {
            value--;
            if (value <= 0)
                depleted = true;
            g.playSound(a.power_hitS, 1);
            velocity = 200;
            boxJumping = true;
        }
    }

    @Override
    public void draw() {
        if (depleted) {
            b.draw(a.randomBoxDepletedR, boundingBox.x, boundingBox.y+offsetY);
        } else {
            b.draw(a.randomBoxR[frame], boundingBox.x, boundingBox.y+offsetY);
        }
    }

    @Override
    public void drawDebug() {
    }
}
