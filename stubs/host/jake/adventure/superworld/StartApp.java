package jake.adventure.superworld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host and says what it shows: the screen, the loading progress and any
 * dialog, at 60 frames a second of app time. Ends once the menu has been shown for two seconds.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String[] SCREENS = {"LOADING", "GAME", "MENU", "SHOP"};

    @Test
    public void start() {
        Host host = new Host();
        Main main = host.main;
        String shown = "", dialog = "";
        int menuFrame = -1;
        while (menuFrame < 0 || host.frame < menuFrame + 120) {
            if (host.frame == 60 * 60) throw new AssertionError("no menu after 60 s");
            String now = SCREENS[main.screen];
            if (main.screen == Main.LOADING) now += " " + (int) (host.progress() * 10) * 10 + "%";
            if (main.screen == Main.MENU && menuFrame < 0) menuFrame = host.frame;
            if (!now.equals(shown)) say(host, shown = now);
            String d = host.dialog() == null ? "" : host.dialogText();
            if (!d.equals(dialog) && !d.isEmpty()) say(host, "dialog " + d);
            dialog = d;
            host.frames(1);
        }
        say(host, "end");
        host.destroy();
    }

    static void say(Host host, String what) {
        System.out.printf("%6.2f s  %s%n", host.frame / 60f, what);
    }
}
