package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.blueprints.VerticalEnemy;
import jake.adventure.superworld.screens.Game;

/**
 * Biting plant that rises inside its map rectangle until its top meets the rectangle's top, waits,
 * sinks back to the rectangle's bottom and waits again. It is drawn behind the tiles, so the part
 * of the rectangle inside the ground hides it. It kills on touch while not flying.
 */
public class Trap extends VerticalEnemy {

    static final float UP_TIME = 1.2f, DOWN_TIME = 1.5f;

    float WIDTH = 40, HEIGHT = 60;
    float waitT;

    Skeleton skel;
    AnimationState state;

    public Trap(Game game, MapObject mo) {
        super(game, mo);
        Rectangle r = ((RectangleMapObject)mo).getRectangle();
        startPoint = r.y;
        endPoint = r.y+r.height-HEIGHT;

        // The box is centered on the rectangle's first tile column.
        boundingBox.set(r.x+game.mapLayer.getTileWidth()/2-WIDTH/2, r.y, WIDTH, HEIGHT);
        drawOrder = -1;
        moveUp = true;

        speed = 100+game.level*2;
        if (speed > 160) speed = 160;
        // A random first wait keeps neighbouring plants out of step.
        waitT = MathUtils.random(DOWN_TIME);

        skel = new Skeleton(a.venusData);
        skel.setX(boundingBox.x+WIDTH/2);
        skel.setY(boundingBox.y);

        state = new AnimationState(new AnimationStateData(a.venusData));
        state.setAnimation(0, "idle", true);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        state.update(delta);
        if (!flying) {
            moveVertical();
            checkPlayerCollision();
        }
    }

    void moveVertical() {
        if (waitT > 0) {
            waitT -= delta;
            return;
        }
        // Ceil keeps the step at one pixel or more; speed 100 at 1/60 s gives 2.
        actualSpeed = (moveUp ? 1 : -1) * MathUtils.ceil(speed * delta);
        boundingBox.y += actualSpeed;
        if (moveUp && boundingBox.y >= endPoint) {
            boundingBox.y = endPoint;
            moveUp = false;
            waitT = UP_TIME;
        } else if (!moveUp && boundingBox.y <= startPoint) {
            boundingBox.y = startPoint;
            moveUp = true;
            waitT = DOWN_TIME;
        }
    }

    @Override
    public void destroyed(float velocity, float hitX) {
        super.destroyed(velocity, hitX);
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        g.playSound(a.enemy_hitS, 1);
    }

    @Override
    public void draw() {
        if (rotation != 0) skel.findBone("root").setRotation(rotation);
        skel.setX(boundingBox.x+WIDTH/2);
        skel.setY(boundingBox.y);
        state.apply(skel);

        skel.updateWorldTransform();
        g.m.renderer.draw(b, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
