package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 11: after the regular season the bracket, best-of-3 series, the champion page and the season reset. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayoffTest extends SeasonBase {
    @Test
    public void a_playoffsBestOfThreeToTheChampionThenTheSeasonResets() {
        toMainMenu(false);
        toPlayoffs();
        assertEquals(1, careerInt("mode"));
        assertEquals(16, careerInt("cursor"));
        // The bracket is drawn from the conference standings (hub tile 7) as they stand after the season.
        key(SOFT_RIGHT);
        waitScreen("hub", HUB);
        keys(DOWN, 2);
        key(RIGHT);
        key(FIRE);
        waitScreen("standings by conference", 6);
        int[][] conferences = (int[][]) read(career(), "conferences");
        int[] seeds = {0, 7, 1, 6, 2, 5, 3, 4}; // 1st v 8th, 2nd v 7th, 3rd v 6th, 4th v 5th
        byte[] bracket = ((byte[][]) read(career(), "stageBuffers"))[0];
        for (int x = 0; x < bracket.length; x++) {
            assertEquals(conferences[x / 8][seeds[x % 8]], bracket[x]);
        }
        key(SOFT_RIGHT);
        waitScreen("hub", HUB);
        openLeague();
        assertEquals(3, leagueState());
        for (int day = 16; playPlayoffDay(); day++) {
            assertTrue("the play-offs end within 12 days", day < 28);
            if (careerInt("cursor") == 19) {
                // Saved with the first round decided: a restart loads the whole bracket back (issue 5 slip 3).
                int[][] first = slots("firstRoundSlots");
                reloadLikeRestart();
                assertEquals(1, careerInt("mode"));
                assertEquals(19, careerInt("cursor"));
                assertArrayEquals(first, slots("firstRoundSlots"));
            }
        }
        int champion = careerInt("champion");
        assertTrue(champion >= 0 && champion < 30);
        checkBestOfThree(0, flat(slots("firstRoundSlots")));
        checkBestOfThree(1, flat(slots("secondRoundSlots")));
        checkBestOfThree(2, (int[]) read(career(), "finalSlots"));
        checkBestOfThree(3, new int[] {champion});

        key(SOFT_LEFT); // the champion page's way back: the season is reset and its save deleted
        waitScreen("main menu", 0);
        assertFalse(hasSave());
        assertEquals(0, careerInt("mode"));
        assertEquals(0, careerInt("month"));
        assertEquals(4, careerInt("cursor"));
        assertEquals(-1, slots("firstRoundSlots")[0][0]);
    }

    @Test
    public void b_aRoundWithNoDecidingGameStillLeadsToTheChampion() {
        toPlayoffs();
        while (careerInt("cursor") < 19) {
            playPlayoffDay();
        }
        // Precondition, loaded dice: the first-listed side wins day 19 and the second-listed day 20,
        // so every second-round series ends 2-0 and day 21 has no deciding game; days 22 and 23
        // split both conference finals 1-1, so day 24 decides them.
        dice(new Dice(false));
        playPlayoffDay();
        dice(new Dice(true));
        playPlayoffDay();
        dice(new Dice(false));
        for (int day = 21; day < 24; day++) {
            playPlayoffDay();
        }
        dice(new Random());
        playPlayoffDay(); // day 24: the deciding games of the conference finals
        assertArrayEquals(new int[0], minusOnes((int[]) read(career(), "finalSlots")));
        for (int day = 25; playPlayoffDay(); day++) {
            assertTrue("the play-offs end within 12 days", day < 28);
        }
        assertTrue(careerInt("champion") >= 0);
        key(SOFT_LEFT);
        waitScreen("main menu", 0);
    }

    /** From the main menu: a new season with team 0, then the last day of the regular season (April 15). */
    private static void toPlayoffs() {
        newSeasonFromMainMenu(0);
        // Precondition (a whole season by keys takes many minutes): the calendar jumps to April 14,
        // its lists emptied as the month roll-over does.
        onEventThread(new Runnable() {
            public void run() {
                Object c = career();
                write(c, "month", 6);
                write(c, "cursor", 14);
                for (String list : new String[] {"userResults", "scores", "opponents", "homeGames"}) {
                    write(c, list, null);
                }
            }
        });
        openLeague();
        key(RIGHT); // pick April 15, the last day of the regular season
        simulateDay();
        key(FIRE);
        waitLeagueState("April 15's mode menu", 1);
        key(FIRE);
        waitLeagueState("April 15's results", 2);
        key(FIRE);
        waitLeagueState("the bracket", 3);
    }

    /** Runs the bracket's next day (the player's game simulated); false once the champion page shows. */
    private static boolean playPlayoffDay() {
        key(FIRE);
        key(FIRE); // "run?" yes
        waitUntil("a play-off day", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return read(league(), "dialog") == null && leagueState() != 3;
            }
        });
        if (leagueState() == 1) { // the player's team plays today: simulate
            key(DOWN);
            key(FIRE);
            waitUntil("results", 30000, new Callable<Boolean>() {
                public Boolean call() {
                    return leagueState() == 2 || leagueState() == 4;
                }
            });
        }
        if (leagueState() == 4) {
            return false;
        }
        key(FIRE);
        waitLeagueState("the bracket", 3);
        return true;
    }

    /** Rng's draws: always 0 (the first-listed side wins), or 0 and 20 in turn (the second-listed side wins). */
    private static class Dice extends Random {
        private final boolean second;
        private int draws;

        Dice(boolean second) {
            this.second = second;
        }

        public int nextInt() {
            return second && draws++ % 2 == 1 ? 20 : 0;
        }
    }

    private static void dice(Random r) {
        writeStatic("unnamed.Rng", "random", r);
    }

    private static int[] minusOnes(int[] a) {
        int n = 0;
        for (int v : a) {
            n += v == -1 ? 1 : 0;
        }
        return new int[n];
    }

    /** Stage s plays rounds 3s..3s+2 (two games, then a decider for series at 1-1): exactly the teams that won 2 go on. */
    private static void checkBestOfThree(int stage, int[] advanced) {
        byte[][] buffers = (byte[][]) read(career(), "stageBuffers");
        int[][] scores = (int[][]) read(career(), "scores");
        int[] wins = new int[30];
        for (int r = 3 * stage; r < 3 * stage + 3; r++) {
            for (int k = 0; buffers[r] != null && k < buffers[r].length; k += 2) {
                int[] s = scores[16 + r];
                wins[s[k] > s[k + 1] ? buffers[r][k] : buffers[r][k + 1]]++;
            }
        }
        int n = 0;
        for (int t = 0; t < 30; t++) {
            assertTrue("no series goes past 2 wins", wins[t] <= 2);
            if (wins[t] == 2) {
                n++;
                assertTrue("stage " + stage + " winner " + t + " goes on", Arrays.binarySearch(sorted(advanced), t) >= 0);
            }
        }
        assertEquals(advanced.length, n);
    }

    private static int[][] slots(String field) {
        int[][] s = (int[][]) read(career(), field);
        int[][] copy = new int[s.length][];
        for (int i = 0; i < s.length; i++) {
            copy[i] = s[i].clone();
        }
        return copy;
    }

    private static int[] flat(int[][] rows) {
        int[] all = new int[0];
        for (int[] row : rows) {
            int[] next = Arrays.copyOf(all, all.length + row.length);
            System.arraycopy(row, 0, next, all.length, row.length);
            all = next;
        }
        return all;
    }

    private static int[] sorted(int[] a) {
        int[] s = a.clone();
        Arrays.sort(s);
        return s;
    }
}
