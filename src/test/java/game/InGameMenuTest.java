package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The in-game menu (left soft in a match); its exit item is in ExitTest. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameMenuTest extends MenuTestBase {
    private static void openMenu() {
        key(SOFT_LEFT);
        waitFor("in-game menu", PHASE_MENU, 1);
        assertEquals(0, page());
        assertEquals(Boolean.TRUE, read(gameScreen(), "resumePending"));
    }

    @Test
    public void a_leftSoftOpensTheMenuAndReturnResumesTheMatch() {
        toMainMenu(false);
        quickGameToMatch();
        openMenu();
        inGameMenu(0);
        waitFor("match again", PHASE_MATCH, 0);
    }

    @Test
    public void b_lineupRulesAndTacticsChangeTheMatch() {
        Object match = controller();
        Object screen = gameScreen();
        openMenu();
        // Lineup: starter 0 and bench player 5 are paired for a substitution; cancel goes back.
        inGameMenu(1);
        assertEquals(1, page());
        key(FIRE);
        keys(DOWN, 5);
        key(FIRE);
        assertEquals(5, ((int[]) read(match, "assignments"))[0]);
        key(SOFT_RIGHT);
        assertEquals(0, page());

        // Rules: rule 3 (back court, off by default) toggled with right and confirmed.
        boolean[] rules = (boolean[]) read(match, "activeRules");
        assertFalse(rules[3]);
        inGameMenu(2);
        assertEquals(2, page());
        keys(DOWN, 3);
        key(RIGHT);
        key(FIRE);
        assertEquals(0, page());
        assertTrue(rules[3]);
        // A change left with cancel is dropped.
        inGameMenu(2);
        keys(DOWN, 3);
        key(RIGHT);
        assertFalse(((boolean[]) read(screen, "checkedRows"))[3]);
        key(SOFT_RIGHT);
        assertEquals(0, page());
        assertTrue(rules[3]);

        // Tactics: the first three are one group, so ticking 1 after 0 drops 0.
        inGameMenu(3);
        assertEquals(3, page());
        key(RIGHT);
        key(DOWN);
        key(RIGHT);
        key(FIRE);
        assertEquals(0, page());
        boolean[] tactics = (boolean[]) read(match, "tacticEnabled");
        assertTrue(tactics[1]);
        assertFalse(tactics[0] || tactics[2]);

        inGameMenu(0);
        waitFor("match again", PHASE_MATCH, 0);
    }

    @Test
    public void c_backToMainMenuAsksFirst() {
        openMenu();
        inGameMenu(4);
        assertNotNull(read(gameScreen(), "dialog"));
        // "No" (down to the second answer) and cancel both leave the player in the menu.
        key(DOWN);
        key(FIRE);
        assertNull(read(gameScreen(), "dialog"));
        inGameMenu(4);
        key(SOFT_RIGHT);
        assertNull(read(gameScreen(), "dialog"));
        assertEquals(PHASE_MENU, phase());
        assertEquals(1, screen());
        assertNotNull(readStatic("unnamed.MatchScene", "actors"));
        // "Yes": the main menu, and the match is released.
        inGameMenu(4);
        key(FIRE);
        waitFor("main menu", PHASE_MENU, 0);
        assertNull(readStatic("unnamed.MatchScene", "actors"));
    }
}
