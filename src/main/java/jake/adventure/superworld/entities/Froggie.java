/*
 * A Spine frog enemy that walks between the ends of a map rectangle and hops at each end.
 * moveHorizontal advances the box with an acceleration factor that restarts at every end. At an
 * end it plays "jump" once, then queues "walk". The animation's "flip" event, handled by the
 * listener, is what reverses moveRight. hit plays "die", whose "dead" event lowers targetAlpha.
 * Update then fades alpha to zero and deactivates the frog. A separate destroyed path adds score
 * and sound to the superclass launch.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.blueprints.HorizontalEnemy;
import jake.adventure.superworld.screens.Game;

public class Froggie extends HorizontalEnemy {

    /**
     * Speed factor from 0 to 1; reset to 0 at each end, then ramped back up.
     */
    float acc;
    /**
     * Only animation events are handled: "dead" starts the fade-out, and "flip" reverses direction
     * at the moment the jump animation fires it.
     */
    private AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateListener() {
        @Override
        public void start(AnimationState.TrackEntry entry) {

        }

        @Override
        public void interrupt(AnimationState.TrackEntry entry) {

        }

        @Override
        public void end(AnimationState.TrackEntry entry) {

        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            String s = event.getData().getName();
            if(s.equals("dead")) {
                targetAlpha = 0;
            } else if(s.equals("flip")) {
                moveRight = !moveRight;
            }
        }

        @Override
        public void complete(AnimationState.TrackEntry entry) {

        }

        @Override
        public void dispose(AnimationState.TrackEntry entry) {

        }
    };

    float WIDTH = 40;
    float HEIGHT = 40;

    /**
     * alpha falls toward targetAlpha in update and is written to the skeleton colour in draw.
     */
    float targetAlpha;
    float alpha;

    Skeleton skel;
    AnimationState state;

    Bone rootBone;

    public Froggie(Game g, MapObject obj) {
        super(g, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        startPoint = rect.x;
        endPoint = rect.x+rect.width-WIDTH;

        boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
        // Same formula as the other walkers but capped lower, at 200.
        speed = Float.parseFloat(obj.getProperties().get("speed", String.class))+MathUtils.random(5f)+g.level*2;
        if(speed > 200) {
            speed = 200;
        }
        targetAlpha = 1;
        alpha = 1;

        skel = new Skeleton(a.frogData);
        if(g.levelType == Game.DESERT) {
            skel.setSkin("1");
        } else if(g.levelType == Game.GRASS) {
            skel.setSkin("0");
        } else if(g.levelType == Game.DUNGEON) {
            skel.setSkin("2");
        } else if(g.levelType == Game.ICE) {
            skel.setSkin("3");
        }
        skel.setSlotsToSetupPose();
        skel.setX(boundingBox.x+boundingBox.width/2);
        skel.setY(boundingBox.y);

        skel.findBone("root").setScaleX(0.8f);
        skel.findBone("root").setScaleY(0.8f);

        // 0.1 s crossfades so switching to "die" or "jump" does not snap the pose.
        AnimationStateData d = new AnimationStateData(a.frogData);
        d.setMix("walk", "die", 0.1f);
        d.setMix("jump", "die", 0.1f);
        d.setMix("walk", "jump", 0.1f);

        state = new AnimationState(d);
        state.setAnimation(0, "walk", true);

        // Without this listener no flip or fade would ever happen.
        state.addListener(listener);

        rootBone = skel.findBone("root");

        solid = true;
    }

    @Override
    public void hit() {
        // Clearing solid stops moveHorizontal. clearTracks drops the queued "walk", so "die" plays
        // once and then holds.
        solid = false;
        speed = 0;
        g.playSound(a.enemy_hitS, 1);
        state.clearTracks();
        state.setAnimation(0, "die", false);
        // Score pops at the top centre of the box.
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 100);
    }

    boolean anim(String s) {
        if(state.getCurrent(0) == null) {
            return false;
        }
        return state.getCurrent(0).getAnimation().getName().equals(s);
    }

    @Override
    public void moveHorizontal() {
        // The frog holds still while jumping, so it pauses at each end until "walk" resumes.
        if(!anim("jump") && solid) {
            // Accelerate back to full speed after each turn
            if(acc < 1) {
                // Ramps at 2 per second: at delta 1/60, full speed returns after 30 frames.
                acc += delta*2;
                if(acc > 1) {
                    acc = 1;
                }
            }
            // Signed per-frame displacement; update also reads it to pace the walk animation.
            actualSpeed = (moveRight ? 1 : -1)*(delta*speed)*acc;
            if(moveRight) {
                boundingBox.x += actualSpeed;
                // The jump starts only once per arrival; moveRight is left unchanged here for the
                // flip event to reverse.
                if(boundingBox.x >= endPoint && !anim("jump")) {
                    boundingBox.x = endPoint;
                    acc = 0;
                    state.setAnimation(0, "jump", false);
                    state.addAnimation(0, "walk", true, 0);
                }
            } else {
                boundingBox.x += actualSpeed;
                if (boundingBox.x <= startPoint && !anim("jump")) {
                    boundingBox.x = startPoint;
                    acc = 0;
                    state.setAnimation(0, "jump", false);
                    state.addAnimation(0, "walk", true, 0);
                }
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(anim("walk")) {
            // Walk animation time follows distance moved: at speed 100, acc 1 and delta 1/60,
            // actualSpeed is about 1.67, so the animation advances about 0.014 s instead of 0.017.
            state.update(Math.abs(actualSpeed) * delta * 0.5f);
        } else {
            state.update(delta);
        }
        if(!flying) {
            moveHorizontal();
            // The fade takes one second from full opacity. Reaching zero deactivates the frog, and
            // it runs only while the frog is not flying.
            if(alpha > targetAlpha) {
                alpha -= delta;
                if(alpha < 0) {
                    alpha = 0;
                    active = false;
                }
            }
        }
    }

    @Override
    public void destroyed(float xS, float playerX) {
        super.destroyed(xS, playerX);
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 100);
        g.playSound(a.enemy_hitS, 1);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void draw() {
        skel.getColor().a = alpha;
        skel.setFlipX(!moveRight);
        // Unlike the others, any non-zero rotation is applied, and only if the root bone was
        // found.
        if(rotation != 0 && rootBone != null) {
            rootBone.setRotation(rotation);
        }
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x+boundingBox.width/2);
        state.apply(skel);

        skel.updateWorldTransform();
        g.m.renderer.draw(b, skel);
    }
}
