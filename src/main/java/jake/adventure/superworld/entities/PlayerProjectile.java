/*
 * Player shot with two modes chosen by slice. A ball is a radius-20 circle that flies along angle
 * at 600 pixels per second. When it hits an enemy or a cannon ball it stops and plays an
 * explosion. A slice is a thin rectangle that moves only along x, grows as it goes, and hits
 * without stopping. Each update runs the bounds check, movement, range check, fading, slice growth
 * and, while flying, collision, in that order. delta is stored so the helpers can read it, and
 * clearing active retires the shot.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.blueprints.HorizontalEnemy;
import jake.adventure.superworld.blueprints.VerticalEnemy;
import jake.adventure.superworld.screens.Game;

public class PlayerProjectile extends DynamicObject {

    static final int UP = 1, RIGHT = 0, LEFT = 2;
    float rotation, angle, alpha, rotationSpd, speed, origX, origY;
    Circle bounds;
    Rectangle rect;
    /**
     * flying stays true until destroyed is called. fadeOut, once set by the range check, fades the
     * shot out and then retires it.
     */
    boolean right, flying, fadeOut, slice;
    int frame = 0, frameTicks = 0, direction;
    float flightVelX, flightVelY;
    float scale;
    float delta;
    int color;


    public PlayerProjectile(Game game, float x, float y, float angle, boolean right, boolean slice) {
        super(game);
        this.angle = angle;
        alpha = 1;
        rotationSpd = 100;
        speed = 600;
        origX = x;
        origY = y;
        // Only the shape for the chosen mode is built, so the other one stays null and every
        // branch must test slice first.
        if (!slice) {
            bounds = new Circle();
            bounds.set(x, y, 20);
        } else {
            rect = new Rectangle();
            // The slice starts 4 by 80, centred on x and spanning y-50 to y+30, so its centre sits
            // 10 below origY.
            rect.set(x-2, y-50, 4, 80);
        }
        this.right = right;
        flying = true;
        this.slice = slice;
        scale = 0.1f;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        checkOutOfBounds();
        move();
        checkDistanceTraveled();
        updateAlpha();
        if (slice)
            updateScale();
        if (flying)
            checkCollision();

    }

    void checkCollision() {
        // Each update handles at most one enemy hit, and targets with flying set are skipped. A
        // ball that has exploded is not checked.
        for (DynamicObject o : g.objects) {
            if (!slice) {
                if (o instanceof HorizontalEnemy) {
                    HorizontalEnemy e = (HorizontalEnemy) o;
                    if (Intersector.overlaps(bounds, e.boundingBox) && !e.flying) {
                        // The enemy receives 0.6 and the ball's x. The ball then stops and starts
                        // its explosion on the next update.
                        e.destroyed(0.6f, bounds.x);
                        destroyed(0.8f, e.boundingBox.x+e.boundingBox.width/2);
                        return;
                    }
                }
                if (o instanceof VerticalEnemy) {
                    VerticalEnemy e = (VerticalEnemy) o;
                    if (Intersector.overlaps(bounds, e.boundingBox) && !e.flying) {
                        e.destroyed(0.6f, bounds.x);
                        destroyed(0.8f, e.boundingBox.x+e.boundingBox.width/2);
                        return;
                    }
                }
                if (o instanceof CanonBall) {
                    CanonBall ball = (CanonBall) o;
                    if (Intersector.overlaps(bounds, ball.boundingCircle) && !ball.flying) {
                        ball.destroyed(0.6f, bounds.x);
                        destroyed(0.8f, ball.boundingCircle.x);
                        return;
                    }
                }
                if (o instanceof Evil) {
                    Evil e = (Evil) o;
                    if (Intersector.overlaps(bounds, e.boundingBox) && !e.flying) {
                        e.destroyed(0.6f, bounds.x);
                        destroyed(0.8f, e.boundingBox.x+e.boundingBox.width/2);
                        return;
                    }
                }
                // The ball's centre is mapped to tile coordinates. A destructible tile there is
                // removed with a sound and scores 50 at its centre; tile 3 with 70-pixel tiles
                // scores at x 245. The ball keeps flying.
                int bx = g.th.getTileX(bounds.x);
                int by = g.th.getTileY(bounds.y);
                if (g.th.tileContainsProperty(bx, by, "destructible")) {
                    g.playSound(a.blockS, 1);
                    g.destroyBlock(bx, by, g.boxScatterR, 0.8f);
                    g.addScore((bx+0.5f) * g.mapLayer.getTileWidth(), (by+0.5f) * g.mapLayer.getTileHeight(), 50);
                }
            } else {
                // A slice never calls its own destroyed, so it stays flying and can cut one more
                // target on each later update.
                if (o instanceof HorizontalEnemy) {
                    HorizontalEnemy e = (HorizontalEnemy) o;
                    if (Intersector.overlaps(rect, e.boundingBox) && !e.flying) {
                        e.destroyed(0.6f, rect.x);
                        return;
                    }
                }
                if (o instanceof VerticalEnemy) {
                    VerticalEnemy e = (VerticalEnemy) o;
                    if (Intersector.overlaps(rect, e.boundingBox) && !e.flying) {
                        e.destroyed(0.6f, rect.x);
                        return;
                    }
                }
                if (o instanceof CanonBall) {
                    CanonBall ball = (CanonBall) o;
                    if (Intersector.overlaps(ball.boundingCircle, rect) && !ball.flying) {
                        ball.destroyed(0.6f, rect.x);
                        return;
                    }
                }
                if (o instanceof Evil) {
                    Evil e = (Evil) o;
                    if (Intersector.overlaps(rect, e.boundingBox) && !e.flying) {
                        e.destroyed(0.6f, rect.x);
                        break;
                    }
                }

            }
        }
    }


    private void updateScale() {
        // Width and height grow while x and y shift back by half the growth, so the centre stays
        // put: each second adds 100 to the width and 800 to the height.
        scale += delta;
        rect.width += delta*100;
        rect.x -= delta*50;
        rect.height += delta*800;
        rect.y -= delta*400;
    }


    private void updateAlpha() {
        if (fadeOut) {
            alpha -= delta * 5;
            if (alpha < 0) {
                alpha = 0;
                active = false;
            }
        } else if (slice) {
            if (alpha >= 0.2f) {
                alpha -= delta;
            }
        }
    }


    private void checkDistanceTraveled() {
        if (slice) {
            // The slice centre moves only along x, at cos(angle)*600 per second, and starts 10
            // below origY. At angle 0 it passes 250 after about 0.42 s.
            if (distance(rect.x+rect.width/2, rect.y+rect.height/2, origX, origY) > 250) {
                fadeOut = true;

            }
        } else {
            // At 600 pixels per second the ball starts fading after one second of flight.
            if (distance(bounds.x, bounds.y, origX, origY) > 600) {
                fadeOut = true;
            }
        }
    }


    float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float)Math.sqrt(dx*dx+dy*dy);
    }

    private void checkOutOfBounds() {
        if (slice) {
            // The shot is retired once it is beyond the camera's view by more than one sprite size
            // in any direction. The slice tests its rectangle corner; the ball tests its centre.
            if (rect.x < g.camHandler.getCam().position.x-g.camHandler.getCam().viewportWidth/2-a.getTextureWidth(a.sliceR)
                    || rect.x > g.camHandler.getCam().position.x+g.camHandler.getCam().viewportWidth/2+a.getTextureWidth(a.sliceR)
                    || rect.y > g.camHandler.getCam().position.y+g.camHandler.getCam().viewportHeight/2+a.getTextureHeight(a.sliceR)
                    || rect.y < g.camHandler.getCam().position.y-g.camHandler.getCam().viewportHeight/2-a.getTextureHeight(a.sliceR))
                active = false;
        } else {
            if (bounds.x < g.camHandler.getCam().position.x - g.camHandler.getCam().viewportWidth / 2 - a.getTextureWidth(a.ballR)
                    || bounds.x > g.camHandler.getCam().position.x + g.camHandler.getCam().viewportWidth / 2 + a.getTextureWidth(a.ballR)
                    || bounds.y > g.camHandler.getCam().position.y + g.camHandler.getCam().viewportHeight / 2 + a.getTextureHeight(a.ballR)
                    || bounds.y < g.camHandler.getCam().position.y - g.camHandler.getCam().viewportHeight / 2 - a.getTextureHeight(a.ballR))
                active = false;
        }
    }

    void move() {
        // After a hit, the explosion plays seven frames. Each frame is held for four updates,
        // since frameTicks counts 0 to 3, and the shot retires on the last frame's fourth update.
        if (!flying && active) {
            if (frameTicks >= 3) {
                if (frame < 6)
                    frame++;
                else
                    active = false;
                frameTicks = 0;
            } else {
                frameTicks++;
            }
        } else {
            if (slice) {
                // A slice moves only horizontally, while the ball moves along both axes of angle.
                rect.x += MathUtils.cosDeg(angle)*speed*delta;
            } else {
                bounds.x += MathUtils.cosDeg(angle)*speed*delta;
                bounds.y += MathUtils.sinDeg(angle)*speed*delta;
            }

        }
    }

    public void destroyed(float velocity, float hitX) {
        flying = false;
        g.playSound(a.boomS, 1);
    }

    @Override
    public void draw() {
        // The tint carries alpha and is reset to opaque afterwards, so later draws in the batch
        // are not faded.
        b.setColor(1, 1, 1, alpha);
        if (slice) {
            b.draw(a.sliceR, rect.x + rect.width/2 - a.getTextureWidth(a.sliceR)/2, rect.y + rect.height/2 - a.getTextureHeight(a.sliceR)/2,
                    a.getTextureWidth(a.sliceR)/2, a.getTextureHeight(a.sliceR)/2, a.getTextureWidth(a.sliceR), a.getTextureHeight(a.sliceR),
                    scale, scale, angle);
            b.setColor(1, 1, 1, 1);
            return;
        }
        if (flying) {
            b.draw(a.ballR, bounds.x-a.getTextureWidth(a.ballR)/2, bounds.y-a.getTextureHeight(a.ballR)/2,
                    a.getTextureWidth(a.ballR)/2, a.getTextureHeight(a.ballR)/2, a.getTextureWidth(a.ballR),
                    a.getTextureHeight(a.ballR), 0.2f, 0.2f, angle);
        } else {
            // A negative width mirrors the explosion when right is true. The x offset keeps the
            // 80-by-70 frame centred on the ball either way: bounds.x + 40 with width -80 covers
            // the same span as bounds.x - 40 with width 80.
            b.draw(a.expR[frame], bounds.x-(right ? -80 : 80) / 2, bounds.y-35, (right ? -80 : 80), 70);
        }
        b.setColor(1, 1, 1, 1);
    }

    @Override
    public void drawDebug() {
        if (slice) {
            debug.rect(rect.x, rect.y, rect.width, rect.height);
        } else {
            debug.circle(bounds.x, bounds.y, bounds.radius);
        }
    }
}
