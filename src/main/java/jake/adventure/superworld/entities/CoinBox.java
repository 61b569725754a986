/*
 * A 70 by 70 coin block placed from a map rectangle, holding the number of coins given by its
 * "coins" property. Each hit while it rests releases one coin object, adds score, plays a sound
 * and bounces it upward. While the player's magnet timer runs and the block is on screen, it also
 * releases one coin every 0.4 s without adding score. When the count reaches zero it is marked
 * depleted and drawn with a separate region. The frame animation plays a quick shimmer and then
 * holds for 2 seconds.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;
import jake.adventure.superworld.screens.Menu;

public class CoinBox extends DynamicObject {
    public Rectangle boundingBox = new Rectangle();
    int frame = 5, value;
    boolean depleted;
    float velocity;
    float offsetY;
    float frameT;
    float frameCD;
    float delta;
    TextureRegion texture;
    float magnetD;

    public CoinBox(Game game, MapObject obj) {
        super(game);
        Rectangle rect = ((RectangleMapObject) obj).getRectangle();
        boundingBox.set(rect.x, rect.y, 70, 70);
        // parseInt throws NumberFormatException if the property is missing or not a whole number,
        // so every coin box in the map needs one.
        value=Integer.parseInt(obj.getProperties().get("coins", String.class));
    }

    @Override
    public void update(float delta) {
        this.delta=delta;
        animate();
        updateFrame();

        if(g.player.powerUpMagnetT>0) {
            magneted();
        }
    }

    private boolean outCam() {
        if(boundingBox.x < g.camHandler.getCam().position.x-g.camHandler.getCam().viewportWidth/2f+50
                || boundingBox.x > g.camHandler.getCam().position.x+g.camHandler.getCam().viewportWidth/2f-50) {
            return true;
        }
        if(boundingBox.y > g.camHandler.getCam().position.y+g.camHandler.getCam().viewportHeight/2f-20
                || boundingBox.y < g.camHandler.getCam().position.y-g.camHandler.getCam().viewportHeight/2f+20) {
            return true;
        }
        return false;
    }

    void updateFrame() {
        // The first frames start with frame 5 and both timers at 0, so the first step wraps to
        // frame 0. After that the frame advances every 0.08 s, and reaching frame 5 starts a
        // 2-second hold; the frame==5 test must come before the wrap.
        frameCD-=delta;
        if(frameCD<0) {
            frameT-=delta;
            if(frameT<0) {
                frame++;
                frameT=0.08f;
                if(frame==5) {
                    frameCD=2;
                }
                if(frame>5) {
                    frame=0;
                }
            }
        }
    }

    void animate() {
        // Gravity is 1500 per second squared, so a bounce at 200 rises about 13 units and lands in
        // about 0.27 s; the clamp keeps the box resting at 0 while velocity keeps falling until
        // the next hit resets it.
        offsetY+=velocity*delta;
        velocity-=delta*60f*25f;
        if(offsetY<0) {
            offsetY=0;
        }
    }

    public void hit() {
        if(value>0) {
            // Hits that land while the box is still in the air are ignored.
            if(offsetY<=0) {
                value--;
                if(value<=0) {
                    depleted=true;
                }
                float cx = boundingBox.x+(boundingBox.width/2f);
                g.objects.add(new BoxCoin(g, cx, boundingBox.y+(boundingBox.height/2f), false));
                g.addScore(cx, boundingBox.y+boundingBox.height+40, 100+((int)(100f*g.m.menu.coinValue[g.m.menu.itemUnlock[Menu.COIN]])
                ));
                g.playSound(a.coinBoxS, 1);
                velocity=200;
            }
        }
    }

    public void magneted() {
        // magnetD builds to 0.4 s between releases and resets only when a coin is released, so a
        // block that was off screen releases as soon as it comes into view.
        if(magnetD<0.4f && !depleted) {
            magnetD+=delta;
        } else if(value>0) {
            if(!outCam()) {
                value--;

                if (value <= 0) {
                    depleted=true;
                }
                float cx = boundingBox.x+(boundingBox.width/2f);
                // Passes true here, where a hit passes false.
                g.objects.add(new BoxCoin(g, cx, boundingBox.y+(boundingBox.height/2f), true));
                magnetD=0;
            }
        }
    }

    @Override
    public void draw() {
        if(depleted) {
            b.draw(g.coinBoxDepletedR, boundingBox.x, boundingBox.y+offsetY);
        } else  {
            b.draw(a.coinBoxR[frame], boundingBox.x, boundingBox.y+offsetY);
        }
    }

    @Override
    public void drawDebug() {

    }
}
