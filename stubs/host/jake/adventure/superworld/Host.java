package jake.adventure.superworld;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import jake.adventure.superworld.utils.Assets;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app on its host: Robolectric creates AndroidLauncher as Android does, and a render thread
 * plays Android's GL thread, calling AndroidGraphics.onSurfaceChanged once and onDrawFrame each
 * frame, while the calling (main) thread runs the main looper's work. Frames are 1/60 s of
 * Robolectric's clock, which the libGDX backend reads: each frame's delta is that, to the ms.
 * Tests drive the app through it as a player does: touches, keys, dialog buttons, lifecycle.
 */
public class Host {

    public static final int WIDTH = 800, HEIGHT = 480;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher app;
    public final Main main;
    /** Frames drawn so far. */
    public int frame;

    private final AndroidGraphics graphics;
    private final GL10 gl10 = (GL10) ShadowAndroidGraphics.GL;
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final ExecutorService gl = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GL");
        t.setDaemon(true);
        return t;
    });
    private boolean resumed = true;
    private long downTime;

    /** Starts the app: the activity is created and resumed, then the surface is sized, so Main.create() runs. */
    public Host() {
        // MediaPlayer's shadow plays every Music file as a minute of sound, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // The render thread is the app's only GL thread: GLSurfaceView's own, which would run the
        // pause that AndroidGraphics queues on it, is ended.
        ShadowGLSurfaceView.reset();
        app = controller.get();
        main = app.main;
        graphics = (AndroidGraphics) Gdx.graphics;
        Gdx.graphics.setGL20(ShadowAndroidGraphics.GL);
        onGL(() -> graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT));
        looper.idle();
    }

    /**
     * Runs n frames: the clock moves 1/60 s (16 or 17 ms: the clock counts milliseconds), the
     * render thread draws one frame, the main looper runs what is due.
     */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            looper.idleFor(Duration.ofMillis((frame + 1) * 1000L / 60 - frame * 1000L / 60));
            onGL(() -> graphics.onDrawFrame(gl10));
            looper.idle();
            frame++;
        }
    }

    /** Runs frames until done is true, failing after maxFrames. */
    public void until(BooleanSupplier done, int maxFrames) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == maxFrames) throw new AssertionError("not reached in " + maxFrames + " frames");
            frames(1);
        }
    }

    /** The loading screen's progress, 0 to 1, as its bar shows it. */
    public float progress() {
        return Host.<AssetManager>read(Assets.class, "manager", main.assets).getProgress();
    }

    /** A finger goes down on the game view at x, y of the 800x480 game, counted from the bottom left as Main.x and Main.y are. */
    public void down(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    /** The finger moves to x, y. */
    public void drag(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    /** The finger lifts at x, y. */
    public void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Down, a frame, up, a frame. */
    public void tap(float x, float y) {
        down(x, y);
        frames(1);
        up(x, y);
        frames(1);
    }

    private void touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, HEIGHT - y, 0);
        app.gameView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A key (KeyEvent.KEYCODE_BACK, KEYCODE_F, ...) goes down on the game view. */
    public void keyDown(int code) {
        app.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    public void keyUp(int code) {
        app.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Key down, a frame, key up, a frame. */
    public void key(int code) {
        keyDown(code);
        frames(1);
        keyUp(code);
        frames(1);
    }

    /** The dialog on screen, the latest the app opened, or null when none is showing. */
    public AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Title and message of the dialog on screen, e.g. "Exit: Are you sure?". */
    public String dialogText() {
        ShadowAlertDialog d = shadowOf(dialog());
        return d.getTitle() + ": " + d.getMessage();
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE, BUTTON_NEGATIVE) of the dialog on screen. */
    public void click(int button) {
        dialog().getButton(button).performClick();
        looper.idle();
    }

    public void pause() {
        lifecycle(controller::pause);
        resumed = false;
    }

    /** The next frame runs the app's resume. */
    public void resume() {
        controller.resume();
        looper.idle();
        resumed = true;
    }

    /** Pauses when resumed, then stops and destroys the activity. */
    public void destroy() {
        if (resumed) pause();
        lifecycle(() -> controller.stop().destroy());
        gl.shutdown();
    }

    // Runs an activity step on the main thread. AndroidGraphics waits in pause (and, when the
    // activity finishes, in destroy) for the GL thread's next frame: the render thread draws it.
    private void lifecycle(Runnable step) {
        AtomicBoolean done = new AtomicBoolean();
        Future<?> ack = gl.submit(() -> {
            while (!done.get()) {
                boolean waiting = Host.<Boolean>read(AndroidGraphics.class, "pause", graphics)
                        || Host.<Boolean>read(AndroidGraphics.class, "destroy", graphics);
                if (waiting) graphics.onDrawFrame(gl10);
                else Thread.yield();
            }
        });
        step.run();
        done.set(true);
        get(ack);
        looper.idle();
    }

    /** A field the code keeps to itself: the loading progress, AndroidGraphics' pending pause, a menu's screen. */
    @SuppressWarnings("unchecked")
    public static <T> T read(Class<?> c, String name, Object o) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void onGL(Runnable r) {
        get(gl.submit(r));
    }

    private static void get(Future<?> f) {
        try {
            f.get();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        }
    }
}
