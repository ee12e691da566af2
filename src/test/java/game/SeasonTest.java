package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 8 (new season), 10 (league day, month roll-over, two played matches) and 9 (load a saved season), in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SeasonTest extends SeasonBase {
    private static final boolean[] RULE_0_OFF = {false, true, true, true, true, true};

    @Test
    public void a_newSeasonLandsOnTheHubAndIsSaved() {
        toMainMenu(false);
        assertFalse(hasSave());
        newSeasonFromMainMenu(3);
        assertEquals(3, careerInt("userTeam"));
        assertArrayEquals(new int[] {1, 1}, (int[]) read(career(), "options"));
        assertEquals(1, (int) (Integer) readStatic("unnamed.MatchController", "difficulty"));
        assertEquals(360, (int) (Integer) readStatic("unnamed.MatchController", "clockDuration"));
        assertArrayEquals(RULE_0_OFF, rules());
        assertTrue(hasSave());
        // What a restart loads from the save: the team, the rules, mode 0 and day 4 (issue 5 slip 4).
        reloadLikeRestart();
        assertEquals(3, careerInt("userTeam"));
        assertArrayEquals(RULE_0_OFF, rules());
        assertEquals(0, careerInt("mode"));
        assertEquals(4, careerInt("cursor"));
    }

    @Test
    public void b_leagueDaySimulatedThenTheMonthRollsOver() {
        openLeague();
        assertEquals(0, leagueState());
        assertEquals(4, careerInt("cursor")); // the league starts on day 4
        simulateDay();
        int[] day = ((int[][]) read(career(), "scores"))[4];
        assertEquals(30, day.length); // the day's results: 15 games, every team played once
        int played = 0;
        for (int t = 0; t < 30; t++) {
            Object team = node(t);
            played += intOf(team, "wins") + intOf(team, "losses");
        }
        assertEquals(30, played);
        key(FIRE);
        waitLeagueState("calendar", 0);
        assertEquals(5, careerInt("cursor"));
        // Harmless mistake: a day already played can be browsed but not run again.
        key(LEFT);
        key(FIRE);
        assertNull(read(league(), "dialog"));
        assertEquals(5, careerInt("cursor"));

        // Precondition (a month of days by keys takes minutes): the calendar jumps to day 29 of October.
        key(SOFT_RIGHT);
        waitScreen("hub", HUB);
        onEventThread(new Runnable() {
            public void run() {
                write(career(), "cursor", 29);
            }
        });
        openLeague();
        key(RIGHT); // pick the last day: the days up to it are run one after another
        simulateDay();
        key(FIRE);
        waitLeagueState("last day's mode menu", 1);
        assertEquals(30, careerInt("cursor"));
        key(DOWN);
        key(FIRE);
        waitLeagueState("last day's results", 2);
        key(FIRE);
        waitLeagueState("November", 0);
        assertEquals(1, careerInt("month"));
        assertEquals(0, careerInt("cursor"));
        Object me = node(3);
        assertEquals(3, intOf(me, "wins") + intOf(me, "losses"));
        // The roll-over's save loads back whole: month, day, rules and mode (issue 5 slip 4).
        reloadLikeRestart();
        assertEquals(1, careerInt("month"));
        assertEquals(0, careerInt("cursor"));
        assertArrayEquals(RULE_0_OFF, rules());
        assertEquals(0, careerInt("mode"));
        assertEquals(3, intOf(node(3), "wins") + intOf(node(3), "losses"));

        // After the restart the standings (hub tile 6) list each division by wins.
        key(SOFT_RIGHT);
        waitScreen("hub", HUB);
        keys(DOWN, 2);
        key(FIRE);
        waitScreen("standings by division", 6);
        for (int[] division : (int[][]) read(career(), "divisions")) {
            for (int i = 1; i < division.length; i++) {
                assertTrue(intOf(node(division[i - 1]), "wins") >= intOf(node(division[i]), "wins"));
            }
        }
        key(SOFT_RIGHT);
        waitScreen("hub", HUB);
    }

    @Test
    public void c_leagueDayPlayedRecordsTheMatchScore() {
        int opponent = ((int[]) call(career(), "getOpponents"))[0]; // November's day 0
        int wins = intOf(node(3), "wins"), money = careerInt("money");
        openLeague();
        Object match = playDayToMatch();
        assertEquals(3, intOf(match, "homeTeam"));
        assertEquals(opponent, intOf(match, "awayTeam"));
        endMatchAt(match, 80, 71);
        int[] day = ((int[][]) read(career(), "scores"))[0];
        byte[] pairs = (byte[]) call(career(), "getCurrentRecord");
        for (int k = 0; k < pairs.length; k += 2) {
            if (pairs[k] == 3 || pairs[k + 1] == 3) {
                assertEquals(80, day[pairs[k] == 3 ? k : k + 1]);
                assertEquals(71, day[pairs[k] == 3 ? k + 1 : k]);
            }
        }
        assertEquals(wins + 1, intOf(node(3), "wins"));
        assertEquals(money + 500, careerInt("money"));
        key(FIRE);
        waitLeagueState("calendar", 0);
        assertEquals(1, careerInt("cursor"));
    }

    /** Issue 9: the first played match's end resets MatchController; the next one still has hard and 6 minutes. */
    @Test
    public void cc_secondPlayedLeagueMatchKeepsTheSeasonsDifficultyAndTime() {
        // Precondition: hard and 6 minutes as the season's setup left them (test a). The save does
        // not hold them, so the restarts in tests a and b dropped them, as a real restart does.
        onEventThread(new Runnable() {
            public void run() {
                write(career(), "options", new int[] {1, 1});
            }
        });
        final Object match = playDayToMatch();
        waitUntil("tip-off, the clock held full", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return intOf(match, "state") == 1;
            }
        });
        assertEquals(360, intOf(match, "timeLeft"));
        assertEquals(1, (int) (Integer) readStatic("unnamed.MatchController", "difficulty"));
        endMatchAt(match, 80, 71);
        key(FIRE);
        waitLeagueState("calendar", 0);
    }

    /** On the calendar: run the day under the cursor and play it (lineup, tactics, versus); returns the match on court. */
    private static Object playDayToMatch() {
        key(FIRE);
        key(FIRE); // "run?" yes
        waitLeagueState("mode menu", 1);
        key(UP);
        key(FIRE); // play: lineup, tactics, versus, match
        waitScreen("lineup", 1);
        key(SOFT_LEFT);
        key(FIRE);
        waitFor("match", PHASE_MATCH, 0);
        return callStatic("unnamed.MatchController", "getInstance");
    }

    /** Precondition (a whole match takes minutes): the last period's clock runs out at home to away; waits for the results. */
    private static void endMatchAt(final Object match, final int home, final int away) {
        waitUntil("play under way", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return readStatic("unnamed.Actor", "userPlayer") != null;
            }
        });
        onEventThread(new Runnable() {
            public void run() {
                writeStatic("unnamed.MatchController", "period", 3);
                write(match, "homeScore", home);
                write(match, "awayScore", away);
                write(match, "timeLeft", 0);
            }
        });
        waitUntil("result board", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return (Boolean) readStatic("unnamed.MatchController", "active");
            }
        });
        key(FIRE);
        waitLeagueState("day's results", 2);
    }

    @Test
    public void d_loadSavedSeasonYesRestoresItNoStartsANewOne() {
        key(SOFT_RIGHT);
        waitScreen("hub", HUB);
        key(SOFT_RIGHT);
        waitScreen("main menu", 0);
        int wins = intOf(node(3), "wins"), money = careerInt("money");
        // The MIDlet restarts: load steps 4 (reset) and 5 (load the save).
        reloadLikeRestart();
        key(FIRE); // the cursor is still on item 2: a save exists, so the dialog asks
        assertNotNull(read(screenObject(0), "dialog"));
        key(FIRE); // yes
        waitScreen("hub", HUB);
        assertTrue(hasSave());
        assertEquals(3, careerInt("userTeam"));
        assertEquals(1, careerInt("month"));
        assertEquals(2, careerInt("cursor"));
        assertEquals(wins, intOf(node(3), "wins"));
        assertEquals(money, careerInt("money"));
        assertArrayEquals(RULE_0_OFF, rules());

        key(SOFT_RIGHT);
        waitScreen("main menu", 0);
        key(FIRE);
        key(DOWN);
        key(FIRE); // no: the save is deleted and a new season is set up
        waitScreen("new season setup", NEW_SEASON);
        assertFalse(hasSave());
        assertEquals(0, careerInt("month"));
        assertEquals(0, intOf(node(3), "wins"));
        key(SOFT_RIGHT);
        waitScreen("main menu", 0);
        newSeasonFromMainMenu(5);
        assertTrue(hasSave());
        reloadLikeRestart();
        assertEquals(5, careerInt("userTeam"));
        assertEquals(4, careerInt("cursor"));
    }
}
