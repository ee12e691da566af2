package game;

import static game.MidletHarness.*;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the real GameMIDlet in MicroEmulator (headless) once per test class and drives it with
 * the phone's keys. The game's state is read through MicroEmulator's MIDlet class loader.
 */
public abstract class GameTest {
    public static final int PHASE_MENU = 32, PHASE_MATCH = 8, PHASE_PAUSE = 33, PHASE_EXIT = 34;

    @BeforeClass
    public static void startGame() {
        start(System.getProperty("game.classes", "target/classes"), "com.obvilio.engine.GameMIDlet", 30000);
    }

    @AfterClass
    public static void stopGame() {
        stop();
    }

    public static Object canvas() {
        return callStatic("unnamed.GameCanvas", "getInstance");
    }

    /** GameFlow's phase: 0 splash, 1 loading, 8 match, 32 screens, 33 pause, 34 exit page. */
    public static int phase() {
        return (Integer) readStatic("unnamed.GameFlow", "phase");
    }

    public static int screen() {
        return (Integer) readStatic("unnamed.ScreenManager", "currentIndex");
    }

    public static Object screenObject(int index) {
        Object manager = callStatic("unnamed.ScreenManager", "getInstance");
        return ((Object[]) read(manager, "screens"))[index];
    }

    public static int intOf(Object target, String field) {
        return (Integer) read(target, field);
    }

    /** Waits for the splash's sound question, answers it and waits for the main menu. */
    public static void toMainMenu(boolean sound) {
        waitUntil("sound question", 20000, new Callable<Boolean>() {
            public Boolean call() {
                Object splash = read(canvas(), "splash");
                return splash != null && intOf(splash, "state") == 2;
            }
        });
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitFor("main menu", PHASE_MENU, 0);
    }

    public static void until(String what, Callable<Boolean> condition) {
        waitUntil(what, 30000, condition);
    }

    public static void waitFor(String what, final int phase, final int screen) {
        waitUntil(what, 30000, new Callable<Boolean>() {
            public Boolean call() {
                return phase() == phase && (phase != PHASE_MENU || screen() == screen);
            }
        });
    }

    /** Holds a key until the game has read and cleared it (at most 600 ms), then lets it go. */
    public static void key(int code) {
        press(code);
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end && intOf(canvas(), "lastKey") != 0) {
            sleep(10);
        }
        release(code);
        sleep(100);
    }

    public static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }
}
