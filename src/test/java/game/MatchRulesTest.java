package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Scoring, periods and overtime in one quick match, played with the keys. The clock, the score
 * and a team's foul count are set by reflection where playing there would take minutes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchRulesTest extends MatchBase {

    /** A shot released at the green mark, with the defenders held still (no block or steal). */
    private static void shotFrom(int x, int y) {
        untilUserHolds();
        freezeAway(true);
        placeUser(x, y);
        assertTrue(shootAtGreen());
        until("shot flies", 10000, new Callable<Boolean>() {
            public Boolean call() { return intOf(ball(), "state") == 3; }
        });
        freezeAway(false);
    }

    /** The period-end banner leads to the in-game menu; its first item returns to the match. */
    private static void endPeriodAndReturn() {
        write(mc(), "timeLeft", 0); // precondition: the period's clock has run out
        waitFor("in-game menu at period end", PHASE_MENU, 1);
        assertEquals(13, mcInt("state"));
        key(FIRE);
        until("next period", 30000, new Callable<Boolean>() {
            public Boolean call() { return phase() == PHASE_MATCH && mcInt("state") == 2; }
        });
    }

    @Test
    public void a_twoPointsInside() {
        toMainMenu(false);
        quickMatch();
        winJumpBall();
        shotFrom(560, 211); // 95 px in front of the hoop at 655
        untilScore("two points", "homeScore", 2);
        assertFalse((Boolean) readStatic("unnamed.CourtPlayer", "threePointShot"));
    }

    @Test
    public void b_periodsAlternatePossession() {
        untilState("away side plays", 4);
        endPeriodAndReturn();
        assertEquals(1, mcStatic("period"));
        assertEquals(1, mcStatic("sideMode")); // the side that lost the jump ball inbounds
        assertEquals(180, mcInt("timeLeft"));
        writeStatic(MC, "period", 2); // precondition: the second period has been played
        untilState("away side plays", 4);
        endPeriodAndReturn();
        assertEquals(3, mcStatic("period"));
        assertEquals(0, mcStatic("sideMode")); // the fourth period goes back to the home side
    }

    @Test
    public void c_foulsInboundThenFreeThrows() {
        // Below four team fouls a foul gives the fouled side an inbound; from four on, two free
        // throws, 1 point each when 0 is pressed in the power bar's hit window (21..37 px).
        inboundWithFive();
        writeStatic(MC, "awayFouls", 0); // precondition: no away team foul so far
        call(mc(), "recordFoul", 2, 5); // an away defender's steal foul, as CourtPlayer calls it
        assertEquals(1, readStatic(MC, "awayFouls"));
        until("inbound after the foul", 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == 2 && mcStatic("sideMode") == 0; }
        });
        inboundWithFive();
        int home = mcInt("homeScore");
        writeStatic(MC, "awayFouls", 4); // precondition: the away side has four team fouls
        call(mc(), "recordFoul", 2, 5);
        untilState("free throws", 5);
        assertEquals(2, readStatic(MC, "freeThrowsLeft"));
        freeThrowAt(24, 34);
        untilScore("first free throw", "homeScore", home + 1);
        freeThrowAt(0, 12); // outside the window: a miss, and the rebound goes to the away side
        untilState("away side plays", 4);
        assertEquals(home + 1, mcInt("homeScore"));
        assertEquals(1, mcStatic("sideMode"));
    }

    private static void inboundWithFive() {
        until("inbound ready", 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == 2 && mcInt("subState") == 1; }
        });
        key(digit(5));
        untilUserHolds();
    }

    /** Presses 0 when the power bar's marker is between low and high px. */
    private static void freeThrowAt(final int low, final int high) {
        until("power bar", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return (Boolean) readStatic("unnamed.CourtPlayer", "showBar") && intOf(user(), "state") == 20
                    && !(Boolean) readStatic("unnamed.CourtPlayer", "waiting") && barAt() > low && barAt() < high;
            }
        });
        key(digit(0));
    }

    private static int barAt() {
        return (Integer) readStatic("unnamed.CourtPlayer", "barStep") * (Integer) readStatic("unnamed.CourtPlayer", "barPos");
    }

    @Test
    public void d_tieAfterFourthPeriodGoesToOvertime() {
        untilState("away side plays", 4);
        write(mc(), "awayScore", mcInt("homeScore")); // precondition: a tie
        endPeriodAndReturn();
        assertEquals(4, mcStatic("period"));
        assertEquals(0, mcStatic("sideMode"));
        assertEquals(90, mcInt("timeLeft")); // overtime is half a period
    }

    @Test
    public void e_threePointsBeyondTheArc() {
        inboundWithFive();
        // A 3-point rating of 65 or less plays a mark that never turns green: pass (* then 5)
        // until a teammate who can hit from outside holds the ball.
        for (int i = 0; i < 4 && rating(1) <= 65; i++) {
            key(STAR);
            key(digit(5));
            untilUserHolds();
        }
        int home = mcInt("homeScore");
        shotFrom(320, 211); // from the fourth period on home attacks the hoop at 65: 255 px out
        untilScore("three points", "homeScore", home + 3);
        assertTrue((Boolean) readStatic("unnamed.CourtPlayer", "threePointShot"));
    }

    private static int rating(int index) {
        return ((int[]) callStatic("unnamed.GameData", "getPlayerStats", call(user(), "getTeam")))[index];
    }

    @Test
    public void f_decidedScoreEndsWithResultBoard() {
        write(mc(), "timeLeft", 0); // precondition: overtime's clock has run out, home ahead
        until("result board", 30000, new Callable<Boolean>() {
            public Boolean call() { return (Boolean) readStatic(MC, "active"); }
        });
        assertEquals(PHASE_MATCH, phase());
        key(FIRE);
        waitFor("main menu after the result board", PHASE_MENU, 0);
        assertFalse((Boolean) readStatic(MC, "active"));
    }
}
