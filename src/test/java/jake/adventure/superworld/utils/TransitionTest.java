/*
 * Checks that Transition passes each start's argument to its listener once, within 40 frames, and
 * that started() reads false 100 frames after the start.
 */
package jake.adventure.superworld.utils;

import jake.adventure.superworld.Main;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class TransitionTest {

    @Test
    public void reportsEachStartOnceWhenBlack() {
        Transition t = new Transition(new Main(null));
        List<Integer> done = new ArrayList<>();
        t.addListener(done::add);
        t.start(0);
        update(t, 40);
        assertEquals(Arrays.asList(0), done);
        assertTrue(t.started());
        update(t, 60);
        assertEquals(Arrays.asList(0), done);
        assertFalse(t.started());
        t.start(1);
        update(t, 100);
        assertEquals(Arrays.asList(0, 1), done);
    }

    private static void update(Transition t, int frames) {
        // Each call steps one 1/60 s frame, so 40 frames come to about 0.67 s.
        for (int i = 0; i < frames; i++) t.update(1 / 60f);
    }
}
