package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import org.junit.Test;

/** Job 4: a match played with the keys: jump ball, pass target, pass, moving, a shot. */
public class MatchTest extends MatchBase {
    @Test
    public void jumpBallPassMoveAndShoot() {
        toMainMenu(false);
        quickMatch();
        assertEquals(0, readStatic("unnamed.MatchScene", "mode"));
        // 5 as the ball goes up wins the jump ball: the home side (0) gets the ball.
        winJumpBall();
        untilUserHolds();
        assertEquals(0, mcStatic("sideMode"));

        // * moves the pass mark to another teammate; 5 passes to him and the user takes him over.
        Object mark = callStatic("unnamed.CombatUnit", "getFocusUnit");
        key(STAR);
        final Object receiver = callStatic("unnamed.CombatUnit", "getFocusUnit");
        assertNotSame(mark, receiver);
        assertNotSame(user(), receiver);
        key(digit(5));
        untilUserHolds();
        assertSame(receiver, user());

        // Right arrow dribbles toward the hoop at x 655 px.
        final int x0 = intOf(user(), "posX") >> 10;
        press(RIGHT);
        until("dribble right", 10000, new Callable<Boolean>() {
            public Boolean call() { return (intOf(user(), "posX") >> 10) > Math.max(x0 + 40, 520); }
        });
        release(RIGHT);

        // Holding 0 jumps to shoot; released at the green mark the shot is good (pendingAction 6).
        final int home = mcInt("homeScore");
        shootAtGreen();
        assertEquals(6, mcStatic("pendingAction"));
        // Then the ball drops in for 2 (3 from beyond the arc), unless a defender blocks it
        // (the ball goes to the away side) or fouls (free throws).
        until("shot resolved", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return mcInt("homeScore") != home || mcStatic("sideMode") == 1 || mcInt("state") >= 5;
            }
        });
        if (mcInt("homeScore") != home) {
            boolean three = (Boolean) readStatic("unnamed.CombatUnit", "_bOutBound");
            assertEquals(home + (three ? 3 : 2), mcInt("homeScore"));
        }

        // On defence: 5 next to the ball holder tries a steal (action 17), 0 jumps to block
        // (action 18 when he shoots at the user, 32 otherwise).
        assertEquals(17, defend(digit(5), 17, 17));
        int block = defend(digit(0), 18, 32);
        assertTrue("block jump " + block, block == 18 || block == 32);
    }

    /** Presses key while the user marks the away ball holder, until the user's action is a or b;
     * the game takes them only in an idle state (CombatUnit.isIdleState). */
    private static int defend(int key, final int a, final int b) {
        for (int i = 0; i < 10; i++) {
            until("user marks the ball holder", 60000, new Callable<Boolean>() {
                public Boolean call() {
                    int act = intOf(user(), "_action");
                    return mcInt("state") == 4 && mcInt("subState") == 7 && holder() != null
                        && read(user(), "target") != null && (act == 0 || act == 2 || act == 11 || act == 14 || act >= 26 && act <= 28);
                }
            });
            key(key);
            int act = intOf(user(), "_action");
            if (act == a || act == b) {
                return act;
            }
        }
        return intOf(user(), "_action");
    }
}
