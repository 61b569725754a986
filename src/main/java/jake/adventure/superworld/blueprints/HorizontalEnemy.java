/*
 * Base for enemies that patrol back and forth along x between startPoint and endPoint, and that
 * tumble away under gravity once knocked out. When flying, update advances the knocked-out flight
 * and deactivates the enemy once it leaves the camera area. Otherwise update computes this frame's
 * signed step in actualSpeed and checks player contact, and moveHorizontal then applies that step,
 * so update has to run first each frame. updateVelocity is another way to compute the step, one
 * that eases the speed near either end. update stores delta, and the other methods read it from
 * there.
 */
package jake.adventure.superworld.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.screens.Game;

public class HorizontalEnemy extends DynamicObject {

    public int frame;
    public float frameT;
    public boolean shell, moveRight, moveUp, flying, solid;
    public float speed, actualSpeed, velocityY, startPoint, endPoint, delta;
    public float rotation, rotationSpd, flightVelX, flightVelY;

    String type;

    public Rectangle boundingBox = new Rectangle();

    public HorizontalEnemy (Game game, MapObject obj) {
        super(game);
    }

    public void update(float delta) {

        this.delta = delta;

        if (flying) {

            updateFlight();
            checkOutOfBounds();

        } else {

            // Signed step for this frame: speed 100 at delta 0.016 gives 1.6 to the right or -1.6
            // to the left.
            actualSpeed = (moveRight?1:-1) * (speed * delta);

            checkPlayerHorizontalCollision();
        }
    }

    public void updateDeathAnimation () {
        //death animation velocity
        velocityY -= delta*60 * 15.0f;
        // Gravity of 900 units per second squared (delta*60*15) pulls velocityY down on each call,
        // and the box keeps falling until it is below y = -200.
        boundingBox.y += velocityY * delta;

        //remove if out of screen bounds
        if (boundingBox.y < -200) active = false;
    }

    public void updateVelocity () {

        float end = dst(endPoint);
        float start = dst(startPoint);

        float slowDownSize = 35;

        float percentage = 1.0f;

        // Within 35 units of an end, speed scales by distance/35, floored at 40%: 14 units away
        // gives 0.4 and 28 gives 0.8. When both ends are close, the endPoint check wins.
        if (end < slowDownSize) {

            percentage = Math.max(0.4f, end / slowDownSize);

        } else if (start < slowDownSize) {

            percentage =  Math.max(0.4f, start / slowDownSize);
        }

        actualSpeed = (moveRight?1:-1) * (delta * speed) * percentage;
    }

    /**
     * Same 900 per second squared gravity as the death animation, applied to flightVelY, with spin
     * added from rotationSpd.
     */
    void updateFlight () {

        flightVelY -= delta*60 * 15.0f;

        boundingBox.x += delta*flightVelX;
        boundingBox.y += flightVelY*delta;

        drawOrder = 0;

        rotation += rotationSpd*delta;
    }

    //get distance from endPoint/startPoint
    public float dst (float x) {

        return Math.abs(boundingBox.x - x);
    }

    /**
     * Applies the step already computed in actualSpeed and clamps at the patrol ends, reversing
     * direction there. Any overshoot is dropped, so the enemy sits exactly on startPoint or
     * endPoint for that frame.
     */
    public void moveHorizontal () {

        if (!flying) {

            if (moveRight) {

                boundingBox.x += actualSpeed;

                if (boundingBox.x >= endPoint) {
                    boundingBox.x = endPoint;
                    moveRight = false;
                }

            } else {

                boundingBox.x += actualSpeed;

                if (boundingBox.x <= startPoint) {
                    boundingBox.x = startPoint;
                    moveRight = true;
                }
            }
        }
    }

    /**
     * With velocity 1 this launches the enemy upward at 600–800, sideways at 800–1000 with spin
     * 500–700. The sideways sign is positive when the enemy's centre is right of playerPos, so it
     * flies away from the player. Setting solid to false stops further contact checks.
     */
    public void destroyed (float velocity, float playerPos) {

        flightVelY = (MathUtils.random(200)+600)*velocity;
        flightVelX = ((boundingBox.x + boundingBox.width/2) > playerPos?1:-1) * (MathUtils.random(200)+800)*velocity;
        rotationSpd = (MathUtils.random(-100, 100)+600)*velocity;

        flying = true;
        solid = false;

        drawOrder = 0;
    } // call when enemy is 'destroyed'

    //remove if far outside the camera view
    private void checkOutOfBounds () {

        // Deactivates once the box corner is more than 200 units past any edge of the camera view;
        // with an 800-wide view centred at x = 1000, x must stay within 400..1600.
        if (boundingBox.x < g.camHandler.getCam().position.x-g.camHandler.getCam().viewportWidth/2-200 ||
                boundingBox.x > g.camHandler.getCam().position.x+g.camHandler.getCam().viewportWidth/2+200 ||
                boundingBox.y > g.camHandler.getCam().position.y+g.camHandler.getCam().viewportHeight/2+200 ||
                boundingBox.y < g.camHandler.getCam().position.y-g.camHandler.getCam().viewportHeight/2-200 ) {

            active = false;
        }

    }

    public void hit () {


    }

    /**
     * Contact counts only while solid. While the player has invincibility time left, this enemy is
     * knocked away instead of killing the player.
     */
    public void checkPlayerHorizontalCollision() {

        //player collision
        if (Intersector.overlaps(boundingBox, g.player.boundingBox) && solid) {

            if (g.player.powerUpInvinsibleT > 0) {

                destroyed(1, g.player.skel.getX());

            } else {

                g.player.died(false);
            }

        }
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }
}
