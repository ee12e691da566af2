package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 7: the tutorial (main menu item 3). MatchController.state is the lesson step; each lesson
 * shows a hint (MatchScene.hintIndex) and waits for the key it asks for.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest extends GameTest {
    /** The hint each waiting step shows (step -> hint), -1 where the step waits for nothing. */
    static final int[] HINT_OF_STEP = {-1, 0, -1, -1, 1, 2, 3, -1, -1, -1, -1, 4, 5, -1, 6, -1, -1, -1, -1, -1, 7, -1, 8, 9, 10};

    static Object ctrl() { return callStatic("unnamed.MatchController", "getInstance"); }
    static int step() { return intOf(ctrl(), "state"); }
    static int hint() { return intOf(callStatic("unnamed.MatchScene", "getInstance"), "hintIndex"); }
    static Object user() { return readStatic("unnamed.Actor", "userPlayer"); }
    static boolean waitsForKey() { return (Boolean) read(user(), "inputPending"); }
    static int frame() { return (Integer) readStatic("unnamed.GameFlow", "frameCount"); }

    /** Holds a key for one or two frames. */
    static void tap(int code) {
        press(code);
        final int f = frame();
        waitUntil("two frames", 30000, () -> frame() >= f + 2);
        release(code);
    }

    /** Hint 4: walk up to the ball holder, 10..40 px to his left and level with him. */
    static void walkToBallHolder() {
        Object holder = ((Object[]) readStatic("unnamed.MatchController", "awayPlayers"))[0];
        int dx = (intOf(user(), "posX") - intOf(holder, "posX")) >> 10;
        int dy = (intOf(user(), "posY") - intOf(holder, "posY")) >> 10;
        if (dy <= -6) tap(DOWN);
        else if (dy >= 6) tap(UP);
        else if (dx <= -40) tap(RIGHT);
        else if (dx >= -10) tap(LEFT);
        sleep(100);
    }

    static boolean markGreen() { return (Integer) readStatic("unnamed.Actor", "lastIndex") == 7; }

    /** Hint 6: hold 0 and let it go when the mark (Actor.lastIndex) has started over and turned green (7). */
    static void dunk() {
        press(digit(0));
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && markGreen()) sleep(5);
        while (System.currentTimeMillis() < end && !markGreen()) sleep(5);
        release(digit(0));
        sleep(200);
    }

    @Before
    public void atMainMenu() {
        if (phase() != PHASE_MENU) toMainMenu(false);
    }

    static void startTutorial() {
        assertEquals(0, screen());
        keys(DOWN, 3 - intOf(read(screenObject(0), "menu"), "cursor"));   // to item 3
        key(FIRE);
        waitFor("tutorial", PHASE_MATCH, 0);
        assertEquals(1, readStatic("unnamed.MatchScene", "mode"));
        waitUntil("first lesson", 30000, () -> step() == 1 && waitsForKey());
    }

    @Test
    public void a_leftSoftLeavesTheTutorialForTheMainMenu() {
        startTutorial();
        key(FIRE);                            // jump ball: the first lesson is done
        waitUntil("second lesson", 30000, () -> step() >= 2);
        key(SOFT_LEFT);
        waitFor("main menu", PHASE_MENU, 0);
        assertEquals(0, step());              // the next tutorial starts over
    }

    @Test
    public void b_lessonsRunInOrderOnTheAskedKeysAndEndOnTheMainMenu() {
        startTutorial();
        key(digit(0));                        // not the key the hint asks for: nothing happens
        assertEquals(1, step());

        List<Integer> hints = new ArrayList<Integer>();
        int lastStep = 0;
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            assertTrue("tutorial stuck on step " + lastStep, System.currentTimeMillis() < end);
            int step = step(), hint = hint();
            if (phase() != PHASE_MATCH) break;    // read after the step: leaving sets the phase first
            // Steps only go forward (a missed dunk, 15, would go back to 14 to try again).
            assertTrue("step " + lastStep + " -> " + step, step >= lastStep);
            lastStep = step;
            if (hint >= 0 && (hints.isEmpty() || hints.get(hints.size() - 1) != hint)) hints.add(hint);
            if (hint != HINT_OF_STEP[step]) {
                sleep(20);
            } else if (step == 4) {
                hold(RIGHT, 150);             // move: cross the halfway line
            } else if (step == 11) {
                walkToBallHolder();
            } else if (step == 24) {
                key(FIRE);                    // tutorial over: 5 goes back to the main menu
            } else if (!waitsForKey()) {
                sleep(20);
            } else if (step == 14) {
                dunk();
            } else if (step == 6 || step == 20) {
                key(digit(0));                // shoot, block
            } else if (step == 22) {
                key(STAR);                    // switch the pass target
            } else {
                key(FIRE);                    // jump ball, pass, steal, pass
            }
        }
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", Arrays.toString(hints.toArray()));
        waitFor("main menu", PHASE_MENU, 0);
    }
}
