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
        Object mark = callStatic("unnamed.CourtPlayer", "getFocusUnit");
        key(STAR);
        final Object receiver = callStatic("unnamed.CourtPlayer", "getFocusUnit");
        assertNotSame(mark, receiver);
        assertNotSame(user(), receiver);
        key(digit(5));
        untilUserHolds();
        assertSame(receiver, user());

        // The arrows dribble: toward the hoop at x 655 px, or away from it when already close.
        final int x0 = intOf(user(), "posX") >> 10;
        final boolean right = x0 < 440;
        press(right ? RIGHT : LEFT);
        until("dribble", 10000, new Callable<Boolean>() {
            public Boolean call() {
                int x = intOf(user(), "posX") >> 10;
                return right ? x > Math.max(x0 + 40, 470) : x < x0 - 40;
            }
        });
        release(right ? RIGHT : LEFT);

        // Holding 0 jumps to shoot (or dunks within 40 px); let go at the green mark the shot is
        // good (pendingAction 6), unless a defender's block ends the jump first. A good shot drops
        // in for 2 (a jump shot from beyond the arc for 3); the ball may also go to the away side (block) or to free throws (foul).
        final int home = mcInt("homeScore");
        boolean green = shootAtGreen();
        assertTrue(!green || mcStatic("pendingAction") == 6 || mcStatic("pendingAction") == 5);
        until("shot resolved", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return mcInt("homeScore") != home || mcStatic("sideMode") == 1 || mcInt("state") >= 5;
            }
        });
        if (mcInt("homeScore") != home) {
            assertTrue(green);
            boolean three = shotAction == 6 && (Boolean) readStatic("unnamed.CourtPlayer", "threePointShot");
            assertEquals(home + (three ? 3 : 2), mcInt("homeScore"));
        }

        // On defence: 5 next to the ball holder tries a steal (action 17), 0 jumps to block
        // (action 18 when he shoots at the user, 32 otherwise).
        assertEquals(17, defend(digit(5), 17, 17));
        int block = defend(digit(0), 18, 32);
        assertTrue("block jump " + block, block == 18 || block == 32);
    }

    /**
     * Presses key while the user marks the away ball holder, until the user's action is a or b;
     * the game takes them only in an idle state (CourtPlayer.isIdleState). Meanwhile a home
     * inbound waits for 5, a free throw for 0.
     */
    private static int defend(int key, final int a, final int b) {
        for (int i = 0; i < 10; i++) {
            until("user marks the ball holder", 60000, new Callable<Boolean>() {
                public Boolean call() {
                    if (mcInt("state") == 2 && mcInt("subState") == 1 && mcStatic("sideMode") == 0) {
                        key(digit(5));
                    } else if (mcInt("state") == 5 && intOf(user(), "state") == 20) {
                        key(digit(0)); // a free throw after a foul
                    }
                    int act = intOf(user(), "state");
                    return mcInt("state") == 4 && mcInt("subState") == 7 && holder() != null
                        && read(user(), "target") != null && (act == 0 || act == 2 || act == 11 || act == 14 || act >= 26 && act <= 28);
                }
            });
            key(key);
            int act = intOf(user(), "state");
            if (act == a || act == b) {
                return act;
            }
        }
        return intOf(user(), "state");
    }
}
