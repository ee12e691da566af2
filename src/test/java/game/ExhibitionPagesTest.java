package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The mistakes the exhibition pages check for, and cancel stepping back page by page. */
public class ExhibitionPagesTest extends GameTest {
    static Object page() { return screenObject(1); }
    static int pageState() { return intOf(page(), "screenState"); }
    static int intField(String field) { return intOf(page(), field); }
    static String ctrlFlags(String field) {
        return Arrays.toString((boolean[]) read(callStatic("unnamed.MatchController", "getInstance"), field));
    }

    @Test
    public void sameTeamIsSkippedBadSwapIsRefusedAndCancelStepsBack() {
        toMainMenu(false);
        key(DOWN);
        key(FIRE);
        waitFor("team select", PHASE_MENU, 1);
        // Team select (7): home 1, away 0. Home back onto away's team 0 skips it to 29;
        // away back from 0 onto home's 29 skips it to 28.
        key(LEFT);
        assertEquals(29, intField("homeTeam"));
        key(DOWN);
        key(LEFT);
        assertEquals(28, intField("awayTeam"));
        key(SOFT_RIGHT);
        waitFor("main menu", PHASE_MENU, 0);
        key(FIRE);                            // the cursor is still on item 1
        waitFor("team select again", PHASE_MENU, 1);
        assertEquals(7, pageState());
        assertEquals(29, intField("homeTeam"));

        // Options (6): the value wraps, the option row does not; cancel goes back to 7.
        key(FIRE);
        assertEquals(6, pageState());
        key(UP);
        assertEquals(0, intField("columnIndex"));
        keys(RIGHT, 2);
        assertEquals(0, ((int[]) read(callStatic("unnamed.MatchController", "getInstance"), "options"))[0]);
        key(SOFT_RIGHT);
        assertEquals(7, pageState());
        key(FIRE);
        key(FIRE);
        assertEquals(2, pageState());         // rules; cancel goes back to options
        key(SOFT_RIGHT);
        assertEquals(6, pageState());
        key(FIRE);
        key(FIRE);
        assertEquals(1, pageState());         // lineup

        // Two starters cannot swap: the second pick just becomes the marked row.
        key(FIRE);
        key(DOWN);
        key(FIRE);
        assertEquals(1, intField("pendingCell"));
        assertEquals("[-1, -1, -1, -1, -1]",
                Arrays.toString((int[]) read(callStatic("unnamed.MatchController", "getInstance"), "assignments")));
        key(SOFT_RIGHT);
        assertEquals(2, pageState());         // cancel on the lineup goes back to rules
        key(FIRE);
        key(SOFT_LEFT);
        assertEquals(3, pageState());         // tactics

        // Tactics 0..2 are one exclusive group; cancel drops the edits and goes back to the lineup.
        String before = ctrlFlags("tacticEnabled");
        key(RIGHT);
        key(DOWN);
        key(RIGHT);
        assertEquals("[false, true, false, false, false, false, false, false]",
                Arrays.toString((boolean[]) read(page(), "checkedFlags")));
        key(SOFT_RIGHT);
        assertEquals(1, pageState());
        assertEquals(before, ctrlFlags("tacticEnabled"));

        // Back out all the way: lineup -> rules -> options -> team select -> main menu.
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        assertEquals(7, pageState());
        key(SOFT_RIGHT);
        waitFor("main menu", PHASE_MENU, 0);
    }
}
