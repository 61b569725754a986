/*
 * A Spine-animated enemy that patrols a map rectangle and, when destroyed, tumbles off screen. The
 * constructor turns the rectangle into bounds for the box's corner and starts the enemy at one
 * end. Each frame, update stores delta and then takes one of two paths. While alive, move hovers
 * between the two upper corners or chases the player inside the area, and checkPlayerCollision
 * either kills the player or calls destroyed. Once destroyed sets flying, updateFlight applies
 * velocity and gravity until checkOutOfBounds deactivates it, and draw positions the skeleton from
 * the box.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

public class Evil extends DynamicObject {

    float WIDTH = 45;
    float HEIGHT = 45;

    /**
     * Collision box in world units; x and y are its bottom-left corner, and draw anchors the
     * skeleton to it.
     */
    Rectangle boundingBox = new Rectangle();

    Skeleton skel;
    AnimationState state;

    /**
     * Limits for the box's bottom-left corner. maxY is the rectangle's bottom edge and minY lies
     * three tiles below it, so with 32-unit tiles minY is rect.y - 96.
     */
    float minX;
    float maxX;
    float maxY;
    float minY;

    boolean moveRight;
    float speed;

    /**
     * Frame time cached by update, because move and updateFlight take no parameter.
     */
    float delta;
    boolean ghost, flying;

    /**
     * Set by destroyed; applied only by updateFlight.
     */
    float flightVelX;
    float flightVelY;

    float rotation;
    float rotationSpd;

    float alpha;

    public Evil(Game g, MapObject obj) {
        super(g);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();
        // The property is read as text. A missing or non-"true" value parses to false, so the
        // enemy starts at maxX.
        boolean left = Boolean.parseBoolean(obj.getProperties().get("startLeftSide", String.class));

        skel = new Skeleton(a.ghostData);
        state = new AnimationState(new AnimationStateData(a.ghostData));
        state.setAnimation(0, "idle", true);

        skel.setX(boundingBox.x + boundingBox.width/2f);
        skel.setY(boundingBox.y + boundingBox.height/2f);
        skel.findBone("root").setScaleX(0.8f);
        skel.findBone("root").setScaleY(0.8f);

        minX = rect.x;
        // WIDTH is subtracted so the right edge stays inside the rectangle: with rect.x=100 and
        // width=300, maxX=355.
        maxX = rect.x+rect.width-WIDTH;
        maxY = rect.y;
        minY = maxY - g.mapLayer.getTileHeight()*3;

        boundingBox.y = rect.y;
        if(left) {
            boundingBox.x = minX;
            moveRight = true;
        } else {
            boundingBox.x = maxX;
            moveRight = false;
        }
        boundingBox.setHeight(HEIGHT);
        boundingBox.setWidth(WIDTH);
        // Speed grows by 2 per level and is capped: level 10 gives 200, and level 20 or higher
        // gives 220.
        speed = g.level*2+180;
        if(speed > 220) {
            speed = 220;
        }
    }

    void move() {
        float px = g.player.skel.getX();
        float py = g.player.skel.getY();

        float cx = boundingBox.x + boundingBox.width/2;
        float cy = boundingBox.y + boundingBox.height/2;

        // Movement runs only while the box is within the bounds; the clamps at the end keep it
        // there.
        if(boundingBox.x >= minX && boundingBox.x <= maxX && boundingBox.y <= maxY && boundingBox.y >= minY) {
            // Distances from the box corner to the two top corners, (minX,maxY) and (maxX,maxY).
            float dl = distance(minX, maxY, boundingBox.x, boundingBox.y);
            float dr = distance(maxX, maxY, boundingBox.x, boundingBox.y);

            float centerX = minX + boundingBox.width/2;
            // Chase only while the player's skeleton lies right of minX plus half a box width,
            // left of maxX, and strictly between minY and maxY.
            if(px > centerX && px < maxX && py > minY && py < maxY) {
                // Player is inside the patrol area: chase him
                float angle = MathUtils.atan2(py-cy, px-cx);
                // Each frame moves delta*speed units toward the player's position; the sign of the
                // x step sets moveRight.
                float tmpX = MathUtils.cos(angle)*delta*speed;
                boundingBox.x += tmpX;
                boundingBox.y += MathUtils.sin(angle) * delta * speed;
                moveRight = tmpX > 0;
            } else if(dl <= 3 || dr <= 3) {
                // Within 3 units of a corner the enemy stays put and only updates its facing from
                // which side of its centre the player is on.
                moveRight = px < boundingBox.x + boundingBox.width/2;
            } else if(px < boundingBox.x) {
                // Return to the left corner, slowing down near it
                float angle = MathUtils.atan2(maxY - boundingBox.y, minX - boundingBox.x);
                float minDistance = 40;
                float slowDown = 1;
                if(dl < minDistance) {
                    // Closer than 40 units, speed is scaled by distance: dl=20 gives 0.5, and dl=2
                    // gives 0.05, which is raised to the 0.1 floor.
                    slowDown = Math.max(0.1f, dl / minDistance);
                }
                this.boundingBox.x += MathUtils.cos(angle)*delta*speed*slowDown;
                this.boundingBox.y += MathUtils.sin(angle)*delta*speed*slowDown;
            } else if(px > this.boundingBox.x + this.boundingBox.width / 2) {
                // Return to the right corner, slowing down near it
                float angle = MathUtils.atan2(maxY - boundingBox.y, maxX - boundingBox.x);
                float minDistance = 40;
                float slowDown = 1;
                if(dr < minDistance) {
                    slowDown = Math.max(0.1f, dr / minDistance);
                }
                this.boundingBox.x += MathUtils.cos(angle)*delta*speed*slowDown;
                this.boundingBox.y += MathUtils.sin(angle)*delta*speed*slowDown;
            }
            if(boundingBox.x > maxX) {
                boundingBox.x = maxX;
            }
            if(boundingBox.x < minX) {
                boundingBox.x = minX;
            }
            if(boundingBox.y > maxY) {
                boundingBox.y = maxY;
            }
            if(boundingBox.y < minY) {
                boundingBox.y = minY;
            }
        }
    }

    /**
     * Returns false when track 0 is empty, so callers need no null check.
     */
    public boolean anim(String s) {
        if(state.getCurrent(0) == null) {
            return false;
        }
        return state.getCurrent(0).getAnimation().getName().equals(s);
    }

    @Override
    public void update(float delta) {
        // Must be stored before move or updateFlight reads it.
        this.delta = delta;
        state.update(delta);
        if(flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            move();
            checkPlayerCollision();
        }
    }

    private void checkOutOfBounds() {
        // Deactivates once the box is more than 200 units outside the camera viewport on any side.
        if(boundingBox.x < g.camHandler.getCam().position.x - g.camHandler.getCam().viewportWidth / 2 - 200 ||
                boundingBox.x > g.camHandler.getCam().position.x + g.camHandler.getCam().viewportWidth / 2 + 200 ||
                boundingBox.y > g.camHandler.getCam().position.y + g.camHandler.getCam().viewportHeight / 2 + 200 ||
                boundingBox.y < g.camHandler.getCam().position.y - g.camHandler.getCam().viewportHeight / 2 - 200) {
            active = false;
        }
    }

    void updateFlight() {
        // Gravity of 900 units/s² (60*15); the enemy rises, then falls.
        flightVelY -= 60*delta*15;
        boundingBox.x += flightVelX * delta;
        boundingBox.y += flightVelY * delta;
        // Accumulated spin in degrees; draw applies it only while it is positive.
        rotation += rotationSpd*delta;
    }

    void checkPlayerCollision() {
        if (Intersector.overlaps(boundingBox, g.player.boundingBox)) {
            // With invincibility active, the enemy is destroyed with multiplier 1 and knocked away
            // from the player's x.
            if(g.player.powerUpInvinsibleT > 0) {
                destroyed(1, g.player.skel.getX());
            } else {
                g.player.died(false);
            }
        }
    }

    public void destroyed(float mX, float pX) {
        // mX scales the whole launch. With mX=1: vertical speed is 600 to 800, horizontal speed is
        // 800 to 1000, and spin is 500 to 700, each from inclusive random integers.
        flightVelY = (MathUtils.random(200)+600)*mX;
        float dir = -1;
        // dir is +1 when the enemy's centre is right of pX, so it always flies away from that x.
        if(boundingBox.x + boundingBox.width/2 > pX) {
            dir = 1;
        }
        flightVelX = dir * (MathUtils.random(200)+800)*mX;
        drawOrder = 0;
        rotationSpd = (MathUtils.random(-100,100)+600)*mX;
        flying = true;
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        g.playSound(a.enemy_hitS, 1);
    }

    float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    boolean fairDistance(float d) {
        return true;
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void draw() {
        // Flip follows moveRight directly, or its inverse when ghost is set.
        skel.setFlipX(ghost ? !moveRight : moveRight);
        // Skeleton anchored 2 units left of the box centre and 10 above its bottom.
        skel.setX(boundingBox.x+boundingBox.width/2-2);
        skel.setY(boundingBox.y+10);
        if(rotation > 0) {
            skel.findBone("root").setRotation(rotation);
        }
        // The pose must be applied and world transforms updated before rendering, or the previous
        // frame's pose is drawn.
        state.apply(skel);

        skel.updateWorldTransform();
        g.m.renderer.draw(b, skel);
    }

    /**
     * Restarts only on a change of name, so a looping animation is not reset on every call.
     */
    void setAnimation(String name) {
        if(!state.getCurrent(0).getAnimation().getName().equals(name)) {
            state.setAnimation(0, name, true);
        }
    }
}
