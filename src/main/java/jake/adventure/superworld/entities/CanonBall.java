/*
 * A cannonball that flies in a straight line along its angle and kills the player on contact,
 * unless the player's invincibility timer is running, in which case it is knocked away in a
 * spinning arc. Each update first stores delta, then checks the camera bounds in both modes. In
 * straight mode it also moves, tests collision, measures distance and fades. Once knocked away,
 * only the flight velocity moves it, and leaving the camera view is the only way it deactivates.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

public class CanonBall extends DynamicObject {
    Circle boundingCircle = new Circle();
    float rotation;
    int color;

    float speed;
    float rotationSpd;
    float angle;
    float alpha;
    boolean fadeOut;
    float origX, origY;

    float flightVelX, flightVelY;
    boolean flying;

    static final int LEFT = 2;
    static final int RIGHT = 0;
    static final int UP = 1;

    int direction;

    public CanonBall(Game game, float cx, float cy, float speed, float rotation, float rotationSpd, float angle, int color) {
        super(game);

        this.speed = speed;
        this.rotation = rotation;
        this.rotationSpd = rotationSpd;
        this.angle = angle;
        this.color = color;
        alpha=1;

        // Start point is pushed 20 units along the firing angle from the spawn centre, so with
        // angle 90 origY is cy + 20; distance travelled is measured from here.
        origX = cx+ MathUtils.cosDeg(angle)*20;
        origY = cy+ MathUtils.sinDeg(angle)*20;

        // Hit radius is a sixth of the sprite width, so a 60-wide sprite gives radius 10.
        boundingCircle.set(origX, origY, a.getTextureWidth(a.bullet)/6f);
    }

    float delta;

    @Override
    public void update(float delta) {
        // The helpers take no arguments and read this field, so it must be set before any of them
        // run.
        this.delta=delta;

        // In flight the angle only spins the drawn sprite, because updateFlight ignores it; in
        // straight mode it is also the heading.
        if(flying)
            angle+=rotationSpd*delta;

        // This runs in both modes, so a knocked-away ball is deactivated once it leaves the view.
        checkOutOfBounds();

        if(flying) {
            updateFlight();
        } else {
            move();
            checkPlayerCollision();
            checkDistanceTraveled();
            updateAlpha();
        }
    }

    void updateFlight() {
        boundingCircle.x+=delta*flightVelX;
        boundingCircle.y+=delta*flightVelY;
    }

    private void updateAlpha() {
        if(fadeOut) {
            // Alpha drops by 5 per second, so a full fade takes 0.2 s.
            alpha-=delta*5f;
            if(alpha<0) {
                alpha=0;
                active=false;
            }
        }
    }

    private void checkDistanceTraveled() {
        // Past 400 units the fade starts, and the fadeOut flag also turns off player collision.
        if(distance(boundingCircle.x, boundingCircle.y, origX, origY)>400f) {
            fadeOut=true;
        }
    }

    float distance(float x1, float y1, float x2, float y2) {
        float dx = x1-x2;
        float dy = y1-y2;
        return (float) Math.sqrt((dx*dx) + (dy*dy));
    }

    private void checkOutOfBounds() {
        float camX = g.camHandler.getCam().position.x;
        float camY = g.camHandler.getCam().position.y;
        float camW = g.camHandler.getCam().viewportWidth;
        float camH = g.camHandler.getCam().viewportHeight;

        float bulletW = a.getTextureWidth(a.bullet);
        float bulletH = a.getTextureHeight(a.bullet);

        // The margin is one whole sprite size beyond each view edge: with camera x 500, width 800
        // and sprite width 40, the left limit is 60.
        if(boundingCircle.x < (camX - camW/2f)-bulletW
                || boundingCircle.x > (camX + camW/2f)+bulletW
                || boundingCircle.y > (camY + camH/2f)+bulletH
                || boundingCircle.y < (camY - camH/2f)-bulletH
                ) {
            active=false;
        }
    }

    void move() {
        boundingCircle.x+=speed*MathUtils.cosDeg(angle)*delta;
        boundingCircle.y+=speed*MathUtils.sinDeg(angle)*delta;
    }

    protected void checkPlayerCollision() {
        if(!fadeOut) {
            if(Intersector.overlaps(boundingCircle, g.player.boundingBox)) {
                // The first hit while invincible switches the ball to flying, and the flying
                // branch never checks collision again.
                if(g.player.powerUpInvinsibleT>0) {
                    destroyed(1, g.player.skel.getX());
                } else {
                    g.player.died(false);
                }
            }
        }
    }

    public void destroyed(float multi, float px) {
        // Vertical speed is 600 to 800 times multi; horizontal is 800 to 1000 times multi, pushed
        // away from px, so a ball at x 300 hit from px 250 goes right, and an equal x goes left.
        flightVelY = (600+MathUtils.random(200))*multi;

        int dir = -1;
        if(boundingCircle.x>px) {
            dir = 1;
        }

        flightVelX = dir*(800+MathUtils.random(200))*multi;
        flying=true;
    }

    @Override
    public void draw() {
        // The tint is reset right after the draw so later draws are not faded; the sprite is
        // centred on the circle and rotated about its middle.
        b.setColor(1, 1, 1, alpha);
        b.draw(a.bullet,
                boundingCircle.x-a.getTextureWidth(a.bullet)/2f,
                boundingCircle.y-a.getTextureHeight(a.bullet)/2f,
                a.getTextureWidth(a.bullet)/2f,
                a.getTextureHeight(a.bullet)/2f,
                a.getTextureWidth(a.bullet),
                a.getTextureHeight(a.bullet),
                1,
                1,
                angle);
        b.setColor(1,1,1,1);
    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
    }
}
