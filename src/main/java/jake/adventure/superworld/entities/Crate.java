/*
 * A treasure chest placed from a map rectangle, drawn with a looping idle skeleton animation. On
 * its first overlap with the player it adds 500 score, plays the one-shot take animation and a
 * sound. It is never deactivated here, so it keeps updating and drawing afterwards.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

public class Crate extends DynamicObject {
    Skeleton skel;
    AnimationState state;
    Rectangle boundingBox = new Rectangle();
    float WIDTH = 60, HEIGHT = 60;
    public boolean collected;
    int outfit;

    public Crate(Game game, MapObject mapObject) {
        super(game);
        Rectangle rect = ((RectangleMapObject) mapObject).getRectangle();

        skel = new Skeleton(a.treasureData);
        state = new AnimationState(new AnimationStateData(a.treasureData));

        state.setAnimation(0, "idle", true);


        // The skeleton is centred horizontally on the map tile; its Y is replaced at every draw.
        skel.setX(rect.x+game.mapLayer.getTileWidth()/2f);
        skel.setY(rect.y);

        // The 60 by 60 box is centred on the same x and offset by the difference from the tile
        // height, less 5; with 70-high tiles its y is rect.y + 5.
        boundingBox.set(rect.x+game.mapLayer.getTileWidth()/2f-WIDTH/2f,
                rect.y-(HEIGHT-game.mapLayer.getTileHeight())-5, WIDTH, HEIGHT);
    }

    @Override
    public void update(float delta) {
        state.update(delta);
        checkPlayerCollision();
    }

    public void checkPlayerCollision() {
        if(Intersector.overlaps(boundingBox, g.player.boundingBox)) {
            // The collected flag makes the score and sound happen only on the first overlap.
            if(!collected) {
                g.addScore(boundingBox.x+boundingBox.width/2f, boundingBox.y+boundingBox.height, 500);
                collected=true;
                state.setAnimation(0, "take", false);
                g.playSound(a.treasureS, 1);

            }
        }
    }

    @Override
    public void draw() {
        // Places the skeleton 22 units above the box bottom, then applies the animation and
        // updates the world transform, in that order, before rendering.
        skel.setY(boundingBox.y+22);
        state.apply(skel);
        skel.updateWorldTransform();

        g.m.renderer.draw(b, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
