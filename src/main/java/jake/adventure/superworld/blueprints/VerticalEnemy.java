/*
 * Base for enemies that bounce vertically off startPoint and that are knocked into a spinning,
 * falling flight when hit. update only runs the flight and the off-screen check, and only once
 * destroyed has set flying. Subclasses add their own behaviour around super.update, and they call
 * moveGravity and checkPlayerCollision as helpers.
 */
package jake.adventure.superworld.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.screens.Game;

public class VerticalEnemy extends DynamicObject {

    public int frame;
    public float frameT;
    public float jumpSpeed;
    public boolean shell, moveUp, flying;
    /**
     * Whole-number step; Canon fills it with a rounded-up speed*delta.
     */
    public int actualSpeed;
    public float speed, velocityY, startPoint, endPoint, delta;
    public float rotation, rotationSpd, flightVelX, flightVelY;

    public boolean affectedByGravity;

    public boolean collidable;

    String type;

    public Rectangle boundingBox = new Rectangle();

    public VerticalEnemy(Game game, MapObject obj) {
        super(game);

        collidable = true;
    }

    /**
     * Velocity drops by 120*delta and position advances by 4*velocityY*delta. On reaching
     * startPoint the box snaps there and is relaunched with jumpSpeed, so the enemy keeps bouncing
     * off that floor.
     */
    protected void moveGravity () {

        velocityY -= delta*4 * 30.0f;
        boundingBox.y += velocityY * delta*4;

        if (boundingBox.y <= startPoint) {

            boundingBox.y = startPoint;
            velocityY = jumpSpeed;
        }
    }

    public void update (float delta) {

        this.delta = delta;

        if (flying) {

            updateFlight();
            checkOutOfBounds();

        }
    }

    void updateFlight () {

        flightVelY -= delta*60 * 15.0f;

        boundingBox.x += delta*flightVelX;
        boundingBox.y += flightVelY*delta;

        rotation += rotationSpd*delta;
    }


    /**
     * Same launch as the horizontal enemy: with velocity 1 it goes upward at 600–800, sideways at
     * 800–1000 away from playerPos, with spin 500–700.
     */
    public void destroyed (float velocity, float playerPos) {

        flightVelY = (MathUtils.random(200)+600)*velocity;
        flightVelX = ((boundingBox.x + boundingBox.width/2) > playerPos?1:-1) * (MathUtils.random(200)+800)*velocity;

        drawOrder = 0;

        rotationSpd = (MathUtils.random(-100, 100)+600)*velocity;

        flying = true;
    }


    //remove if far outside the camera view
    private void checkOutOfBounds () {

        // Deactivates once the box is more than 200 units outside the camera view on either axis.
        if (boundingBox.x < g.camHandler.getCam().position.x-g.camHandler.getCam().viewportWidth/2-200 ||
                boundingBox.x > g.camHandler.getCam().position.x+g.camHandler.getCam().viewportWidth/2+200 ||
                boundingBox.y > g.camHandler.getCam().position.y+g.camHandler.getCam().viewportHeight/2+200 ||
                boundingBox.y < g.camHandler.getCam().position.y-g.camHandler.getCam().viewportHeight/2-200 ) {

            active = false;
        }
    }


    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }


    /**
     * Any overlap knocks this enemy away while the player is invincible, and otherwise kills the
     * player; unlike the horizontal enemy, no solid flag gates it.
     */
    protected void checkPlayerCollision () {

        //player collision
        if (Intersector.overlaps(boundingBox,g.player.boundingBox)) {

            if (g.player.powerUpInvinsibleT > 0) {

                destroyed(1, g.player.skel.getX());

            } else {

                g.player.died(false);
            }

        }

    }
}
