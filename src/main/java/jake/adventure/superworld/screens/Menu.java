/*
 * Runs the game's main menu as three screens sharing one object: a swipeable carousel of four
 * worlds, an eight-box level grid for the chosen world, and a swipeable shop of six upgrades.
 * update(dt) runs the per-frame logic of the current screen, and draw() renders it. The
 * GestureDetector calls tap, pan and fling to move menuPos or shopPos, and updateSwipe and
 * shopSwipe then decay, clamp and snap those positions each frame. Screen changes go through
 * transition, which calls back transitionDone with WORLD, LEVEL or SHOP to switch screen and start
 * tweens. Stars, unlocked levels, upgrade levels and the toggles are kept in arrays and fields
 * that loadData and saveData map to Preferences keys.
 */
package jake.adventure.superworld.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import jake.adventure.superworld.Main;
import jake.adventure.superworld.interfaces.TransitionListener;
import jake.adventure.superworld.utils.Assets;
import jake.adventure.superworld.utils.Transition;
import jake.adventure.superworld.utils.Tweenable;

public class Menu extends GestureDetector.GestureAdapter implements TransitionListener {
    final boolean UNLOCK_MENU = false;
    /**
     * Layout is written for an 800x480 space, and these ratios convert real pixels to it: on a
     * 1600-wide screen Sx is 2, so a 100 px pan moves the menu 50 units. They are computed once
     * when the class is initialised, so Gdx.graphics must exist before Menu is first used, and a
     * later resize does not update them.
     */
    protected static final float Sx = Gdx.graphics.getWidth() / 800f, Sy = Gdx.graphics.getHeight() / 480f;
    Main main;
    SpriteBatch batch;
    Assets assets;
    ShapeRenderer debug;
    Preferences prefs;

    private GestureDetector detector;

    /**
     * These values serve both as the current screen id and as the type passed to transition.start
     * and received in transitionDone.
     */
    static final int LEVEL = 1, WORLD = 0, SHOP = 2;
    Transition transition;
    Tweenable levelTween, exitIconTween, iconTween;
    public boolean loadingWorld, loadingShop;
    private int screen, currentWorld;
    /**
     * menuPos and shopPos are horizontal offsets in 800-wide units. A menuPos of 0 centres world 0
     * and each further world sits 400 further left, and shop items sit 300 apart. The tween
     * offsets of 260 are how far the level rows and shop slide in from.
     */
    float menuPos, flingVel, delta, targetMenuPos, tweenLevelOffset = 260, glowRot, shopPos, shopFlingVel, tweenShopOffset = 260;
    float[] worldScale = new float[4];
    float[] shopScale = new float[6];
    public int levelToLoad;
    public boolean active, musicOn, soundOn, notifOn;
    /**
     * Indexed by world: world i can be entered only once totalStarsCollected reaches
     * STARS_REQUIRED[i], so world 0 is always open.
     */
    static final int[] STARS_REQUIRED = {0, 18, 40, 66};
    public String[] itemType = new String[]{"Flash", "Ammo", "Shield", "Sword", "Magnet", "Coins"};
    public String[] itemDesc = new String[]{"Run faster", "Add more bullet", "Get invinsible", "Powerful weapon", "Coins grabber", "Multiply coins"};
    /**
     * One row per item in FLASH..COIN order, matching itemType and itemDesc, and one column per
     * current upgrade level 0 to 3. Values are in thousands: buyItem multiplies by 1000, and draw
     * shows the raw value with a "K" suffix.
     */
    int[][] itemCost = new int[][]{
            {10, 30, 50, 70},
            {15, 35, 55, 75},
            {20, 40, 60, 80},
            {20, 40, 60, 80},
            {25, 45, 65, 85},
            {100, 200, 300, 400},
    };
    public static final int FLASH = 0, WEAPON = 1, SHIELD = 2, SWORD = 3, MAGNET = 4, COIN = 5;

    //scores
    private int totalStarsCollected;

    public static final int WORLDS_MADE = 4;
    /**
     * Upgrade level per item, from 0 to 4. At 4 the item counts as fully bought, and buyItem and
     * draw stop offering it.
     */
    public int[] itemUnlock = new int[6];
    public float[] coinValue = new float[]{0, 0.25f, 0.5f, 0.75f, 1f};
    /**
     * Both arrays hold 4 worlds times 8 levels, indexed as world * 8 + level, which is the index
     * loadLevel and the grid drawing use.
     */
    public boolean levelUnlocked[] = new boolean[32];
    public int starsCollected[] = new int[32];

