/*
 * Runs the game loop in a fixed 800x480 virtual view and switches between a loading screen, a menu
 * and a game screen. create builds the shared renderers, assets, camera and screens. Each render
 * call caps the frame time, maps input into view coordinates, fades the music, advances the black
 * fade between screens, and then updates and draws the active screen. chgScreen requests a screen
 * change, which takes effect only once the overlay is fully black, so the swap is hidden. When the
 * assets finish loading, postConstruct reads saved progress and creates the player, and pause
 * writes progress back through the same Preferences.
 */
package jake.adventure.superworld;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;

import jake.adventure.superworld.entities.Player;
import jake.adventure.superworld.interfaces.Communicator;
import jake.adventure.superworld.screens.Game;
import jake.adventure.superworld.screens.Menu;
import jake.adventure.superworld.utils.Assets;
import jake.adventure.superworld.utils.CamHandler;
import jake.adventure.superworld.utils.Tweenable;
import jake.adventure.superworld.utils.TweenableAccessor;

public class Main extends ApplicationAdapter {

    public static final boolean REDIRECTS_ACTIVE = true;

    public static final int LOADING = 0;
    public static final int GAME = 1;
    public static final int MENU = 2;
    public static final int SHOP = 3;
    public static final int GAME_FROM_VICTORY = 4;

    public static final int MUSIC_MENU = 0;
    public static final int MUSIC_GRASS = 1;
    public static final int MUSIC_DESERT = 2;
    public static final int MUSIC_DUNGEON = 3;
    public static final int MUSIC_PIRATE = 5;
    public static final int MUSIC_IMMORTAL = 6;
    public static final int MUSIC_SPEED = 7;
    public static final int MUSIC_ICE = 7;

    public boolean install;

    public Preferences prefs;

    public SpriteBatch batch;
    public float x;
    public float y;
    public boolean isTouched;
    public boolean justTouched;
    /**
     * Decreased every frame with no floor, so it keeps going negative until something sets it
     * again.
     */
    public float backDelay;

    public SkeletonRenderer renderer;
    public Assets assets;
    public ShapeRenderer debug;
    public TweenManager tweenManager;
    public Game game;
    public Menu menu;

    public int screen;
    /**
     * screen is what render draws. newScreen holds the request from chgScreen until setNewScreen
     * applies it behind the black overlay.
     */
    public int newScreen;
    /**
     * Overlay opacity in 0..1, and the value it fades toward at 2 units per second, so a full fade
     * takes 0.5 s.
     */
    public float transitionAlpha;
    public float transitionTarAlpha;
    /**
     * Time spent fully black. The new screen is applied once this reaches 0.1 s.
     */
    private float blackTimer;

    public Player player;
    public CamHandler camHandler;
    OrthographicCamera cam;

    /**
     * While true, transitions and screen updates stop, but the active screen is still drawn.
     */
    boolean skipUpdate = false;

    public float musicVolume = 0.5f;

    public boolean initializationDone;
    /**
     * Set at the end of postConstruct. pause saves nothing before then, because the player and the
     * loaded data do not exist yet.
     */
    public boolean gameLoaded = false;
    public Communicator com;

    public Main(Communicator com) {
        this.com = com;
    }

    public void showInterstitial() {
        com.showInterstitial();
    }



