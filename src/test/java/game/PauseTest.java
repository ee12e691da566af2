package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The phone hides the game (Canvas.hideNotify, MIDlet.pauseApp): pause page 33, right soft resumes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest extends MenuTestBase {
    private static void pauseAndResume(int phase, int screen) {
        interrupt();
        assertEquals(PHASE_PAUSE, phase());
        resume(); // the phone shows the game again: still paused until the player presses a key
        key(FIRE); // only the right soft key leaves the pause page
        key(SOFT_LEFT);
        assertEquals(PHASE_PAUSE, phase());
        key(SOFT_RIGHT);
        waitFor("back from the pause", phase, screen);
    }

    @Test
    public void a_pauseInTheMainMenuStopsTheMusicAndResumesIt() {
        toMainMenu(true);
        until("music", () -> musicPlaying());
        interrupt();
        assertEquals(PHASE_PAUSE, phase());
        assertEquals("no player left STARTED in the pause", 0, startedPlayers());
        resume();
        key(SOFT_RIGHT);
        waitFor("main menu", PHASE_MENU, 0);
        until("music again", () -> musicPlaying() && startedPlayers() == 1);
        pauseAndResume(PHASE_MENU, 0);
    }

    @Test
    public void b_pauseInAMatchGoesBackToTheMatch() {
        quickGameToMatch();
        pauseAndResume(PHASE_MATCH, 0);
        assertEquals("a match resumes without the music", 0, startedPlayers());
    }
}