    public Menu(Main main) {
        this.main = main;
        batch = main.batch;
        assets = main.assets;
        debug = main.debug;
        prefs = main.prefs;

        // Gesture callbacks of this class arrive only while this detector is the input processor,
        // which load and transitionDone set and loadWorld clears.
        detector = new GestureDetector(this);

        transition = new Transition(main);
        transition.addListener(this);
        levelTween = new Tweenable();
        exitIconTween = new Tweenable();
        iconTween = new Tweenable();

        // levelRect and buyRect are declared further down, but all field initialisers run before
        // this body, so the arrays exist here. The grid has a top row at y 230 and a bottom row at
        // y 80, with columns at 67, 237, 407 and 577. Index r * 4 + i matches the order draw uses.
        int c = 0;
        for (int r = 0; r < 2; r++)
            for (int i = 0; i < 4; i++)
                levelRect[c++] = new Rectangle(67 + i * 170, 230 - r * 150, 138, 141);

        // Only y and size are fixed here. shopSwipe moves each x every frame to follow its item.
        for (int i = 0; i < buyRect.length; i++)
            buyRect[i] = new Rectangle(0, 64, 138, 55);


        // loadData reads and writes main.game, so main.game must already exist when Menu is built.
        loadData();
    }

    /**
     * Constructing only loads saved data. This call starts assets, input, tweens and music through
     * load().
     */
    public void postConstruct() {
        load();
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (active) {
            if (screen == WORLD) {
                // The tap point comes from main.x and main.y, not from the gesture arguments.
                if (scrollableArea.contains(main.x, main.y)) {
                    // A world opens only when the carousel is within 30 units of its snap target
                    // and the point lies in the central strip from 120 to 680, so a tap on a
                    // moving carousel or on a side world does nothing.
                    if (Math.abs(menuPos - targetMenuPos) < 30 && main.x > 120 && main.x < 680) loadWorld();
                }
            } else if (screen == SHOP) {
                shopTap();
            }
        }
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        if (active)
            if (screen == WORLD)
                if (scrollableArea.contains(main.x, main.y)) {
                }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (active) {
            // Velocity is divided by 35 and by Sx to become units per frame. On an 800-wide screen
            // a 700 px/s fling gives 20, which the 0.93 friction brings under 3.5 in about 24
            // frames.
            if (screen == WORLD && scrollableArea.contains(main.x, main.y))
                flingVel = velocityX / 35f / Sx;
            else if (screen == SHOP && shopScrollableRect.contains(main.x, main.y))
                shopFlingVel = velocityX / 35f / Sx;
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (active) {
            if (screen == WORLD) {
                if (scrollableArea.contains(main.x, main.y)) {
                    // Panning moves the strip directly. updateSwipe only snaps once main.isTouched
                    // is false.
                    menuPos += deltaX / Sx;
                }
            } else if (screen == SHOP) {
                if (shopScrollableRect.contains(main.x, main.y))
                    shopPos += deltaX / Sx;
            }
        }
        return false;
    }

    /**
     * Called each frame on the world screen. It applies the fling glide, clamps, recomputes
     * scales, then snaps to the largest world when untouched and slow.
     */
    public void updateSwipe() {
        if (flingVel > 3.5f || flingVel < -3.5f)
            menuPos += flingVel;
        else
            menuPos += flingVel;
        // Friction is applied per call, so the glide length is counted in frames rather than in
        // seconds.
        flingVel *= 0.93f;

        // The range is 200 to -1400 units, and hitting either end also kills the fling.
        if (menuPos > 200) {
            menuPos = 200;
            flingVel = 0;
        }
        if (menuPos < -1400) {
            menuPos = -1400;
            flingVel = 0;
        }

        // A world shrinks by 0.2 for every 300 units it sits from centre, with a floor of 0.75. At
        // menuPos -250, world 1 is 150 away and gets 0.9, while world 0 is 250 away and gets about
        // 0.83.
        for (int i = 0; i < 4; i++) {
            worldScale[i] = 1f - (Math.abs(0 - i * 400 - menuPos) / 300f) * 0.2f;
            if (worldScale[i] < 0.75f)
                worldScale[i] = 0.75f;
        }

        // Snapping waits until the finger is up and the fling has slowed to within 3.5, so it does
        // not fight the user's drag.
        if (!main.isTouched)
            if (flingVel >= -3.5f && flingVel <= 3.5f) {
                int index = -1;
                float maxScale = -1;
                // Strict > means a tie goes to the lower index. The largest scale always belongs
                // to the world closest to centre.
                for (int i = 0; i < 4; i++)
                    if (worldScale[i] > maxScale) {
                        index = i;
                        maxScale = worldScale[i];
                    }


                targetMenuPos = -400 * index;
                // currentWorld is set here, and loadWorld, the level grid and transitionDone all
                // read it.
                currentWorld = index;

                if (menuPos > targetMenuPos) {
                    // The step is the base 0.1 plus a twentieth of the remaining distance, scaled
                    // to 60 fps. Going from -250 to -400 at delta 1/60, the first step is 7.6, and
                    // later steps get smaller. The clamp on the next line stops overshoot.
                    menuPos -= delta * 60 * (0.1f + Math.abs(targetMenuPos - menuPos) / 20f);
                    if (menuPos < targetMenuPos) menuPos = targetMenuPos;

                } else if (menuPos < targetMenuPos) {
                    menuPos += delta * 60 * (0.1f + Math.abs(targetMenuPos - menuPos) / 20f);
                    if (menuPos > targetMenuPos) menuPos = targetMenuPos;
                }
            }
    }

    /**
     * Same glide, clamp, scale and snap logic as updateSwipe, applied to the six shop items at
     * 300-unit spacing with a floor of -1700.
     */
    void shopSwipe() {
        if (shopFlingVel > 3.5f || shopFlingVel < -3.5f)
            shopPos += shopFlingVel;
        else
            shopPos += shopFlingVel;
        shopFlingVel *= 0.93f;

        if (shopPos > 200) {
            shopPos = 200;
            shopFlingVel = 0;
        }
        if (shopPos < -1700) {
            shopPos = -1700;
            shopFlingVel = 0;
        }

        for (int i = 0; i < shopScale.length; i++) {
            shopScale[i] = 1f - (Math.abs(0 - i * 300 - shopPos) / 300f) * 0.2f;
            if (shopScale[i] < 0.75f)
                shopScale[i] = 0.75f;
        }

        if (!main.isTouched)
            if (shopFlingVel >= -3.5f && shopFlingVel <= 3.5f) {
                int index = -1;
                float maxScale = -1;
                for (int i = 0; i < shopScale.length; i++)
                    if (shopScale[i] > maxScale) {
                        index = i;
                        maxScale = shopScale[i];
                    }


                // The shop reuses targetMenuPos as its snap target, so the world carousel's target
                // is overwritten while the shop runs until updateSwipe sets it again.
                targetMenuPos = -300 * index;

                if (shopPos > targetMenuPos) {
                    shopPos -= delta * 60 * (0.1f + Math.abs(targetMenuPos - shopPos) / 20f);
                    if (shopPos < targetMenuPos) shopPos = targetMenuPos;

                } else if (shopPos < targetMenuPos) {
                    shopPos += delta * 60 * (0.1f + Math.abs(targetMenuPos - shopPos) / 20f);
                    if (shopPos > targetMenuPos) shopPos = targetMenuPos;
                }
            }

        for (int i = 0; i < buyRect.length; i++) {
            // Subtracting 69, half of the 138 width, centres each buy button on its item at 400 +
            // i * 300 + shopPos. With shopPos -300, item 1 spans x 331 to 469.
            buyRect[i].setX((i * 300) + 400 + shopPos - 69);
        }
    }

    /**
     * Marks the menu inactive so gesture callbacks ignore input, and releases the menu assets.
     */
    public void dispose() {
        active = false;
        assets.loadMenu(false);
    }

    /**
     * Reentry point for the menu: it always returns to the world carousel, takes input again and
     * recounts stars, since a level may have changed starsCollected.
     */
    public void load() {
        active = true;
        loadingShop = false;
        screen = WORLD;
        assets.loadMenu(true);
        Gdx.input.setInputProcessor(detector);
        iconTween.setX(0);
        // The icons start at scale 0 and pop to 1 after half a second. draw multiplies every
        // corner icon by this value.
        Tween.to(iconTween, 0, 1).target(1).delay(0.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
        updateTotalStars();
        assets.loadMusic(Main.MUSIC_MENU);
    }

    /**
     * Sums all 32 level entries. World unlock checks and the corner label both use the result.
     */
    void updateTotalStars() {
        totalStarsCollected = 0;
        for (int i = 0; i < starsCollected.length; i++)
            totalStarsCollected += starsCollected[i];
    }

    public void update(float dt) {
        delta = dt;
        // The transition is updated every frame whatever the screen, so it can finish and call
        // transitionDone.
        transition.update(dt);

        if (screen == WORLD) {
            updateWorld();
        } else if (screen == LEVEL)
            updateLevelGrid();
        else
            updateShop();
        glowRot--;
    }

    Vector2 lerp = new Vector2(), lerpTarget = new Vector2();
    Circle exitCircle = new Circle(60, 420, 39);
    Rectangle linkRect = new Rectangle(637.85f, 14.5f, 143, 62.61f), shopRect = new Rectangle(21.02f, 14.5f, 143, 62.61f);
    Circle rateCircle = new Circle(577.41f, 437, 25), soundCircle = new Circle(697.41f, 437, 25), musicCircle = new Circle(757.41f, 437, 25);
    Circle notifCircle = new Circle(637.41f, 437, 25);

    void updateLevelGrid() {
        // The back key only acts while main.backDelay is negative, and each press sets it to 0.5,
        // so one held press does not fire twice.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0) {
            main.backDelay = 0.5f;
            transition.start(WORLD);
        }

        if (main.justTouched) {
            if (exitCircle.contains(main.x, main.y))
                transition.start(WORLD);

            // Grid slot i maps to level currentWorld * 8 + i. The grid reads polled touch state,
            // so it works while loadWorld has cleared the input processor.
            for (int i = 0; i < 8; i++)
                if (levelRect[i].contains(main.x, main.y))
                    loadLevel(currentWorld * 8 + i);
        }
    }

    private void updateShop() {
        shopSwipe();
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0) {
            main.backDelay = 0.5f;
            transition.start(WORLD);
        }

        // Buy taps are handled in shopTap through the gesture detector, and this only checks the
        // exit arrow.
        if (main.justTouched)
            if (exitCircle.contains(main.x, main.y))
                transition.start(WORLD);
    }

