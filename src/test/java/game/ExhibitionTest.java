package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Job 3: exhibition, main menu item 1, every page driven with keys, and the choices reach the match. */
public class ExhibitionTest extends GameTest {
    static final int TEAMS = 7, OPTIONS = 6, RULES = 2, LINEUP = 1, TACTICS = 3;

    static Object page() { return screenObject(1); }
    static int pageState() { return intOf(page(), "screenState"); }
    static Object ctrl() { return callStatic("unnamed.MatchController", "getInstance"); }

    @Test
    public void chosenTeamsOptionsRulesLineupAndTacticsReachTheMatch() {
        toMainMenu(false);
        key(DOWN);
        key(FIRE);
        waitFor("team select", PHASE_MENU, 1);
        assertEquals(TEAMS, pageState());
        // A new game opens with home team 1 and away team 0.
        assertEquals(1, intOf(page(), "homeTeam"));
        assertEquals(0, intOf(page(), "awayTeam"));
        keys(RIGHT, 2);                       // home 1 -> 3
        key(DOWN);                            // to the away slot
        keys(LEFT, 2);                        // away 0 -> 29 -> 28
        key(FIRE);
        assertEquals(OPTIONS, pageState());
        key(RIGHT);                           // difficulty: hard
        key(DOWN);
        key(RIGHT);                           // time: 6 minutes
        key(DOWN);
        key(RIGHT);                           // venue: away
        key(FIRE);
        assertEquals(RULES, pageState());
        key(RIGHT);                           // rule 0 (3 seconds) on
        keys(DOWN, 2);
        key(RIGHT);                           // rule 2 (24 seconds) on
        key(FIRE);
        assertEquals(LINEUP, pageState());
        key(FIRE);                            // starter in row 0 ...
        keys(DOWN, 5);
        key(FIRE);                            // ... swaps with the bench player in row 5
        assertEquals(5, ((int[]) read(ctrl(), "assignments"))[0]);
        key(SOFT_LEFT);                       // lineup done
        assertEquals(TACTICS, pageState());
        key(RIGHT);                           // tactic 0 on
        keys(DOWN, 3);
        key(RIGHT);                           // tactic 3 on
        key(FIRE);
        assertEquals(4, pageState());         // versus, then the match starts by itself
        waitFor("match", PHASE_MATCH, 0);

        Object c = ctrl();
        assertEquals(0, readStatic("unnamed.MatchScene", "mode"));
        assertEquals(3, intOf(c, "homeTeam"));
        assertEquals(28, intOf(c, "awayTeam"));
        assertEquals(1, readStatic("unnamed.MatchController", "difficulty"));
        assertEquals(360, readStatic("unnamed.MatchController", "clockDuration"));
        assertEquals(Boolean.FALSE, readStatic("unnamed.MatchController", "homeCourt"));
        assertEquals("[true, false, true, false, false, false]", Arrays.toString((boolean[]) read(c, "activeRules")));
        assertEquals("[true, false, false, true, false, false, false, false]",
                Arrays.toString((boolean[]) read(c, "tacticEnabled")));
        waitUntil("clock set", 30000, () -> intOf(ctrl(), "timeLeft") == 360);
        // The swap is applied on court: home player 0 is the lineup's bench player 5.
        int[] lineup = (int[]) callStatic("unnamed.GameData", "getLineup", 3);
        Object[] home = (Object[]) readStatic("unnamed.MatchController", "homePlayers");
        assertEquals(lineup[5], intOf(home[0], "team"));
        assertEquals(lineup[1], intOf(home[1], "team"));
    }
}
