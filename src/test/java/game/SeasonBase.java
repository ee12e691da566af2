package game;

import static game.MidletHarness.*;

import java.util.concurrent.Callable;

/** Helpers for the season tests: the career state, the league screen and the game's save. */
public abstract class SeasonBase extends GameTest {
    public static final int HUB = 2, LEAGUE = 3, NEW_SEASON = 5;

    public static Object career() {
        return callStatic("unnamed.Career", "getInstance");
    }

    public static int careerInt(String field) {
        return intOf(career(), field);
    }

    public static Object league() {
        return screenObject(LEAGUE);
    }

    public static int leagueState() {
        return intOf(league(), "state");
    }

    public static boolean hasSave() {
        return (Boolean) read(read(career(), "saveSlot"), "hasSave");
    }

    public static boolean[] rules() {
        return ((boolean[]) read(career(), "enabled")).clone();
    }

    public static Object node(int team) {
        return ((Object[]) read(career(), "teams"))[team];
    }

    /** What a restart of the MIDlet does with the save: load steps 4 (reset, open the store) and 5 (load). */
    public static void reloadLikeRestart() {
        onEventThread(new Runnable() {
            public void run() {
                writeStatic("unnamed.MatchScene", "loadStage", 4);
                callStatic("unnamed.MatchScene", "loadStep");
                callStatic("unnamed.MatchScene", "loadStep");
                writeStatic("unnamed.MatchScene", "loadStage", 0);
            }
        });
    }

    public static void waitScreen(String what, int screen) {
        waitFor(what, PHASE_MENU, screen);
    }

    public static void waitLeagueState(String what, final int state) {
        waitUntil(what, 30000, new Callable<Boolean>() {
            public Boolean call() {
                return phase() == PHASE_MENU && screen() == LEAGUE && leagueState() == state
                        && read(league(), "dialog") == null;
            }
        });
    }

    /** Main menu item 2 with no save: team (right x team), difficulty and time, rule 0 off; lands on the hub. */
    public static void newSeasonFromMainMenu(int team) {
        Object menu = read(screenObject(0), "menu");
        keys(DOWN, 2 - intOf(menu, "cursor"));
        key(FIRE);
        waitScreen("new season setup", NEW_SEASON);
        keys(RIGHT, team);
        key(FIRE);
        key(RIGHT); // difficulty: hard
        key(DOWN);
        key(RIGHT); // time: 6 minutes
        key(FIRE);
        key(RIGHT); // first rule (3 s violation): off
        key(FIRE);
        waitScreen("season hub", HUB);
    }

    /** Hub tile 0 (the cursor is on it after the hub opens): the league calendar. */
    public static void openLeague() {
        key(FIRE);
        waitUntil("league calendar", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return screen() == LEAGUE;
            }
        });
    }

    /** On the calendar: run the day under the cursor (yes), simulate the player's game; waits for the results. */
    public static void simulateDay() {
        key(FIRE);
        key(FIRE); // "run?" yes
        waitLeagueState("mode menu", 1);
        key(DOWN); // simulate
        key(FIRE);
        waitLeagueState("day's results", 2);
    }
}
