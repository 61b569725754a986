/*
 * A coin that pops out of a box: it rises at 500 units per second and slows down. It then either
 * fades out as it falls or, when magnet is set, homes in on the player once its upward velocity
 * runs out. Reaching the player plays a sound, adds score and spawns five small coin particles
 * that scatter and fade before the coin deactivates. update stores delta and advances the spin
 * frame, and MiniBox reads delta and miniAlpha from the outer coin.
 */
package jake.adventure.superworld.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import jake.adventure.superworld.blueprints.DynamicObject;
import jake.adventure.superworld.screens.Game;
import jake.adventure.superworld.screens.Menu;

public class BoxCoin extends DynamicObject {

    float posX, posY, miniT, alpha;
    int coinF;
    float coinT;
    boolean magnet, collected;
    float velocity = 500;
    Array<MiniBox> coinEffect;
    float miniAlpha;
    float speed;

    float delta;

    public BoxCoin (Game game, float x, float y, boolean magnet) {

        super(game);

        this.posX = x;
        this.posY = y;
        this.drawOrder = -1;
        this.alpha = 1;
        this.magnet = magnet;
        this.coinEffect = new Array<>();
        this.miniAlpha = 1;
    }

    public void update (float delta) {

        this.delta = delta;

        updateAnimation();

        // Rising phase for every coin, and the whole life of a non-magnet coin. Velocity falls by
        // 1000 per second, so starting from 500 it turns negative after 0.5 s. Past -30 the coin
        // fades at 2 alpha per second and deactivates when alpha reaches 0.
        if (!magnet || velocity > 0) {

            posY += velocity * delta;
            velocity -= 40 * delta * 25.0f;

            if (velocity < -30) {
                alpha -= 2 * delta;

                if (alpha < 0) {
                    alpha = 0;

                    active = false;
                }
            }
        } else {
            // speed grows by elapsed seconds, so the homing pace is 400*speed units per second;
            // after 0.5 s the coin moves 200 units per second toward the player's box centre.
            speed += delta;

            float angle = MathUtils.atan2(g.player.boundingBox.y + g.player.boundingBox.height/2 - posY, g.player.boundingBox.x + g.player.boundingBox.width/2 - posX);

            posX += MathUtils.cos(angle) * 400 * speed * delta;
            posY += MathUtils.sin(angle) * 400 * speed * delta;

            // Tests a circle of radius 20 around the coin against the player box. collected stops
            // the coin from scoring again on later overlapping frames.
            if (Intersector.overlaps(new Circle(posX, posY, 20), g.player.boundingBox)) {
                if (!collected) {
                    for (int i = 0;i < 5;i++) {
                        coinEffect.add(new MiniBox(posX, posY));
                    }
                    collected = true;

                    g.playSound(a.coinS, 1);

                    // Base score of 100 plus 25 per unit of itemUnlock[Menu.COIN]; a value of 2 gives 150.
                    g.addScore(posX, posY, 100+25*g.m.menu.itemUnlock[Menu.COIN]);
                }
            }

            // Particles keep full alpha for 0.3 s and then fade at 3 per second, about a third of
            // a second, before the list is cleared and the coin removed.
            if (collected) {
                miniT += delta;

                if (miniT > 0.3f) {
                    miniAlpha -= 3 * delta;

                    if (miniAlpha < 0) {
                        miniAlpha = 0;

                        coinEffect.clear();
                        active = false;
                    }
                }
            }

            for (MiniBox miniBox : coinEffect) miniBox.update();
        }
    }

    /**
     * Cycles six frames, 0 to 5, advancing every 0.1 s. coinT is reset to 0 rather than reduced,
     * so any time left over past 0.1 is dropped.
     */
    void updateAnimation () {

        coinT += delta;
        if (coinT > 0.1f) {
            coinT = 0;
            coinF ++;
            if (coinF > 5) coinF = 0;
        }
    }

    /**
     * Draws the spinning coin only until it is collected, centred on its position and tinted by
     * alpha. The batch colour is restored afterwards so later draws are not faded.
     */
    @Override
    public void draw() {

        b.setColor(1, 1, 1, alpha);
        if (!collected) b.draw(a.coinR[coinF], posX-a.getTextureWidth(a.coinR[coinF])/2, posY-a.getTextureHeight(a.coinR[coinF])/2);
        b.setColor(1, 1, 1, 1);

        for (MiniBox miniBox : coinEffect) miniBox.draw();
    }

    @Override
    public void drawDebug() {

    }

    /**
     * Particle that flies off in a random direction at 100–150 units per second. It is drawn as
     * coin frame 0, scaled 0.3–0.6 around its centre.
     */
    class MiniBox {

        float pX, pY;
        float angle = MathUtils.random(360);
        float speed = MathUtils.random(100, 150);
        float size = MathUtils.random(0.3f, 0.6f);

        MiniBox (float x, float y) {

            pX = x;
            pY = y;
        }

        void update () {

            pX += MathUtils.cosDeg(angle) * speed * delta;
            pY += MathUtils.sinDeg(angle) * speed * delta;

        }

        void draw () {

            b.setColor(1, 1, 1, miniAlpha);

            b.draw(a.coinR[0], pX-a.getTextureWidth(a.coinR[0])/2, pY-a.getTextureHeight(a.coinR[0])/2,
                    a.getTextureWidth(a.coinR[0])/2, a.getTextureHeight(a.coinR[0])/2, a.getTextureWidth(a.coinR[0]), a.getTextureHeight(a.coinR[0]), size, size, 0);

            b.setColor(1, 1, 1, 1);
        }

    }
}