    void shopTap() {
        for (int i = 0; i < buyRect.length; i++)
            if (buyRect[i].contains(main.x, main.y))
                buyItem(i);
    }

    void buyItem(int index) {
        // Upgrade level 4 is the maximum, and then a tap does nothing.
        if (itemUnlock[index] < 4) {
            // For example, Ammo at level 0 costs 15 * 1000 = 15000.
            int itemPrice = itemCost[index][itemUnlock[index]] * 1000;

            // The score must be strictly greater than the price. A failed purchase only shows a
            // dialog and changes nothing.
            if (itemPrice < main.game.score) {
                itemUnlock[index]++;
                main.game.score -= itemPrice;
                // The cached score text is rebuilt so the shop label matches the new score.
                main.game.scoreString = main.convertScore(main.game.score);

                playSound(assets.purchaseS, 1f);
            } else {
                main.com.showDialog("Whoops", "Not enough coin - Cost " + itemPrice, "OK");
            }

        }
    }

    void loadLevel(int i) {
        // Locked levels ignore the tap. levelToLoad is set before the screen change so the game
        // screen can read it.
        if (levelUnlocked[i]) {
            levelToLoad = i;
            main.chgScreen(Main.GAME);
        }
    }

    /**
     * Both areas cover the band from y 80 to about 380. Pans and flings that start outside it, on
     * the top icons or the bottom buttons, do not scroll.
     */
    private Rectangle scrollableArea = new Rectangle(0, 80, 800, 302), shopScrollableRect = new Rectangle(0, 80, 800, 300);
    Rectangle[] levelRect = new Rectangle[8];
    Rectangle[] buyRect = new Rectangle[6];

