/*
 * A collectable coin with a circle of radius 20 that spins through six frames. On its first
 * overlap with the player it bursts into five small particle coins, plays a sound and adds score.
 * Collection does not remove it at once: the main sprite is hidden while the particles spread, and
 * after 0.3 s they fade at 3 per second until the coin deactivates. While the player's magnet
 * timer runs, a coin well inside the camera view locks on and speeds toward the player. The inner
 * MiniCoin class reads the outer delta, bounds and miniAlpha, so the particles move and fade with
 * their coin.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;
import jake.adventure.superworld.screens.Menu;

public class Coin extends DynamicObject{
    protected static final float COIN_CD = 0.08f;
    float coinT;
    int coinF;
    float delta;
    Circle bounds = new Circle();
    float speed, yAcc;
    boolean collected, magnet= false;
    float miniT;
    Array<MiniCoin> coinEffect = new Array<MiniCoin>();
    float miniAlpha;

    public Coin(Game game, float cx, float cy) {
        super(game);
        bounds.set(cx, cy, 20);
        active=true;
        miniAlpha=1;
    }

    @Override
    public void update(float delta) {
        this.delta=delta;

        //animate the coin
        updateAnimation();

        //check collide
        if(Intersector.overlaps(bounds, g.player.boundingBox) && !collected) {
            // The collected flag in the condition keeps this block to a single pass, so score and
            // particles are given once.
            for(int i = 0; i < 5; i++){
                coinEffect.add(new MiniCoin());
            }
            collected=true;
            g.playSound(a.coinS, 1);
            // Worth 100 plus 100 times the coinValue entry picked by itemUnlock[Menu.COIN], the Coins
            // tier. For example, 0.5 gives 150.
            g.addScore(bounds.x, bounds.y, 100+((int)(100f*g.m.menu.coinValue[g.m.menu.itemUnlock[Menu.COIN]]))
            );
        }

        if(collected) {
            // Counts time since collection; the fade starts after 0.3 s and takes about a third of
            // a second, about 0.63 s in all.
            miniT+=delta;
            if(miniT>0.3f) {
                miniAlpha-=delta*3;
                if(miniAlpha<0) {
                    miniAlpha=0;
                    coinEffect.clear();
                    active=false;
                }
            }
        }

        for(MiniCoin miniCoin : coinEffect) {
            miniCoin.update();
        }
    }

    void updateAnimation() {
        coinT+=delta;
        // The frame advances every 0.08 s and cycles 0 to 5, the six indices drawn from coinR;
        // resetting coinT to 0 drops any overshoot.
        if(coinT>COIN_CD) {
            coinT=0;
            coinF++;
            if(coinF>5) {
                coinF=0;
            }
        }

        // Once set, magnet stays on even after the power-up timer ends, and it only triggers while
        // outCam is false.
        if(g.player.powerUpMagnetT>0 && !magnet && !outCam()) {
            magnet=true;
        }

        if(magnet) {
            // Speed grows by 1 per second of pull, and the step is scaled by 400, so after one
            // second the coin moves about 400 units per second.
            speed+=delta;

            // atan2 returns radians, which is why cos and sin are used below rather than the
            // degree versions; the target is the centre of the player's box.
            float angle = MathUtils.atan2((g.player.boundingBox.y+(g.player.boundingBox.height/2f))-(bounds.y+(bounds.radius/2f)),
                    (g.player.boundingBox.x+(g.player.boundingBox.width/2f))-(bounds.x+(bounds.radius/2f)));

            bounds.x+=MathUtils.cos(angle)*delta*400f*speed;
            bounds.y+=MathUtils.sin(angle)*delta*400f*speed;
        }
    }

    /**
     * True when the centre is within 50 units of the left or right view edge, within 20 of the top
     * or bottom, or beyond them; with camera x 400 and width 800 that means x below 50 or above
     * 750.
     */
    private boolean outCam() {
        if(bounds.x < g.camHandler.getCam().position.x-g.camHandler.getCam().viewportWidth/2f+50
                || bounds.x > g.camHandler.getCam().position.x+g.camHandler.getCam().viewportWidth/2f-50) {
                return true;
        }
        if(bounds.y > g.camHandler.getCam().position.y+g.camHandler.getCam().viewportHeight/2f-20
                || bounds.y < g.camHandler.getCam().position.y-g.camHandler.getCam().viewportHeight/2f+20) {
            return true;
        }
        return false;
    }

    @Override
    public void draw() {
        // After collection only the particles below are still drawn.
        if(!collected) {
            b.draw(a.coinR[coinF],
                    bounds.x-a.getTextureWidth(a.coinR[coinF])/2f,
                    bounds.y-a.getTextureHeight(a.coinR[coinF])/2f);
        }

        for(MiniCoin miniCoin : coinEffect) {
            miniCoin.draw();
        }
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }

    class MiniCoin {
        float speed, angle, size;
        float posX, posY;

        public MiniCoin() {
            // Each particle gets a random direction in degrees, a speed of 100 to 150 and a scale
            // of 0.3 to 0.6.
            angle = MathUtils.random(360);
            speed = MathUtils.random(100, 150);
            size = MathUtils.random(0.3f, 0.6f);

            // Particles start at where the coin is at the moment of collection.
            posX = bounds.x;
            posY = bounds.y;
        }

        void update() {
            posX+=MathUtils.cosDeg(angle)*speed*delta;
            posY+=MathUtils.sinDeg(angle)*speed*delta;
        }

        void draw() {
            // All particles share the coin's miniAlpha, and the tint is reset after each draw.
            b.setColor(1,1,1, miniAlpha);
            b.draw(a.coinR[0],
                    posX - a.getTextureWidth(a.coinR[0])/2f,
                    posY - a.getTextureHeight(a.coinR[0])/2f,
                    a.getTextureWidth(a.coinR[0])/2f,
                    a.getTextureHeight(a.coinR[0])/2f,
                    a.getTextureWidth(a.coinR[0]),
                    a.getTextureHeight(a.coinR[0]),
                    size, size, 0);
            b.setColor(1,1,1,1);
        }
    }
}
