/*
 * A flying enemy that shuttles horizontally across a map rectangle using HorizontalEnemy's patrol
 * state. The constructor fixes the endpoints, speed, skin and animation. While the enemy is not
 * flying, update calls the inherited updateVelocity and moveHorizontal. Death adds score and sound
 * to super.destroyed, and updateDeathAnimation drops the enemy under gravity until it passes below
 * y=-200, which deactivates it.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.blueprints.HorizontalEnemy;
import jake.adventure.superworld.screens.Game;

public class Flying extends HorizontalEnemy {

    String type;

    float WIDTH = 50;
    float HEIGHT = 40;

    private Skeleton skel;
    private AnimationState state;

    public Flying(Game g, MapObject obj) {
        super(g, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        startPoint = rect.x;
        // WIDTH is subtracted so the box's right edge stops at the rectangle's edge.
        endPoint = rect.x+rect.width-WIDTH;

        boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
        // A missing "speed" property makes parseFloat throw. Example: speed "100" at level 5 gives
        // 110 to 115, and any result is capped at 220.
        speed = Float.parseFloat(obj.getProperties().get("speed", String.class))+MathUtils.random(5f)+g.level*2;
        if(speed > 220) {
            speed = 220;
        }

        skel = new Skeleton(a.birdData);
        // Skin follows the level type; any other type keeps the skeleton's default skin.
        if(g.levelType == Game.GRASS) {
            skel.setSkin("0");
        } else if(g.levelType == Game.DESERT) {
            skel.setSkin("1");
        } else if(g.levelType == Game.DUNGEON) {
            skel.setSkin("2");
        } else if(g.levelType == Game.ICE) {
            skel.setSkin("3");
        }
        // Resets slot attachments so the newly chosen skin's images are shown.
        skel.setSlotsToSetupPose();
        skel.setX(boundingBox.x+boundingBox.width/2);
        skel.setY(boundingBox.y - boundingBox.height/2);

        state = new AnimationState(new AnimationStateData(a.birdData));
        state.setAnimation(0, "flapping", true);

        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Flapping plays faster with speed: at speed 100 it runs at normal rate, and at 200 twice
        // as fast.
        state.update(Math.abs(speed)*delta*0.01f);
        if(!flying) {
            updateVelocity();
            moveHorizontal();
        }
    }

    @Override
    public void destroyed(float xS, float playerX) {
        super.destroyed(xS, playerX);
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        g.playSound(a.enemy_hitS, 1);
    }

    @Override
    public void hit() {

    }

    @Override
    public void updateDeathAnimation() {
        // Same 900 units/s² gravity as the other falling enemies; only the vertical position
        // changes.
        velocityY -= 60*delta*15;
        boundingBox.y += velocityY*delta;
        if(boundingBox.y < -200) {
            active = false;
        }
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void draw() {
        skel.setFlipX(!moveRight);
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x+boundingBox.width/2);
        // Rotation is applied only while positive, so the bone keeps its pose until the spin
        // starts.
        if(rotation > 0) {
            skel.findBone("root").setRotation(rotation);
        }
        state.apply(skel);

        skel.updateWorldTransform();
        g.m.renderer.draw(b, skel);
    }
}
