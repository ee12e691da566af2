package game;

import static game.MidletHarness.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Helpers for the menu tests: menu choices, the quick game's way into a match, the sound players. */
public abstract class MenuTestBase extends GameTest {
    /** The game's portal address (more games, and the exit page's left soft). */
    public static final String PORTAL =
        "http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel";
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";

    /**
     * The addresses the game passes to MIDlet.platformRequest from now on. MicroEmulator's headless
     * platformRequest (Headless$1, javap) opens nothing and returns false: on a thread of its own it
     * only reports the address through org.microemu.app.ui.Message.info, whose listeners this joins.
     */
    public static List<String> platformRequests() {
        final List<String> urls = new CopyOnWriteArrayList<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                if (text != null && text.startsWith(REQUEST)) urls.add(text.substring(REQUEST.length()));
            }
        });
        return urls;
    }

    public static Object controller() {
        return callStatic("unnamed.MatchController", "getInstance");
    }

    public static Object gameScreen() {
        return screenObject(1);
    }

    /** GameScreen's page: 0 in-game menu, 1 lineup, 2 rules, 3 tactics, 4 versus. */
    public static int page() {
        return intOf(gameScreen(), "screenState");
    }

    /** Moves the cursor of a screen's list (field paginator of owner) down to item, then confirms. */
    public static void choose(Object owner, String paginator, int item) {
        Object list = read(owner, paginator);
        for (int i = 0; i < 12 && intOf(list, "cursor") != item; i++) {
            key(DOWN);
        }
        if (intOf(list, "cursor") != item) throw new AssertionError("cursor did not reach item " + item);
        key(FIRE);
    }

    public static void mainMenu(int item) {
        choose(screenObject(0), "menu", item);
    }

    public static void inGameMenu(int item) {
        choose(gameScreen(), "menu", item);
    }

    /** Main menu item 0, the lineup page, tactics (left soft twice), the versus page, the match. */
    public static void quickGameToMatch() {
        mainMenu(0);
        waitFor("quick game", PHASE_MENU, 1);
        if (page() != 1) throw new AssertionError("quick game did not open on its lineup page: " + page());
        key(SOFT_LEFT);
        key(SOFT_LEFT);
        waitFor("match", PHASE_MATCH, 0);
    }

    /** Number of players in Rng's AudioPlayer whose state is 400 (Player.STARTED). */
    public static int startedPlayers() {
        int n = 0;
        for (Object p : (Object[]) read(readStatic("unnamed.Rng", "player"), "players")) {
            if (p != null && trackState(p) == 400) n++;
        }
        return n;
    }

    /** Whether track 0, the background music, is STARTED. */
    public static boolean musicPlaying() {
        return trackState(((Object[]) read(readStatic("unnamed.Rng", "player"), "players"))[0]) == 400;
    }

    private static int trackState(Object player) {
        return (Integer) call(player, "getState");
    }
}
