package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickGameTest extends MenuTestBase {
    @Test
    public void a_quickGamePlaysToTheResultBoardAndBackToTheMainMenu() {
        toMainMenu(false);
        mainMenu(0);
        waitFor("quick game", PHASE_MENU, 1);
        assertEquals("lineup page", 1, page());
        Object match = controller();
        int home = intOf(gameScreen(), "homeTeam"), away = intOf(gameScreen(), "awayTeam");
        assertNotEquals(home, away);
        assertEquals(home, intOf(match, "homeTeam"));
        assertEquals(away, intOf(match, "awayTeam"));
        key(SOFT_LEFT);
        assertEquals("tactics page", 3, page());
        key(SOFT_LEFT);
        assertEquals("versus page", 4, page());
        waitFor("match", PHASE_MATCH, 0);

        // Four periods. To save three minutes a period the clock is run down by reflection
        // (MatchController.timeLeft = 0) once play is on; the game's own stepMatch then ends the
        // period, opens the in-game menu between periods (its item 0 returns) and after the fourth
        // shows the result board. The idle player's side does not score and the away side may miss
        // for minutes, so a level score in the fourth period gets a precondition: away 2 ahead.
        long end = System.currentTimeMillis() + 90000;
        while (!isActive()) {
            if (System.currentTimeMillis() > end) fail("the match did not end");
            int state = intOf(match, "state");
            if (phase() == PHASE_MENU && screen() == 1 && page() == 0) {
                key(FIRE); // "return" between periods
            } else if (phase() == PHASE_MATCH && state > 1 && state < 12 && intOf(match, "timeLeft") > 0) {
                if (period() == 3 && intOf(match, "homeScore") == intOf(match, "awayScore")) {
                    write(match, "awayScore", intOf(match, "homeScore") + 2);
                }
                write(match, "timeLeft", 0);
            }
            sleep(50);
        }
        assertEquals("the fourth period", 3, period());
        assertEquals("the result board is shown in the match", PHASE_MATCH, phase());
        sleep(500);
        assertTrue("the board waits for a key", isActive());
        key(FIRE);
        waitFor("main menu after the result board", PHASE_MENU, 0);
        assertFalse(isActive());
    }

    /** Issue 5 slip 1: a second quick game must again open on its lineup page, with new teams. */
    @Test
    public void b_secondQuickGameOpensOnItsLineupPageWithNewTeams() {
        Object screen = gameScreen();
        // Precondition: a stale team no quick game draws (randomInt(29) gives 0..28).
        write(screen, "homeTeam", 29);
        mainMenu(0);
        waitFor("second quick game", PHASE_MENU, 1);
        sleep(1000);
        assertEquals("lineup page, not the versus page or the in-game menu", 1, page());
        assertEquals(PHASE_MENU, phase());
        assertEquals(Boolean.FALSE, read(screen, "resumePending"));
        int home = intOf(screen, "homeTeam");
        assertTrue("new random teams", home < 29);
        assertEquals(home, intOf(controller(), "homeTeam"));
        assertEquals(intOf(screen, "awayTeam"), intOf(controller(), "awayTeam"));
        // Cancel on the quick game's lineup page goes back to the main menu.
        key(SOFT_RIGHT);
        waitFor("main menu", PHASE_MENU, 0);
    }

    private static boolean isActive() {
        return (Boolean) readStatic("unnamed.MatchController", "active");
    }

    /** MatchController.period counts the periods: 0..3, 4 for overtime. */
    private static int period() {
        return (Integer) readStatic("unnamed.MatchController", "period");
    }
}
