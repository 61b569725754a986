/*
 * A fireball enemy that bounces vertically within a map rectangle using VerticalEnemy's gravity
 * movement. The constructor centres the box on the rectangle's first tile column and derives
 * jumpSpeed from the rectangle's height. Each update while not flying advances a spin angle, moves
 * the ball and checks player contact. Draw uses that same angle to render one large rotating
 * fireball and two small ones orbiting it.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.VerticalEnemy;
import jake.adventure.superworld.screens.Game;

public class Lava extends VerticalEnemy {

    float rotation;

    float WIDTH = 26;
    float HEIGHT = 26;

    public Lava(Game g, MapObject obj) {
        super(g, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        startPoint = rect.y;
        // Both WIDTH and HEIGHT are 26, so the box's top stays inside the rectangle.
        endPoint = rect.y+rect.height-WIDTH;

        // Centres the 26-unit box on the first tile column: with 32-unit tiles, x = rect.x + 3.
        boundingBox.set(rect.x+g.mapLayer.getTileWidth()/2-WIDTH/2, rect.y, WIDTH, HEIGHT);
        float d = (endPoint - startPoint);
        affectedByGravity = true;
        drawOrder = -1;
        // Launch speed grows with the square root of the travel span: d=240 gives sqrt(14400)=120.
        jumpSpeed = (float) Math.sqrt(d*60);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(!flying) {
            // Spin in degrees at 300 per second; it also drives the orbit positions in draw.
            rotation += delta*300;
            moveGravity();
            checkPlayerCollision();
        }
    }

    @Override
    public void destroyed(float xS, float playerX) {
        super.destroyed(xS, playerX);
        g.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        g.playSound(a.enemy_hitS, 1);
    }

    public void hit() {

    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void draw() {
        // The main sprite is drawn scaled to 0.8 about its own centre, centred on the box.
        float rScale = 0.8f;
        b.draw(a.fireballR, boundingBox.x-a.getTextureWidth(a.fireballR)/2+boundingBox.width/2, boundingBox.y-a.getTextureHeight(a.fireballR)/2+boundingBox.height/2,
                a.getTextureWidth(a.fireballR)/2, a.getTextureHeight(a.fireballR)/2, a.getTextureWidth(a.fireballR), a.getTextureHeight(a.fireballR), rScale, rScale, rotation);

        // Two small fireballs orbiting the main one
        float scale = 0.2f;
        float cos = MathUtils.cosDeg(rotation);
        // z ranges from 0.8 to 1.0 with |cos(rotation)|, so the orbit radius pulses between 20 and
        // 25 units.
        float z = 0.8f+(Math.abs(cos)*scale);
        float orbitRadius = 25;
        // The orbit angle is -1.5 × rotation, so the small balls circle opposite to the spin and
        // 1.5 times as fast.
        b.draw(a.fireballR, boundingBox.x-a.getTextureWidth(a.fireballR)/2+boundingBox.width/2+MathUtils.cosDeg(-rotation*1.5f)*orbitRadius*z, boundingBox.y-a.getTextureHeight(a.fireballR)/2+boundingBox.height/2+MathUtils.sinDeg(-rotation*1.5f)*orbitRadius*z,
                a.getTextureWidth(a.fireballR)/2, a.getTextureHeight(a.fireballR)/2, a.getTextureWidth(a.fireballR), a.getTextureHeight(a.fireballR), 0.3f, 0.3f, rotation*2);
        // The +90 inside the 1.5 factor puts this ball 135 degrees ahead of the first on the
        // orbit.
        b.draw(a.fireballR, boundingBox.x-a.getTextureWidth(a.fireballR)/2+boundingBox.width/2+MathUtils.cosDeg((-rotation+90)*1.5f)*orbitRadius*z, boundingBox.y-a.getTextureHeight(a.fireballR)/2+boundingBox.height/2+MathUtils.sinDeg((-rotation+90)*1.5f)*orbitRadius*z,
                a.getTextureWidth(a.fireballR)/2, a.getTextureHeight(a.fireballR)/2, a.getTextureWidth(a.fireballR), a.getTextureHeight(a.fireballR), 0.3f, 0.3f, rotation*2);
    }
}
