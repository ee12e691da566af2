/*
 * Drives the season hub's tiles with keys and checks the career state behind each screen by
 * reflection. The methods run in name order in one game session, and HubBase's toHub brings each
 * back to the hub, so later tests build on earlier ones: the day played in c_ is why d_ only plays
 * when the cursor is still on day 4. The tile helper moves right from tile 0 and opens the tile's
 * screen. The assert helpers check that each division and conference holds the right teams in wins
 * order, with the conference seeds first.
 */
package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Season hub tiles 1 (own lineup), 4 (browse), 5 (schedule), 6 and 7 (standings); own team 0. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HubTest extends HubBase {

    /**
     * Runs first, so toHub has just set up the season of team 0.
     */
    @Test
    public void a_ownLineupSwapIsKeptInTheSeasonRecord() {
        // Tile 1 opens screen 1, whose screenState 8 is the own-lineup page.
        Object lineup = tile(1, 1);
        assertEquals(8, intOf(lineup, "screenState"));
        int[] before = slots(0);
        key(FIRE);
        key(DOWN);
        key(FIRE); // two starters: no swap, the second one is marked instead
        assertArrayEquals(before, slots(0));
        assertEquals(1, intOf(lineup, "pendingCell"));
        keys(DOWN, 4);
        key(FIRE); // bench player 5 for starter 1
        // The expected slots are the old ones with positions 1 and 5 exchanged.
        int[] after = before.clone();
        after[1] = before[5];
        after[5] = before[1];
        assertArrayEquals(after, slots(0));
        key(RIGHT); // next formation
        assertEquals(1, intOf(league(), "spare"));
        // Reopening the lineup from the hub shows the swapped order as list items, so the swap was
        // kept on the team and not only on the page.
        toHub();
        tile(1, 1);
        assertArrayEquals(after, (int[]) read(lineup, "listItems"));
    }

    /**
     * Team browsing wraps: left from team 0 gives 29, and two rights give 29 -> 0 -> 1.
     */
    @Test
    public void b_browseTeamsAndPlayerCards() {
        Object browse = tile(4, 7);
        assertEquals(Boolean.FALSE, readStatic("unnamed.ManagerScreen", "home"));
        key(LEFT); // team 0 back to team 29
        assertEquals(29, intOf(browse, "cursor"));
        keys(RIGHT, 2);
        assertEquals(1, intOf(browse, "cursor"));
        Object pager = read(browse, "pager");
        assertEquals(slots(1).length, intOf(pager, "itemCount"));
        keys(DOWN, 2);
        key(FIRE); // the third player's card
        untilInt(browse, "mode", 1);
        // Two downs from row 0 select row 2, so the card shows the third slot.
        assertEquals(slots(1)[2], intOf(browse, "selectedId"));
        key(FIRE); // browsing: no trade offered
        assertEquals(1, intOf(browse, "mode"));
        key(SOFT_RIGHT);
        untilInt(browse, "mode", 0);
        // Moving to team 2 puts the pager back on row 0, so fire opens team 2's first player.
        key(RIGHT);
        assertEquals(0, intOf(pager, "cursor"));
        key(FIRE);
        untilInt(browse, "mode", 1);
        assertEquals(slots(2)[0], intOf(browse, "selectedId"));
    }

    /**
     * Right adds a day and down a week: 4 -> 5 -> 12; up gives 5, and a second up stays, as 5 - 7
     * is below 0. Six lefts stop at 0 after five, and four rights return to day 4.
     */
    @Test
    public void c_scheduleDaysPairingsAndResults() {
        Object days = tile(5, 4);
        Object list = read(days, "listView");
        assertEquals(4, intOf(days, "scrollPos")); // the season starts on day 4
        assertEquals(30, intOf(days, "maxScroll")); // October
        key(RIGHT);
        key(DOWN); // a week on
        assertEquals(12, intOf(days, "scrollPos"));
        key(UP);
        key(UP); // no week before day 0
        assertEquals(5, intOf(days, "scrollPos"));
        keys(LEFT, 6);
        assertEquals(0, intOf(days, "scrollPos"));
        keys(RIGHT, 4);
        key(FIRE); // day 4: 15 pairings, 4 a page, no results yet
        untilInt(days, "mode", 1);
        // Thirty teams give 15 pairings; with 4 rows a page, the fourth down reaches row 4 on page
        // 1.
        assertEquals(15, intOf(list, "itemCount"));
        assertNull(call(league(), "getScoresAt", 4));
        keys(DOWN, 4);
        assertEquals(1, intOf(list, "page"));

        // After one day the schedule opens on day 5, so one left goes back to day 4.
        toHub();
        playDay();
        tile(5, 4);
        assertEquals(5, intOf(days, "scrollPos"));
        key(LEFT);
        key(FIRE);
        untilInt(days, "mode", 1);
        int[] scores = (int[]) call(league(), "getScoresAt", 4);
        assertEquals(30, scores.length);
        // Scores come in pairs, one per game, and no game ends level.
        for (int i = 0; i < 30; i += 2) {
            assertNotEquals(scores[i], scores[i + 1]);
        }
    }

    /**
     * Both standings tiles open screen 6 and show the league's own arrays; left wraps division 0
     * to 5, and right wraps conference 1 to 0.
     */
    @Test
    public void d_standingsByDivisionAndConference() {
        if (intOf(league(), "cursor") == 4) {
            playDay();
        }
        Object table = tile(6, 6);
        assertSame(read(league(), "divisions"), read(table, "items"));
        for (int d = 0; d < 6; d++) {
            assertDivision(d);
        }
        key(LEFT); // division 0 back to the last
        assertEquals(5, intOf(table, "cursor"));
        key(RIGHT);
        assertEquals(0, intOf(table, "cursor"));
        toHub();
        tile(7, 6);
        assertSame(read(league(), "conferences"), read(table, "items"));
        assertConference(0);
        assertConference(1);
        key(RIGHT);
        assertEquals(1, intOf(table, "cursor"));
        Object pages = read(table, "menu");
        // With 15 teams at 7 a page there are pages 0 to 2.
        key(FIRE); // 15 teams, 7 a page
        assertEquals(1, intOf(pages, "page"));
        key(DOWN);
        assertEquals(2, intOf(pages, "page"));
        key(UP);
        assertEquals(1, intOf(pages, "page"));
        key(RIGHT);
        assertEquals(0, intOf(table, "cursor"));
    }

    /** Conference seeds (division leaders and the best runner-up) come first; a load re-sorts. */
    @Test
    public void e_conferenceSeedsFirstAndLoadedStandingsSorted() throws Exception {
        // Precondition: ten games each, wins set by reflection; standingsSorted = false as after playMove.
        int[] wins = {10, 9, 2, 1, 0, 3, 2, 1, 0, 0, 8, 7, 2, 1, 0};
        // Teams 0 to 14 take their wins from the table and teams 15 to 29 take t % 5, each from
        // ten games.
        for (int t = 0; t < 30; t++) {
            int w = t < 15 ? wins[t] : t % 5;
            write(team(t), "wins", w);
            write(team(t), "losses", 10 - w);
        }
        // Clearing the flag makes opening the standings sort again.
        write(league(), "standingsSorted", false);
        tile(7, 6);
        int[] conference = ((int[][]) read(league(), "conferences"))[0];
        // Division leaders are 0 (10 wins), 5 (3) and 10 (8), and the best runner-up is 1 (9);
        // ordered by wins, the seeds are 0, 1, 10 and 5, and 11 (7) leads the rest despite beating
        // 5.
        assertArrayEquals(new int[] {0, 1, 10, 5, 11}, Arrays.copyOf(conference, 5));
        assertConference(0);
        assertConference(1);

        // Start-up load of the saved season (MatchScene load steps 4 and 5 call these).
        call(league(), "save");
        // The same save, reset and load run as at start-up.
        call(league(), "reset");
        call(league(), "load");
        toHub();
        tile(6, 6);
        // Division 3 is teams 15 to 19 with 0 to 4 wins, so after the load it is ordered from 19
        // down to 15.
        assertArrayEquals(new int[] {19, 18, 17, 16, 15}, ((int[][]) read(league(), "divisions"))[3]);
    }

    /** Hub tile 0: run today's games, simulate own match, see the results, go to the next day. */
    void playDay() {
        // Tile 0 opens screen 3; the day counts as done once the league cursor has moved on by
        // one.
        Object day = tile(0, 3);
        int next = intOf(league(), "cursor") + 1;
        key(FIRE);
        key(FIRE); // yes
        untilInt(day, "state", 1);
        key(DOWN);
        key(FIRE); // simulate
        untilInt(day, "state", 2);
        key(FIRE);
        untilInt(league(), "cursor", next);
        toHub();
    }

    static int wins(int t) {
        return intOf(team(t), "wins");
    }

    /**
     * Division d holds teams 5d to 5d + 4, ordered by wins from most to fewest.
     */
    static void assertDivision(int d) {
        int[] division = ((int[][]) read(league(), "divisions"))[d];
        int[] teams = division.clone();
        Arrays.sort(teams);
        assertArrayEquals(new int[] {5 * d, 5 * d + 1, 5 * d + 2, 5 * d + 3, 5 * d + 4}, teams);
        for (int i = 1; i < 5; i++) {
            assertTrue(wins(division[i - 1]) >= wins(division[i]));
        }
    }

    /**
     * Conference k holds teams 15k to 15k + 14. The first four are the leaders of divisions 3k to
     * 3k + 2 plus bestA or bestB, whose wins are at least every runner-up's. The order is by wins
     * everywhere except between positions 3 and 4, where seeds come before better non-seeds.
     */
    static void assertConference(int k) {
        int[][] groups = (int[][]) read(league(), "divisions");
        int[] conference = ((int[][]) read(league(), "conferences"))[k];
        int best = intOf(league(), k == 0 ? "bestA" : "bestB");
        Set<Integer> seeds = new HashSet<Integer>();
        seeds.add(best);
        for (int d = 3 * k; d < 3 * k + 3; d++) {
            seeds.add(groups[d][0]);
            assertTrue(wins(best) >= wins(groups[d][1]));
        }
        for (int i = 0; i < 15; i++) {
            assertEquals(k, conference[i] / 15);
            assertEquals(i < 4, seeds.contains(conference[i]));
            if (i != 0 && i != 4) {
                assertTrue(wins(conference[i - 1]) >= wins(conference[i]));
            }
        }
    }
}
