/*
 * Moving platform built from a map rectangle object. It shuttles back and forth along one axis
 * between the rectangle's ends and pushes the player out of its box. The constructor reads
 * tile_width, horizontal, start_offset and speed from the object's string properties. Each update
 * computes a signed whole-pixel step, moves and reverses at the ends, and resolves overlap with
 * the player. If movePlayer has been set, it then carries the player sideways by the same step and
 * clears the flag. getSpeed exposes that step, and draw lays out end and middle tiles across the
 * width.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;

public class Platform extends DynamicObject {

    public Rectangle boundingBox = new Rectangle();
    float speed;
    int tile_width;
    TextureRegion[] texture;
    public boolean horizontal, moveRight, moveUp;
    int actualSpeed;
    float startPoint, endPoint;
    public boolean onPlatform;
    public boolean movePlayer;

    public Platform(Game game, MapObject mo, TextureRegion[] texture) {
        super(game);
        this.texture = texture;
        Rectangle r = ((RectangleMapObject)mo).getRectangle();
        // A missing tile_width, start_offset or speed makes its parse throw. A missing horizontal
        // reads as false, which gives a vertical platform.
        tile_width = Integer.parseInt(mo.getProperties().get("tile_width", String.class));
        horizontal = Boolean.parseBoolean(mo.getProperties().get("horizontal", String.class));
        int start_offset = Integer.parseInt(mo.getProperties().get("start_offset", String.class));
        if (horizontal) {
            startPoint = r.x;
            // The left edge stops where the platform's right edge meets the rectangle's right
            // edge. For example, r.width 420 with tile_width 2 and 70-pixel tiles gives endPoint
            // r.x + 280.
            endPoint = r.x+r.width-tile_width*game.mapLayer.getTileWidth();
        } else {
            startPoint = r.y;
            endPoint = r.y+r.height-35;
        }

        // The box is one 35-pixel row sitting 35 above r.y, shifted start_offset tiles along its
        // axis. draw renders the texture starting 35 below the box.
        if (horizontal)
            boundingBox.set(r.x+start_offset*game.mapLayer.getTileWidth(), r.y+35,
                    tile_width*game.mapLayer.getTileWidth(), 35);
        else
            boundingBox.set(r.x, r.y+35+start_offset*game.mapLayer.getTileHeight(),
                    tile_width*game.mapLayer.getTileWidth(), 35);

        speed = Float.parseFloat(mo.getProperties().get("speed", String.class));
    }

    @Override
    public void update(float delta) {
        // The step is rounded up to whole pixels, so any positive speed moves at least one pixel
        // per update: speed 100 at delta 1/60 gives ceil(1.67) = 2.
        int scaledSpeed = MathUtils.ceil(speed * delta);
        // The sign comes from the current direction flag. Both flags start false, so the first
        // moves head toward startPoint.
        boolean directionRight = horizontal && moveRight || !horizontal && moveUp;
        actualSpeed = directionRight ? scaledSpeed : -scaledSpeed;
        if (horizontal) {
            moveHorizontal();
            checkPlayerHorizontalCollision();
        } else{
            moveVertical();
            checkPlayerVerticalCollision();
        }

        // The carry happens after the collision step, so the player's side checks see the
        // platform's new position. The flag is cleared, so the carry must be requested again on
        // every update.
        if (movePlayer) {
            g.player.boundingBox.x += actualSpeed;
            if (actualSpeed > 0) {
                g.player.checkRightSideCollision();
            } else {
                g.player.checkLeftSideCollision();
            }
            movePlayer = false;
        }
    }

    void moveVertical() {
        if (moveUp) {
            boundingBox.y += actualSpeed;
            // An overshoot is clamped to the end and the flag flips, but the new sign only takes
            // effect in the next update's step.
            if (boundingBox.y >= endPoint) {
                boundingBox.y = endPoint;
                moveUp = false;
            }
        } else {
            boundingBox.y += actualSpeed;
            if (boundingBox.y <= startPoint) {
                boundingBox.y = startPoint;
                moveUp = true;
            }
        }
    }

    void moveHorizontal() {
        if (moveRight) {
            boundingBox.x += actualSpeed;
            if (boundingBox.x >= endPoint) {
                boundingBox.x = endPoint;
                moveRight = false;
            }
        } else {
            boundingBox.x += actualSpeed;
            if (boundingBox.x <= startPoint) {
                boundingBox.x = startPoint;
                moveRight = true;
            }
        }
    }

    void checkPlayerVerticalCollision(){
        if (Intersector.overlaps(boundingBox, g.player.boundingBox)){
            if (g.player.boundingBox.y + g.player.boundingBox.height/2 > boundingBox.y + boundingBox.height/2) {
                //player stands on top of the platform
                g.player.boundingBox.y = boundingBox.y+boundingBox.height;
                if (moveUp)
                    g.player.velocityY = 0;
                g.player.playerOnGround();
            } else {
                //player hits the underside of the platform
                g.player.boundingBox.y = boundingBox.y-g.player.boundingBox.getHeight()-1;
                // Only a player moving upward loses its jump state and speed; a falling player
                // that is pushed below keeps its velocity.
                if (g.player.velocityY > 0) {
                    g.player.velocityY = 0;
                    g.player.jumping = false;
                    g.player.highJump = false;
                    g.player.highJumpFrame = 0;
                }
            }
        }
    }

    void checkPlayerHorizontalCollision(){
        if (Intersector.overlaps(boundingBox, g.player.boundingBox)){
            // The player is pushed toward the side holding its centre. A player whose centre is
            // right of the platform's centre ends flush with the right edge; otherwise it ends
            // flush with the left edge.
            if (g.player.boundingBox.x + g.player.boundingBox.width/2 > boundingBox.x + boundingBox.width/2) {
                g.player.boundingBox.x = boundingBox.x + boundingBox.width;
            } else {
                g.player.boundingBox.x = boundingBox.x - g.player.boundingBox.width;
            }
        }
    }

    /**
     * Signed per-update pixel step; it is 0 until the first update runs.
     */
    public int getSpeed(){
        return actualSpeed;
    }

    @Override
    public void draw() {
        // With several tiles, texture[1] is the left cap, texture[3] the right cap and texture[2]
        // fills between them, so the array needs four entries; tile_width 3 draws 1, 2, 3. A
        // single tile uses texture[0].
        if (tile_width > 1)
        for (int x = 0; x < tile_width; x++) {
            if (x == 0) {
                b.draw(texture[1], boundingBox.x, boundingBox.y -35, a.getTextureWidth(texture[1]), a.getTextureHeight(texture[1]));
            } else if (x < tile_width - 1) {
                b.draw(texture[2], boundingBox.x + x*g.mapLayer.getTileWidth(), boundingBox.y-35, a.getTextureWidth(texture[2]), a.getTextureHeight(texture[2]));
            } else {
                b.draw(texture[3], boundingBox.x + x*g.mapLayer.getTileWidth(), boundingBox.y-35, a.getTextureWidth(texture[3]), a.getTextureHeight(texture[3]));
            }
        } else
            b.draw(texture[0], boundingBox.x, boundingBox.y-35, a.getTextureWidth(texture[0]), a.getTextureHeight(texture[0]));

    }

    @Override
    public void drawDebug() {
    }
}