    void updateWorld() {
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0) {
            main.backDelay = 0.5f;
            main.com.exitDialog();
        }

        // While a world is zooming open, swiping and icon taps are suspended. Taps are also
        // ignored while loadingShop is set.
        if (loadingWorld)
            updateLoadingWorld();
        else if (!loadingShop) {
            updateSwipe();
            if (main.justTouched)
                if (rateCircle.contains(main.x, main.y)) {
                    main.game.ratedApp = true;
                    // Flags the app as rated and opens the store page through main.com.
                    main.com.openURL("market://details?id=jake.adventure.superworld");
                } else if (soundCircle.contains(main.x, main.y))
                    soundOn = !soundOn;
                else if (musicCircle.contains(main.x, main.y))
                    musicOn = !musicOn;
                else if (linkRect.contains(main.x, main.y)) {
                    // the link button has no action
                } else if (shopRect.contains(main.x, main.y))
                    transition.start(SHOP);
                else if (notifCircle.contains(main.x, main.y))
                    notifOn = !notifOn;
        }
    }

    void updateLoadingWorld() {
        // The chosen world grows by 1.2 per second. From 1.0 it passes 1.3 after about a quarter
        // second, and then the LEVEL transition starts.
        worldScale[currentWorld] += delta * 1.2f;
        // The started() check keeps the transition from being restarted on each following frame
        // while the scale stays above 1.3.
        if (worldScale[currentWorld] > 1.3f)
            if (!transition.started())
                transition.start(LEVEL);
    }

    void loadWorld() {
        // Compares the total against the world that the carousel last snapped to, taken from
        // currentWorld.
        if (totalStarsCollected >= STARS_REQUIRED[currentWorld]) {
            loadingWorld = true;
            // Clearing the processor stops gestures during the zoom. Only transitionDone back to
            // WORLD or load() restores it.
            Gdx.input.setInputProcessor(null);
        } else
            main.com.showDialog("Ooops!", "Required " + STARS_REQUIRED[currentWorld] + " Stars", "OK");
    }

    void loadData() {
        // The "soundOn" key marks that data was saved before, and without it defaults apply.
        if (prefs.contains("soundOn")) {
            soundOn = prefs.getBoolean("soundOn");
            musicOn = prefs.getBoolean("musicOn");
            notifOn = prefs.getBoolean("notifOn");
            main.game.ratedApp = prefs.getBoolean("ratedApp");

            for (int i = 0; i < starsCollected.length; i++)
                starsCollected[i] = prefs.getInteger("starsCollected" + i);
            for (int i = 0; i < levelUnlocked.length; i++)
                levelUnlocked[i] = prefs.getBoolean("levelUnlocked" + i);

            updateTotalStars();

            for (int i = 0; i < itemUnlock.length; i++)
                itemUnlock[i] = prefs.getInteger("itemUnlock" + i);

        } else {
            soundOn = true;
            musicOn = true;
            notifOn = true;
            // On a first run only level 0 of world 0 is open, and all upgrades start at level 0.
            levelUnlocked[0] = true;

            for (int i = 0; i < itemUnlock.length; i++)
                itemUnlock[i] = 0;
        }
    }

    public void saveData() {
        // Writes the same keys that loadData reads, so both must change together.
        prefs.putBoolean("soundOn", soundOn);
        prefs.putBoolean("musicOn", musicOn);
        prefs.putBoolean("notifOn", notifOn);
        prefs.putBoolean("ratedApp", main.game.ratedApp);

        for (int i = 0; i < starsCollected.length; i++)
            prefs.putInteger("starsCollected" + i, starsCollected[i]);
        for (int i = 0; i < levelUnlocked.length; i++)
            prefs.putBoolean("levelUnlocked" + i, levelUnlocked[i]);
        for (int i = 0; i < itemUnlock.length; i++)
            prefs.putInteger("itemUnlock" + i, itemUnlock[i]);

    }

    public void draw() {
        batch.setColor(1, 1, 1, 1);
        batch.begin();
        // The background is drawn opaque, and blending is turned back on for everything after it.
        batch.disableBlending();
        lerpTarget.set(Gdx.input.getAccelerometerX() * 2, Gdx.input.getAccelerometerY() * 2);
        // Halfway lerping toward twice the accelerometer reading smooths the tilt offset of the
        // background.
        lerp.lerp(lerpTarget, 0.5f);
        // Scaling 1.1 around the centre (400, 240) leaves 40 spare units on each side horizontally
        // and 24 vertically, so a small tilt offset stays inside the image.
        batch.draw(assets.menuR, lerp.y, lerp.x, 400, 240, 800, 480, 1.1f, 1.1f, 0);
        batch.enableBlending();

        if (screen == WORLD) {
            for (int i = 0; i < WORLDS_MADE; i++) {
                // The world being opened is skipped here and drawn at the end, so it appears over
                // the icons.
                if (!(loadingWorld && i == currentWorld)) {
                    // A locked world shows a badge and the number of stars it needs next to the
                    // world image.
                    if (totalStarsCollected < STARS_REQUIRED[i]) {
                        batch.draw(assets.worldR[i], 400 - assets.getTextureWidth(assets.worldR[i]) / 2 + 0 + i * 400 + menuPos, 55, assets.getTextureWidth(assets.worldR[i]) / 2, assets.getTextureHeight(assets.worldR[i]) / 2, assets.getTextureWidth(assets.worldR[i]), assets.getTextureHeight(assets.worldR[i]), worldScale[i], worldScale[i], 0);
                        batch.draw(assets.starReqR, i * 400 + 365 + menuPos, 74 + (worldScale[i] - 1f) * -100, assets.getTextureWidth(assets.starReqR) / 2, assets.getTextureHeight(assets.starReqR) / 2, assets.getTextureWidth(assets.starReqR), assets.getTextureHeight(assets.starReqR), worldScale[i], worldScale[i], 0);
                        // The floor of 0.01 keeps the font scale above zero, which BitmapFont
                        // rejects, even when a tween value is still 0.
                        assets.font.getData().setScale(Math.max(0.01f, worldScale[i] * 0.5f));
                        // The text drops as the world shrinks: at scale 0.75 it sits 25 units
                        // higher than at 1. The 810-wide box centres it near the world.
                        assets.font.draw(batch, "+" + STARS_REQUIRED[i], i * 400 + menuPos, 125 + (worldScale[i] - 1f) * -100, 810, Align.center, false);
                    } else
                        batch.draw(assets.worldR[i], 400 - assets.getTextureWidth(assets.worldR[i]) / 2 + 0 + i * 400 + menuPos, 55, assets.getTextureWidth(assets.worldR[i]) / 2, assets.getTextureHeight(assets.worldR[i]) / 2, assets.getTextureWidth(assets.worldR[i]), assets.getTextureHeight(assets.worldR[i]), worldScale[i], worldScale[i], 0);

                }
            }
            // Every corner icon is scaled by iconTween, so all of them pop in together after load
            // or a return to the world screen.
            batch.draw(assets.moreBtnR, linkRect.x, linkRect.y, assets.getTextureWidth(assets.moreBtnR) / 2, assets.getTextureHeight(assets.moreBtnR) / 2, assets.getTextureWidth(assets.moreBtnR), assets.getTextureHeight(assets.moreBtnR), iconTween.getX(), iconTween.getX(), 0);
            batch.draw(assets.shopBtnR, shopRect.x, shopRect.y, assets.getTextureWidth(assets.shopBtnR) / 2, assets.getTextureHeight(assets.shopBtnR) / 2, assets.getTextureWidth(assets.shopBtnR), assets.getTextureHeight(assets.shopBtnR), iconTween.getX(), iconTween.getX(), 0);
            batch.draw(assets.starWorldR, 15.11f, 394.92f, assets.getTextureWidth(assets.starWorldR) / 2, assets.getTextureHeight(assets.starWorldR) / 2, assets.getTextureWidth(assets.starWorldR), assets.getTextureHeight(assets.starWorldR), iconTween.getX(), iconTween.getX(), 0);
            assets.font.getData().setScale(Math.max(0.01f, iconTween.getX() * 0.56f));
            assets.font.draw(batch, Integer.toString(totalStarsCollected), 84 - iconTween.getX(), 450 - iconTween.getX() * 0.5f, iconTween.getX() * 40, Align.center, false);
            batch.draw(assets.iconRateR, rateCircle.x - assets.getTextureWidth(assets.iconRateR) / 2,
                    rateCircle.y - assets.getTextureHeight(assets.iconRateR) / 2, assets.getTextureWidth(assets.iconRateR) / 2, assets.getTextureHeight(assets.iconRateR) / 2,
                    assets.getTextureWidth(assets.iconRateR), assets.getTextureHeight(assets.iconRateR), iconTween.getX(), iconTween.getX(), 0);

            batch.draw(soundOn ? assets.soundOnR : assets.soundOffR, soundCircle.x - assets.getTextureWidth(assets.soundOnR) / 2,
                    soundCircle.y - assets.getTextureHeight(assets.soundOnR) / 2, assets.getTextureWidth(assets.soundOnR) / 2, assets.getTextureHeight(assets.soundOnR) / 2,
                    assets.getTextureWidth(assets.soundOnR), assets.getTextureHeight(assets.soundOnR), iconTween.getX(), iconTween.getX(), 0);
            batch.draw(musicOn ? assets.musicOnR : assets.musicOffR, musicCircle.x - assets.getTextureWidth(assets.musicOnR) / 2,
                    musicCircle.y - assets.getTextureHeight(assets.musicOnR) / 2, assets.getTextureWidth(assets.musicOnR) / 2, assets.getTextureHeight(assets.musicOnR) / 2,
                    assets.getTextureWidth(assets.musicOnR), assets.getTextureHeight(assets.musicOnR), iconTween.getX(), iconTween.getX(), 0);
            batch.draw(notifOn ? assets.notifOnR : assets.notifOffR, notifCircle.x - assets.getTextureWidth(assets.notifOnR) / 2,
                    notifCircle.y - assets.getTextureHeight(assets.notifOnR) / 2, assets.getTextureWidth(assets.notifOnR) / 2, assets.getTextureHeight(assets.notifOnR) / 2,
                    assets.getTextureWidth(assets.notifOnR), assets.getTextureHeight(assets.notifOnR), iconTween.getX(), iconTween.getX(), 0);

            if (loadingWorld) {
                batch.draw(assets.worldR[currentWorld], 400 - assets.getTextureWidth(assets.worldR[currentWorld]) / 2 + 0 + currentWorld * 400 + menuPos, 55, assets.getTextureWidth(assets.worldR[currentWorld]) / 2, assets.getTextureHeight(assets.worldR[currentWorld]) / 2, assets.getTextureWidth(assets.worldR[currentWorld]), assets.getTextureHeight(assets.worldR[currentWorld]), worldScale[currentWorld], worldScale[currentWorld], 0);
            }
        } else if (screen == LEVEL) {
            assets.font.getData().setScale(1);
            int count = 0;
            for (int r = 0; r < 2; r++)
                for (int i = 0; i < 4; i++) {
                    // The top row (count < 4) starts 260 units above its place and the bottom row
                    // 260 below. As levelTween rises from 0 to 260 both offsets reach 0.
                    float offset = count < 4 ? tweenLevelOffset - levelTween.getX() : -tweenLevelOffset + levelTween.getX();
                    batch.draw(assets.levelBoxR, i * 170 + 67, 230 - r * 150 + offset);
                    // Draws one star sprite per star earned on that level. starCollectedR is
                    // indexed by star number.
                    for (int k = 0; k < starsCollected[currentWorld * 8 + count]; k++)
                        batch.draw(assets.starCollectedR[k], i * 170 + 71 + k * 45, 315 - r * 150 + offset);
                    if (levelUnlocked[currentWorld * 8 + count])
                        assets.font.draw(batch, String.valueOf(count + 1), i * 170 + 67 + 54, 180 + 130 - r * 150 + offset);
                    else
                        batch.draw(assets.levelLockedR, i * 170 + 118, 265 - r * 150 + offset);
                    count++;
                }

            batch.draw(assets.arrowR, exitCircle.x - assets.getTextureWidth(assets.arrowR) / 2, exitCircle.y - assets.getTextureHeight(assets.arrowR) / 2, assets.getTextureWidth(assets.arrowR) / 2, assets.getTextureHeight(assets.arrowR) / 2, assets.getTextureWidth(assets.arrowR), assets.getTextureHeight(assets.arrowR), exitIconTween.getX(), exitIconTween.getX(), 0);
        } else {
            // Each item is centred at 400 + i * 300 + shopPos, the same centre that buyRect
            // follows.
            for (int i = 0; i < itemUnlock.length; i++) {
                batch.draw(assets.shopItemBgR, 400 - assets.getTextureWidth(assets.shopItemBgR) / 2 + i * 300 + shopPos, 42, assets.getTextureWidth(assets.shopItemBgR) / 2, assets.getTextureHeight(assets.shopItemBgR) / 2, assets.getTextureWidth(assets.shopItemBgR), assets.getTextureHeight(assets.shopItemBgR), shopScale[i], shopScale[i], 0);
                assets.font.getData().setScale(Math.max(0.01f, shopScale[i] * 0.45f));
                assets.font.draw(batch, itemType[i], 350 - assets.getTextureWidth(assets.buyR) / 2 + i * 300 + shopPos, 210 + shopScale[i] * 120, 215, Align.center, false);

                batch.draw(assets.shopIconR[i], 400 - assets.getTextureWidth(assets.shopIconR[i]) / 2 + i * 300 + shopPos, 146 + shopScale[i] * 40, assets.getTextureWidth(assets.shopIconR[i]) / 2, assets.getTextureHeight(assets.shopIconR[i]) / 2, assets.getTextureWidth(assets.shopIconR[i]), assets.getTextureHeight(assets.shopIconR[i]), shopScale[i], shopScale[i], 0);
                // Five pips are drawn, and pip ii is filled when ii is at most itemUnlock. Level 0
                // shows one filled pip and level 4 shows all five.
                for (int ii = 0; ii < 5; ii++) {
                    if (itemUnlock[i] < ii)
                        batch.draw(assets.shopEmptyR, 397 - assets.getTextureWidth(assets.shopEmptyR) / 2 + i * 300 + shopPos + ii * 37 * shopScale[i] - shopScale[i] * 70, 170 - shopScale[i] * 40, assets.getTextureWidth(assets.shopEmptyR) / 2, assets.getTextureHeight(assets.shopEmptyR) / 2, assets.getTextureWidth(assets.shopEmptyR), assets.getTextureHeight(assets.shopEmptyR), shopScale[i], shopScale[i], 0);
                    else
                        batch.draw(assets.shopFilledR, 397 - assets.getTextureWidth(assets.shopFilledR) / 2 + i * 300 + shopPos + ii * 37 * shopScale[i] - shopScale[i] * 70,
                                170 - shopScale[i] * 40, assets.getTextureWidth(assets.shopFilledR) / 2, assets.getTextureHeight(assets.shopFilledR) / 2,
                                assets.getTextureWidth(assets.shopFilledR), assets.getTextureHeight(assets.shopFilledR), shopScale[i], shopScale[i], 0);
                }

                assets.font.getData().setScale(Math.max(0.01f, shopScale[i] * 0.46f));
                // Items below level 4 show a buy button with the next price and a description.
                // Maxed items show the bought image instead.
                if (itemUnlock[i] < 4) {
                    batch.draw(assets.buyR, 400 - assets.getTextureWidth(assets.buyR) / 2 + i * 300 + shopPos, 174 - shopScale[i] * 100, assets.getTextureWidth(assets.buyR) / 2, assets.getTextureHeight(assets.buyR) / 2, assets.getTextureWidth(assets.buyR), assets.getTextureHeight(assets.buyR), shopScale[i], shopScale[i], 0);
                    assets.font.draw(batch, itemCost[i][itemUnlock[i]] + "K", 400 - assets.getTextureWidth(assets.buyR) / 2 + i * 300 + shopPos, 195 - shopScale[i] * 80, 115, Align.center, false);

                    assets.font.getData().setScale(Math.max(0.01f, shopScale[i] * 0.3f));
                    assets.font.draw(batch, itemDesc[i], 380 - assets.getTextureWidth(assets.buyR) / 2 + i * 300 + shopPos, 185 - shopScale[i] * 10, 155, Align.center, false);
                } else
                    batch.draw(assets.boughtR, 400 - assets.getTextureWidth(assets.boughtR) / 2 + i * 300 + shopPos, 174 - shopScale[i] * 100,
                            assets.getTextureWidth(assets.boughtR) / 2, assets.getTextureHeight(assets.boughtR) / 2, assets.getTextureWidth(assets.boughtR),
                            assets.getTextureHeight(assets.boughtR), shopScale[i], shopScale[i], 0);
            }

            batch.draw(assets.arrowR, exitCircle.x - assets.getTextureWidth(assets.arrowR) / 2, exitCircle.y - assets.getTextureHeight(assets.arrowR) / 2, assets.getTextureWidth(assets.arrowR) / 2, assets.getTextureHeight(assets.arrowR) / 2, assets.getTextureWidth(assets.arrowR), assets.getTextureHeight(assets.arrowR), exitIconTween.getX(), exitIconTween.getX(), 0);
            assets.font.getData().setScale(1);
            // Shows the score string that buyItem refreshes after each purchase.
            assets.font.draw(batch, "$" + main.game.scoreString, 200, 430, 400, Align.center, false);
        }

        batch.end();
        // The transition is drawn after batch.end(), over the finished menu frame.
        transition.draw();
    }

    /**
     * type selects the destination: LEVEL is the level grid, SHOP is the shop, and anything else is
     * back to the world carousel. The carousel first snaps to the current world.
     */
    @Override
    public void transitionDone(int type) {
        // With currentWorld 2 this puts menuPos at -800, and zeroing flingVel stops any leftover
        // glide.
        menuPos = currentWorld * -400;
        flingVel = 0;
        if (type == LEVEL) {
            loadingWorld = false;
            screen = LEVEL;
            // The rows slide in over one second after 0.3 s, and the back arrow pops in at 0.7 s.
            Tween.to(levelTween, 0, 1).target(tweenLevelOffset).ease(TweenEquations.easeOutQuint).delay(0.3f).start(main.tweenManager);
            Tween.to(exitIconTween, 0, 1).target(1).delay(0.7f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
        } else if (type == SHOP) {
            // The shop always opens on its first item, with no glide.
            shopPos = 0;
            shopFlingVel = 0;
            loadingWorld = false;
            screen = SHOP;
            Tween.to(exitIconTween, 0, 1).target(1).delay(0.7f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
        } else {
            // Returning to the world screen gives input back to the gesture detector and resets
            // all three tweens to 0, so the icons pop in again.
            Gdx.input.setInputProcessor(detector);
            Tween.to(iconTween, 0, 1).target(1).delay(0.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
            screen = WORLD;
            levelTween.setX(0);
            exitIconTween.setX(0);
            iconTween.setX(0);
        }
    }

    void playSound(Sound sound, float volume) {
        // Sounds play only when soundOn is set and the sound is loaded.
        if (sound != null && soundOn)
            sound.play(volume);
    }
}
