package jake.adventure.superworld;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host and waits for the menu, as a player does after launching it. Tests
 * drive it through host (touches, keys, dialogs) and read the app through main.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;
    protected Main main;

    @Before
    public void start() {
        host = new Host();
        main = host.main;
        host.until(() -> main.screen == Main.MENU && main.transitionAlpha == 0, 3000);
        // The menu's icons pop in after the fade.
        host.frames(90);
    }

    @After
    public void stop() {
        host.destroy();
    }

    /** From the world carousel: a tap on the centred world, then on the level's slot in the grid. */
    protected void playLevel(int slot) {
        host.tap(400, 230);
        host.until(() -> main.menu.loadingWorld, 60);
        // The grid shows once the world has zoomed in and the fade is over.
        host.until(() -> !main.menu.loadingWorld, 300);
        host.frames(60);
        host.tap(136 + slot % 4 * 170, 300 - slot / 4 * 150);
        host.until(() -> main.screen == Main.GAME && main.transitionAlpha == 0, 600);
    }
}
