/*
 * A stationary shooter enemy drawn with a Spine skeleton whose skin follows the level type. update
 * counts down a cooldown, then builds fireballAcc until it passes 1300 and starts the non-looping
 * aim animation. That animation's fire event calls shootFireball, which adds a CanonBall to the
 * game's objects, or skips the shot when the shooter is off screen, and restarts the cooldown. An
 * idle event returns the skeleton to looping idle. Every frame the arms, torso and head turn
 * toward the player, and knocking the shooter out scores 50.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.blueprints.VerticalEnemy;
import jake.adventure.superworld.screens.Game;

public class Canon extends VerticalEnemy {

    int color;
    float fireballAngle;
    float cooldown;
    float cooldownT;
    float fireballAcc;
    float fireballRot;

    static final int RIGHT = 0, UP = 1, LEFT = 2;

    boolean aim, flip;
    boolean fireAnimationStarted;

    float WIDTH = 35, HEIGHT = 48;

    Skeleton skel;
    AnimationStateData animData;
    AnimationState state;
    Bone handL, handR, torso, head;

    public Canon (Game game, MapObject obj) {
        super(game, obj);

        final RectangleMapObject rect = (RectangleMapObject) obj;
        // A 35×48 box centred horizontally on the map rectangle's first tile, standing on the
        // rectangle's bottom.
        boundingBox.set(rect.getRectangle().x+game.mapLayer.getTileWidth()/2-WIDTH/2, rect.getRectangle().y, WIDTH, HEIGHT);

        // Ball speed rises by 3 per level and is capped at 300, which applies from level 27
        // onward.
        speed = 220 + (game.level*3);
        if (speed > 300) speed = 300;

        // A value of -1 makes shootFireball aim each shot at the player instead of using a fixed
        // angle.
        fireballAngle = Float.parseFloat(obj.getProperties().get("angle", String.class)); // fireball angle, -1 aims at the player
        cooldown = Float.parseFloat(obj.getProperties().get("cooldown", String.class)); // how long until next shot

        //random cooldown time
        cooldown += MathUtils.random(-0.2f, 0.4f) - (game.level*0.1f);
        if (cooldown < 1.2f) cooldown = 1.2f;

        // Skins are named by the digits 0–3, and any other level type leaves color at 0.
        if (game.levelType == Game.DESERT) color = 1;
        else if (game.levelType == Game.GRASS) color = 0;
        else if (game.levelType == Game.DUNGEON) color = 2;
        else if (game.levelType == Game.ICE) color = 3;

        // Scales the skeleton to 80% through its root bone and places it at the box's centre x and
        // bottom y, the same placement that draw repeats each frame.
        skel = new Skeleton(a.shooterData);
        skel.setSkin(Integer.toString(color));
        skel.setSlotsToSetupPose();
        skel.findBone("root").setScaleX(0.8f);
        skel.findBone("root").setScaleY(0.8f);
        skel.setX(boundingBox.x+WIDTH/2);
        skel.setY(boundingBox.y);

        animData = new AnimationStateData(a.shooterData);
        // Sets 0.1 s crossfades both ways between aim and idle.
        animData.setMix("aim", "idle", 0.1f);
        animData.setMix("idle", "aim", 0.1f);

        state = new AnimationState(animData);
        state.setAnimation(0, "idle", true);
        state.addListener(listener);

        head = skel.findBone("head");
        handL = skel.findBone("handL");
        handR = skel.findBone("handR");
        torso = skel.findBone("torso");
    }

    public void update (float delta) {

        super.update(delta);

        this.delta = delta;

        state.update(delta);

        if (!flying) {
            // Signed whole-number step, rounded up: 220 at delta 0.016 gives 3.52, which becomes
            // 4.
            actualSpeed = (moveUp?1:-1) * MathUtils.ceil(speed * delta);

            if (cooldownT > 0) cooldownT -= delta;

            // Charge builds only after the cooldown runs out, at 650 per second times a level
            // factor of 1+0.07*level capped at 2.5. At level 0 it passes 1300 after 2 s; from
            // level 22 on it does so after 0.8 s.
            if (cooldownT <= 0) {
                float cappedFire = 1 + (g.level*0.07f);
                if (cappedFire > 2.5f) cappedFire = 2.5f;

                fireballAcc += delta * 650 * cappedFire;
            }

            // fireAnimationStarted stops the aim animation from restarting every frame while the
            // charge stays above 1300. Only shootFireball clears the flag and the charge.
            if (fireballAcc > 1300) {
                if (!fireAnimationStarted) {
                    fireAnimationStarted = true;
                    aim = true;
                    state.setAnimation(0, "aim", false);
                }
            }

            checkPlayerCollision();
        }

        // Angle in degrees from a point 20 above the box bottom, at the box centre, to the
        // player's box corner.
        float angle = (float) Math.atan2(g.player.boundingBox.y - (boundingBox.y + 20), g.player.boundingBox.x - (boundingBox.x + boundingBox.width/2))*MathUtils.radiansToDegrees;

        // Beyond ±90 the player is on the left. The angle is mirrored back into -90..90 (120
        // becomes 60), and flip drives the skeleton flip.
        if (angle > 90) {
            angle = 90-(angle-90);
            flip = true;
        }  else if (angle < -90) {
            angle = -90-(angle+90);
            flip = true;
        } else {
            flip = false;
        }

        // The hands follow the angle only while aiming, the right hand at 90%, and fireballRot
        // records the angle for the shot. The torso and head always turn by 10% and 50% of it.
        if (aim) {
            handL.setRotation(handL.getRotation()+angle);
            handR.setRotation(handR.getRotation()+(angle*0.9f));
            fireballRot = angle;
        }

        torso.setRotation(torso.getRotation() + (angle*0.1f));
        head.setRotation(head.getRotation() + (angle*0.5f));

        // Recomputes world transforms so the bone rotation changes take effect.
        skel.updateWorldTransform();
    }

    void shootFireball () {

        // If the muzzle point is more than one bullet texture size outside the camera view, the
        // shot is skipped, but the charge and cooldown are still reset.
        if (boundingBox.x+WIDTH/2 < g.camHandler.getCam().position.x-g.camHandler.getCam().viewportWidth/2-a.getTextureWidth(a.bullet) ||
                boundingBox.x+WIDTH/2 > g.camHandler.getCam().position.x+g.camHandler.getCam().viewportWidth/2+a.getTextureWidth(a.bullet) ||
                boundingBox.y+20+a.getTextureHeight(a.bullet)/2 > g.camHandler.getCam().position.y+g.camHandler.getCam().viewportHeight/2+a.getTextureHeight(a.bullet) ||
                boundingBox.y+20+a.getTextureHeight(a.bullet)/2 < g.camHandler.getCam().position.y-g.camHandler.getCam().viewportHeight/2-a.getTextureHeight(a.bullet)) {

            fireballAcc = 0;
            fireAnimationStarted = false;
            cooldownT = cooldown;
            return;
        }

        // With angle -1 the ball aims at the player's skeleton position: the atan2 of muzzle minus
        // player points away from the player, and adding 180 turns it toward the player.
        if (fireballAngle == -1) {
            g.objects.add(new CanonBall(g, boundingBox.x+WIDTH/2,
                    boundingBox.y+15+a.getTextureHeight(a.bullet)/2, speed, fireballRot, fireballAcc, MathUtils.atan2(boundingBox.y+15+a.getTextureHeight(a.bullet)/2- g.player.skel.getY(), boundingBox.x+WIDTH/2- g.player.skel.getX())*MathUtils.radiansToDegrees+180, color));
        } else {
            g.objects.add(new CanonBall(g, boundingBox.x+WIDTH/2,
                    boundingBox.y+15+a.getTextureHeight(a.bullet)/2, speed, fireballRot, fireballAcc, fireballAngle, color));
        }

        g.playSound(a.fireballS, 1);

        fireballAcc = 0;
        cooldownT = cooldown;

        fireAnimationStarted = false;
    }

    /**
     * Scores 50 at the box centre. Clearing aim makes any fire event that arrives later shoot
     * nothing.
     */
    @Override
    public void destroyed(float velocity, float playerPos) {

        super.destroyed(velocity, playerPos);

        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);

        g.playSound(a.enemy_hitS, 1);

        aim = false;
    }

    /**
     * The root bone takes the flight rotation only once that rotation is positive. The skeleton is
     * repositioned from the box on every draw because the flight moves the box, not the skeleton.
     */
    public void draw () {

        skel.setFlipX(flip);

        if (rotation > 0) skel.findBone("root").setRotation(rotation);

        if (cooldownT <= 1 && !flying) {

            if (cooldownT > 0) b.setColor(1, 1, 1, 1f-cooldownT);

            b.setColor(1, 1, 1, 1);
        }

        skel.setX(boundingBox.x+WIDTH/2);
        skel.setY(boundingBox.y);
        state.apply(skel);

        g.m.renderer.draw(b, skel);
    }

    /**
     * Only animation events are handled: fire shoots if the shooter is still aiming, and idle
     * restarts the looping idle animation and ends aiming.
     */
    private AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateListener() {
        @Override
        public void start(AnimationState.TrackEntry trackEntry) {

        }

        @Override
        public void interrupt(AnimationState.TrackEntry trackEntry) {

        }

        @Override
        public void end(AnimationState.TrackEntry trackEntry) {

        }

        @Override
        public void dispose(AnimationState.TrackEntry trackEntry) {

        }

        @Override
        public void complete(AnimationState.TrackEntry trackEntry) {

        }

        @Override
        public void event(AnimationState.TrackEntry trackEntry, Event event) {

            if (event.getData().getName().equals("fire")) {
                if (!aim) return;
                shootFireball();
            }

            if (event.getData().getName().equals("idle")) {
                state.setAnimation(0, "idle", true);
                aim = false;
            }
        }
    };

    @Override
    public void drawDebug() {

        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
