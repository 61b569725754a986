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

/**
 * Snail that patrols its map rectangle. A stomp pulls it into its shell for good: it stops, stays
 * solid and Player treats it as a wall. Shot, or touched by a shielded player, it flies off.
 */
public class Turtle extends HorizontalEnemy {

    float WIDTH = 50;
    float HEIGHT = 40;

    Skeleton skel;
    AnimationState state;

    public Turtle(Game g, MapObject obj) {
        super(g, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        startPoint = rect.x;
        endPoint = rect.x+rect.width-WIDTH;

        boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
        // The "speed" property must be present and numeric, or parseFloat throws.
        speed = Float.parseFloat(obj.getProperties().get("speed", String.class))+MathUtils.random(5f)+g.level*2;
        if(speed > 150) {
            speed = 150;
        }

        skel = new Skeleton(a.turtleData);
        skel.setX(boundingBox.x+boundingBox.width/2);
        skel.setY(boundingBox.y);

        AnimationStateData d = new AnimationStateData(a.turtleData);
        d.setMix("walk", "shell", 0.1f);

        state = new AnimationState(d);
        state.setAnimation(0, "walk", true);

        solid = true;
    }

    @Override
    public void hit() {
        // Stomping a shell again only bounces the player. solid stays true, so the shell can
        // still be stomped and blocks the player's sides.
        if(shell) {
            return;
        }
        shell = true;
        speed = 0;
        g.playSound(a.enemy_hitS, 1);
        state.setAnimation(0, "shell", false);
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 100);
    }

    @Override
    public void checkPlayerHorizontalCollision() {
        // A shell hurts nobody, but a shielded player still knocks it away.
        if(!shell || g.player.powerUpInvinsibleT > 0) {
            super.checkPlayerHorizontalCollision();
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        state.update(delta);
        if(!flying && !shell) {
            updateVelocity();
            moveHorizontal();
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
        skel.setFlipX(!moveRight);
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x+boundingBox.width/2);
        if(rotation != 0) {
            skel.findBone("root").setRotation(rotation);
        }
        state.apply(skel);

        skel.updateWorldTransform();
        g.m.renderer.draw(b, skel);
    }
}