    @Override
    public void create() {

        renderer = new SkeletonRenderer();


        // *** preferences
        prefs = Gdx.app.getPreferences("jakesuperplatformer");

        batch = new SpriteBatch();
        // The projection maps batch drawing to 800x480 whatever the device resolution.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);

        assets = new Assets(batch);

        debug = new ShapeRenderer();

        // Registering the accessor lets tweenManager animate Tweenable objects.
        Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
        tweenManager = new TweenManager();

        cam = new OrthographicCamera();
        cam.setToOrtho(false, 800f, 480f);
        camHandler = new CamHandler(cam);
        cam.zoom = 1f;

        game = new Game(this);
        menu = new Menu(this);


        // The back and menu keys are caught so the app receives them; resume sets this again.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    }

    @Override
    public void render() {
        // Frame time is capped at 1/30 s. After a 0.5 s stall, the game advances only about 0.033
        // s instead of jumping.
        float deltaTime = Math.min(1 / 30f, Gdx.graphics.getDeltaTime());

        // Touch is scaled into 800x480 and y is flipped to a bottom-left origin. On a 1600x960
        // screen, a touch at (800, 240) gives x = 400 and y = (960 - 240) * 480 / 960 = 360.
        x = (Gdx.input.getX() * 800f) / Gdx.graphics.getWidth();
        y = ((Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f) / Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();
        isTouched = Gdx.input.isTouched();
        tweenManager.update(deltaTime);
        backDelay -= deltaTime;


        // clear scren
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // android music sync
        if (assets.activeMusic != null){
            if (menu.musicOn){
                // Volume moves toward musicVolume at 0.25 per second and is clamped, so from 0 it
                // reaches 0.5 in 2 s without overshooting.
                if (assets.activeMusic.getVolume() < musicVolume){
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() + deltaTime / 4f);
                    if (assets.activeMusic.getVolume() > musicVolume) {
                        assets.activeMusic.setVolume(musicVolume);
                    }
                } else if (assets.activeMusic.getVolume() > musicVolume){
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() - deltaTime / 4f);
                    if (assets.activeMusic.getVolume() < musicVolume) {
                        assets.activeMusic.setVolume(musicVolume);
                    }
                }
            }

            // Play state follows menu.musicOn every frame, so toggling it pauses or resumes the
            // track without restarting it.
            boolean playing = assets.activeMusic.isPlaying();
            if (menu.musicOn && !playing){
                assets.activeMusic.play();
            }
            if (!menu.musicOn && playing){
                assets.activeMusic.pause();
            }
        }

        // Transitions run before the switch below, so a screen applied in this frame is also drawn
        // in this frame.
        if (!skipUpdate) updateTransitions(deltaTime);

        // draw screen
        switch (screen) {
            case LOADING:
                assets.update(deltaTime);

                // initialize
                if (assets.done) {
                    // Leaving the loading screen sets screen directly instead of going through
                    // setNewScreen. No interstitial is shown and menu.load is not called here, and
                    // postConstruct starts the fade-in from black.
                    newScreen = MENU;
                    screen = newScreen;
                    initializationDone = true;
                    postConstruct();
                }

                break;
            case GAME:
                if (!skipUpdate) game.update(deltaTime);
                game.draw();
                break;
            case MENU:
                if (!skipUpdate) menu.update(deltaTime);
                menu.draw();
                break;
        }

        // draw black overlay
        if (transitionAlpha > 0) {
            // Drawn last, so the fade covers everything the screen drew.
            drawTransitionOverlay();
        }
    }


    void drawTransitionOverlay() {
        // The projection is reset each time, so the overlay covers the 800x480 view whatever
        // projection the batch was left with.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
        batch.begin();
        batch.setColor(1, 1, 1, transitionAlpha);
        batch.draw(assets.blackR, 0, 0, 800f, 480f);
        batch.end();
    }



    public void setNotif(String title, String text, float duration) {
    }

    /**
     * Numbers under five characters stay plain. Longer ones get a dot every three digits from the
     * right: 12345 gets a dot at index 2, giving 12.345, and 1234567 gets dots at 4 and then 1,
     * giving 1.234.567.
     */
    public String convertScore(int v) {
        if (Integer.toString(v).length() < 5) {
            return Integer.toString(v);
        } else {
            StringBuilder digits = new StringBuilder(Integer.toString(v));
            int i = digits.length() - 3;
            while (i > 0) {
                digits.insert(i, ".");
                i -= 3;
            }
            return digits.toString();
        }
    }

