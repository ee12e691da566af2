package game;

import static game.MidletHarness.*;

import java.util.concurrent.Callable;

/** Match helpers: the way into a quick match, and reads of the match state. */
public abstract class MatchBase extends GameTest {
    static final String MC = "unnamed.MatchController";

    /** Main menu item 0 (quick game) → lineup (left soft) → tactics (fire) → versus → match. */
    static void quickMatch() {
        waitFor("main menu", PHASE_MENU, 0);
        key(FIRE);
        waitFor("lineup page", PHASE_MENU, 1);
        key(SOFT_LEFT);
        key(FIRE);
        waitUntil("match", 30000, new Callable<Boolean>() {
            public Boolean call() { return phase() == PHASE_MATCH; }
        });
    }

    static Object mc() { return callStatic(MC, "getInstance"); }

    static int mcInt(String field) { return intOf(mc(), field); }

    static int mcStatic(String field) { return (Integer) readStatic(MC, field); }

    static Object user() { return readStatic("unnamed.Actor", "userPlayer"); }

    static Object ball() { return readStatic("unnamed.Actor", "sharedBall"); }

    static Object holder() { return readStatic("unnamed.Ball", "holder"); }

    static int id(Object actor) { return actor == null ? -1 : intOf(actor, "sceneSlot"); }

    /** waitUntil, telling the match state when it times out. */
    static void until(String what, long ms, Callable<Boolean> c) {
        try {
            waitUntil(what, ms, c);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (" + (phase() == PHASE_MATCH ? dump() : "phase " + phase()) + ")");
        }
    }

    static String dump() {
        Object u = user();
        return "state " + mcInt("state") + "/" + mcInt("subState") + " side " + mcStatic("sideMode")
            + " holder " + mcStatic("ballHolder") + "(" + id(holder()) + ") user " + id(u)
            + (u == null ? "" : " act " + intOf(u, "state") + " x " + (intOf(u, "posX") >> 10) + " y " + (intOf(u, "posY") >> 10))
            + " ball st " + intOf(ball(), "state") + " x " + (intOf(ball(), "posX") >> 10)
            + " pend " + mcStatic("pendingAction") + " score " + mcInt("homeScore") + ":" + mcInt("awayScore")
            + " t " + mcInt("timeLeft") + " sc " + mcInt("shotClock") + " per " + mcStatic("period")
            + " fouls " + readStatic(MC, "homeFouls") + "/" + readStatic(MC, "awayFouls");
    }

    static Callable<Boolean> is(final Callable<Boolean> c) { return c; }

    /** Waits for the ball to go up at the jump ball and presses 5 at once, as a player times it. */
    static void winJumpBall() {
        until("jump ball", 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == 1 && intOf(ball(), "state") == 4; }
        });
        key(digit(5));
    }

    /** Waits until the user's unit holds the ball in the home side's live play (state 3). */
    static void untilUserHolds() {
        until("user holds the ball", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return mcInt("state") == 3 && holder() != null && id(holder()) == id(user())
                    && intOf(user(), "state") == 1;
            }
        });
    }

    /** The user's action of the last shot: 6 a jump shot, 8, 33 or 34 a dunk (within 40 px). */
    static int shotAction;

    private static boolean shooting() {
        int act = intOf(user(), "state");
        return act == 6 || act == 8 || act == 33 || act == 34;
    }

    /**
     * Holds 0 and lets it go when, in the shot or dunk, the mark turns green (Actor.lastIndex 7).
     * Returns false when the jump ended before that (a block).
     */
    static boolean shootAtGreen() {
        press(digit(0));
        until("shot", 15000, new Callable<Boolean>() {
            public Boolean call() { return shooting(); }
        });
        shotAction = intOf(user(), "state");
        until("green mark or shot over", 15000, new Callable<Boolean>() {
            public Boolean call() { return !shooting() || (Integer) readStatic("unnamed.Actor", "lastIndex") == 7; }
        });
        boolean green = shooting();
        release(digit(0));
        return green;
    }

    /** Holds right until the ball holder is past the halfway line (360 px), in the front court. */
    static void dribbleToFrontCourt() {
        press(RIGHT);
        until("front court", 15000, new Callable<Boolean>() {
            public Boolean call() { return (intOf(ball(), "posX") >> 10) > 390; }
        });
        release(RIGHT);
    }

    static void rule(int index, boolean on) { ((boolean[]) read(mc(), "activeRules"))[index] = on; }

    /** Precondition: the CPU side stands still (the tutorial's updateLocked), so no block or steal. */
    static void freezeAway(boolean frozen) {
        for (Object unit : (Object[]) readStatic(MC, "awayPlayers")) {
            write(unit, "updateLocked", frozen);
        }
    }

    /** Precondition: puts the user's unit (holding the ball) at x, y px. */
    static void placeUser(int x, int y) {
        write(user(), "posX", x << 10);
        write(user(), "posY", y << 10);
    }

    static void untilState(String what, final int state) {
        until(what, 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt("state") == state; }
        });
    }

    static void untilScore(String what, final String field, final int score) {
        until(what, 30000, new Callable<Boolean>() {
            public Boolean call() { return mcInt(field) == score; }
        });
    }
}
