package game;

import static game.MidletHarness.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Before;

/** Season hub tests: each test starts on the hub (screen 2) of a new season of team 0. */
public abstract class HubBase extends GameTest {
    private static boolean inSeason;

    /** First time: main menu item 2 (no save yet), new season with the defaults (team 0). */
    @Before
    public void toHub() {
        if (!inSeason) {
            toMainMenu(false);
            keys(DOWN, 2);
            key(FIRE);
            waitFor("new season setup", PHASE_MENU, 5);
            keys(FIRE, 3); // team, options, rules
            inSeason = true;
        }
        for (int i = 0; i < 6 && screen() != 2; i++) {
            key(SOFT_RIGHT);
        }
        waitFor("season hub", PHASE_MENU, 2);
    }

    /** Hub tiles: the cursor starts on tile 0 and right moves it by one. */
    static Object tile(int n, int screen) {
        keys(RIGHT, n);
        key(FIRE);
        waitFor("screen " + screen, PHASE_MENU, screen);
        return screenObject(screen);
    }

    static Object league() {
        return callStatic("unnamed.Career", "getInstance");
    }

    static Object team(int t) {
        return ((Object[]) read(league(), "teams"))[t];
    }

    static int[] slots(int t) {
        return ((int[]) call(team(t), "getSlots")).clone();
    }

    static int price(int player) {
        return ((int[]) callStatic("unnamed.GameData", "getPlayerStats", player))[5];
    }

    static int money() {
        return intOf(league(), "money");
    }

    static void untilInt(final Object target, final String field, final int value) {
        until(field + " == " + value, new Callable<Boolean>() {
            public Boolean call() {
                return intOf(target, field) == value;
            }
        });
    }

    /** The saved record (Career.writeState layout): {money, team t's slots...}. */
    static int[] saved(int t) throws IOException {
        byte[] data = (byte[]) call(read(league(), "saveSlot"), "readSave");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        in.skipBytes(3);
        int score = in.readInt();
        for (int i = 0; ; i++) {
            in.skipBytes(3);
            int[] s = new int[in.readByte() + 1];
            s[0] = score;
            for (int k = 1; k < s.length; k++) {
                s[k] = in.readShort();
            }
            if (i == t) {
                return s;
            }
        }
    }

    static int[] with(int first, int[] rest) {
        int[] r = new int[rest.length + 1];
        r[0] = first;
        System.arraycopy(rest, 0, r, 1, rest.length);
        return r;
    }
}
