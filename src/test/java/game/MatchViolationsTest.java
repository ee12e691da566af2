package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Violations with their rule (MatchController.activeRules, by foulNames index) off and on:
 * 0 three seconds in the lane, 1 eight seconds, 2 twenty-four seconds, 3 back to the backcourt,
 * 5 five-second inbound. A called violation shows its banner row and gives the ball to the other
 * side. The shot clock and the inbound countdown are set by reflection in place of waiting them
 * out; so is the wait between the teammates' moves to free court slots (occupiedSlots).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchViolationsTest extends MatchBase {

    private static void assertCalled(int state, int banner, int side) {
        untilState("violation called", state);
        assertEquals(banner, mcInt("bannerIndex"));
        assertEquals(side, mcStatic("sideMode"));
    }

    private static void assertPlayGoesOn(int state) {
        sleep(600);
        assertEquals(state, mcInt("state"));
    }

    /** Dribbles to the front court and back again. */
    private static void acrossAndBack() {
        dribbleToFrontCourt();
        press(LEFT);
        until("back court or called", 15000, new Callable<Boolean>() {
            public Boolean call() { return (intOf(ball(), "posX") >> 10) < 330 || mcInt("state") != 3; }
        });
        release(LEFT);
    }

    private static void untilInboundWaits() {
        until("home inbound waits for 5", 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == 2 && mcInt("subState") == 1; }
        });
    }

    @Test
    public void a_homeSideInItsBackcourt() {
        toMainMenu(false);
        quickMatch();
        winJumpBall();
        untilUserHolds();
        freezeAway(true); // precondition: no steal ends the possession meanwhile
        rule(1, false);
        write(mc(), "shotClock", intOf(mc(), "lastShotClock") - 8);
        assertPlayGoesOn(3);
        rule(2, false);
        write(mc(), "shotClock", 0);
        assertPlayGoesOn(3);
        acrossAndBack(); // rule 3 is off by default
        assertPlayGoesOn(3);

        rule(1, true);
        write(mc(), "shotClock", intOf(mc(), "lastShotClock") - 8);
        assertCalled(8, 2, 1);
        freezeAway(false);
    }

    @Test
    public void b_awaySideShotClock() {
        rule(2, true);
        untilAwayLivePlay();
        write(mc(), "shotClock", 1);
        assertCalled(9, 3, 0);
    }

    @Test
    public void c_fiveSecondInbound() {
        untilInboundWaits();
        write(mc(), "countdown", 0); // rule 5 is off by default: the inbound keeps waiting
        sleep(600);
        assertEquals(2, mcInt("state"));
        assertEquals(1, mcInt("subState"));
        rule(5, true);
        assertCalled(6, 1, 1);
        rule(5, false);
    }

    private static void untilAwayLivePlay() {
        until("away live play", 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == 4 && mcInt("subState") == 7; }
        });
    }

    /** The away side's shot clock runs out; the user takes the home inbound, defenders held still. */
    private static void homeBallAfterAwayShotClock() {
        untilAwayLivePlay();
        write(mc(), "shotClock", 1);
        untilInboundWaits();
        key(digit(5));
        untilUserHolds();
        freezeAway(true);
    }

    @Test
    public void d_backToTheBackcourt() {
        homeBallAfterAwayShotClock();
        rule(3, true);
        acrossAndBack();
        assertCalled(9, 12, 1);
        freezeAway(false);
    }

    /**
     * Makes the side in possession move a player to a free slot now: lastEventTick is set gap
     * seconds (home 2, away 1) above the shot clock, as when the wait between moves has run out.
     */
    private static void reshuffle(final int gap) {
        write(mc(), "lastEventTick", (long) mcInt("shotClock") + gap);
        until("reshuffle", 5000, new Callable<Boolean>() {
            public Boolean call() {
                long ahead = (Long) read(mc(), "lastEventTick") - mcInt("shotClock");
                if (ahead != gap && ahead != 0) { // the shot clock ticked meanwhile
                    write(mc(), "lastEventTick", (long) mcInt("shotClock") + gap);
                }
                return ahead == 0;
            }
        });
    }

    @Test
    public void e_homeTeammatesKeepFourSlots() {
        homeBallAfterAwayShotClock();
        rule(0, false); // no violation ends this possession meanwhile
        rule(1, false);
        rule(2, false);
        until("teammates move", 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == 3 && mcInt("subState") == 4; }
        });
        for (int i = 0; i < 12; i++) {
            reshuffle(2);
        }
        int taken = 0;
        for (int slot : (int[]) readStatic(MC, "occupiedSlots")) {
            taken += slot;
        }
        assertEquals(4, taken); // one slot for each teammate of the user
    }

    @Test
    public void f_threeSecondsInTheLane() {
        rule(0, true);
        placeUser(mcStatic("period") < 2 ? 640 : 80, 219); // precondition: the user stands in the lane
        assertCalled(9, 0, 1);
        freezeAway(false);
    }

    @Test
    public void g_awayMoveFreesTheOldSlot() {
        untilAwayLivePlay();
        int[] taken = (int[]) readStatic(MC, "occupiedSlots");
        ((int[]) readStatic(MC, "slotOwner"))[2] = 7; // precondition: away player 2 stands in slot 7,
        taken[7] = 1;                                   // the slot the next move empties first
        reshuffle(1);
        assertEquals(0, taken[7]);
    }
}