    void setNewScreen() {
        // Nothing happens when the request matches the current screen.
        if (screen != newScreen) {

            // Returning from a victory resets the player size and resumes the game screen without
            // loading a level.
            if (newScreen == GAME_FROM_VICTORY) {
                player.setSize(1f);
                screen = GAME;
            }
            else {

                screen = newScreen;
                switch (screen) {
                    case LOADING:
                        break;
                    case GAME:
                        game.loadLevel(menu.levelToLoad);
                        break;
                    case MENU:
                        // ads
                        showInterstitial();
                        menu.load();
                        break;
                }
            }
        }
    }


    // dispose screen elements
    void disposeLastScreen() {
        // Runs when a fade-out ends, while screen still holds the old screen; only the menu
        // releases anything.
        switch (screen) {
            case LOADING:
                break;
            case GAME:
                break;
            case MENU:
                menu.dispose();
                break;
        }
    }


    // fade screen in & out
    void updateTransitions(float delta) {

        // bg darkens
        if (transitionAlpha < transitionTarAlpha) {
            transitionAlpha += delta * 2f;

            // finished fade out
            if (transitionAlpha >= transitionTarAlpha) {
                // Snapping to the target keeps the exact comparison with 1f below reliable.
                transitionAlpha = transitionTarAlpha;

                disposeLastScreen();

            }
        }

        // bg brightens
        else if (transitionAlpha > transitionTarAlpha) {
            transitionAlpha -= delta * 2f;

            // finished fade in
            if (transitionAlpha <= transitionTarAlpha) {
                transitionAlpha = transitionTarAlpha;
            }
        }

        // start fade in
        if (transitionAlpha == 1f) {
            blackTimer += delta;

            // has toggled fade out, set new scene
            if (blackTimer >= 0.1f) {

                // Applied only once. The target drops to 0 in the same step, so the next frame
                // starts fading and alpha leaves 1.
                setNewScreen();

                transitionTarAlpha = 0f;
            }
        }
    }


    /**
     * Starts a fade-out. Further calls before the switch replace the requested screen and restart
     * the black timer.
     */
    public void chgScreen(int screenToShow) {
        newScreen = screenToShow;
        blackTimer = 0;
        transitionTarAlpha = 1f;
    }


    public void postConstruct() {

        // Saved data is read into game before the player exists, since loadScores touches only
        // game fields.
        loadScores();

        // create player only once
        player = new Player(this);

        game.postConstruct();
        menu.postConstruct();

        // set alpha color back to fade in black overlay
        transitionAlpha = 1;
        transitionTarAlpha = 0;

        gameLoaded = true;
    }


    @Override
    public void dispose() {
        if (assets != null) assets.dispose();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        if (gameLoaded) {
            // saveScores flushes already; the extra flush below persists what menu.saveData
            // writes.
            saveScores();
            menu.saveData();


            prefs.flush();
        }
    }

    void saveScores() {
        prefs.putInteger("score", game.score);

        // Four power-up slots are saved as powerUp0 to powerUp3. The count must match loadScores.
        for (int i = 0; i < 4; i++) {
            prefs.putInteger("powerUp" + i, game.savedPowerUp[i]);
        }

        prefs.putInteger("bullets", player.bullets);


        prefs.flush();
    }

    void loadScores() {
        // A missing key reads as 0, as on first launch.
        game.score = prefs.getInteger("score");
        // Bullets are saved by saveScores but not restored here; getBullets reads them from prefs
        // when needed.
        game.scoreString = convertScore(game.score);

        for (int i = 0; i < 4; i++) {

            game.savedPowerUp[i] = prefs.getInteger("powerUp" + i, 0);
        }
    }

    public int getBullets() {
        // Returns the last saved count rather than the player's live value, so it lags until
        // saveScores runs.
        return prefs.getInteger("bullets", 0);
    }

    public void skipUpdate(boolean skipUpdate) {
        this.skipUpdate = skipUpdate;
    }

    public void log(String message) {
    }

    @Override
    public void resume() {
        // Key catching is set again whenever the app resumes, as in create.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    }
}
