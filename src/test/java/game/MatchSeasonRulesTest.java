package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * A season's rules (Career.enabled, set on the new-season rules page of SettingsMenu.
 * PENALTY_LABELS) become the league match's rules (MatchController.activeRules) and decide
 * which violations are called there.
 */
public class MatchSeasonRulesTest extends MatchBase {
    @Test
    public void seasonRulesDecideTheLeagueMatchViolations() {
        toMainMenu(false);
        keys(DOWN, 2);
        key(FIRE); // main menu item 2 with no save: a new season
        waitFor("new season", PHASE_MENU, 5);
        key(FIRE); // team
        key(FIRE); // difficulty and time
        key(DOWN);
        key(LEFT); // rules page: the eight-second rule (row 1) off, the others stay on
        key(FIRE);
        waitFor("season hub", PHASE_MENU, 2);
        boolean[] season = ((boolean[]) read(callStatic("unnamed.Career", "getInstance"), "enabled")).clone();
        assertEquals("[true, false, true, true, true, true]", Arrays.toString(season));

        key(FIRE); // hub tile 0: the league day
        waitFor("league day", PHASE_MENU, 3);
        key(FIRE);
        key(FIRE); // run the day: yes
        key(FIRE); // play the match
        waitFor("lineup page", PHASE_MENU, 1);
        assertTrue(Arrays.equals(season, (boolean[]) read(mc(), "activeRules")));
        key(SOFT_LEFT);
        key(FIRE);
        until("match", 30000, new Callable<Boolean>() {
            public Boolean call() { return phase() == PHASE_MATCH; }
        });
        assertTrue((Boolean) read(mc(), "leagueMatch")); // a career match

        winJumpBall();
        untilUserHolds();
        freezeAway(true); // precondition: no steal ends the possession meanwhile
        write(mc(), "shotClock", intOf(mc(), "lastShotClock") - 8); // eight seconds in the backcourt
        sleep(600);
        assertEquals(3, mcInt("state")); // rule off: not called
        dribbleToFrontCourt();
        press(LEFT);
        until("back to the backcourt: called", 15000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == 9; }
        });
        release(LEFT);
        assertEquals(12, mcInt("bannerIndex")); // rule on (a quick game has it off)
        assertEquals(1, mcStatic("sideMode"));
    }
}
