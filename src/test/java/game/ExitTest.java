package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Exit: main menu item 8 or in-game menu item 5, yes, the exit page (phase 34), then the MIDlet ends. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest extends MenuTestBase {
    @Test
    public void a_mainMenuExitShowsTheExitPageThenRightSoftEndsTheMidlet() {
        toMainMenu(false);
        mainMenu(8);
        assertNotNull(read(screenObject(0), "dialog"));
        key(DOWN);
        key(FIRE); // "no": stays on the main menu
        assertNull(read(screenObject(0), "dialog"));
        assertEquals(PHASE_MENU, phase());
        mainMenu(8);
        key(FIRE); // yes
        assertEquals(PHASE_EXIT, phase());
        sleep(500);
        assertFalse("the exit page waits for a key", isDestroyed());
        key(SOFT_RIGHT);
        until("MIDlet destroyed", () -> isDestroyed());
    }

    @Test
    public void b_inGameMenuExitLeadsToTheSameExitPageWhoseLeftSoftOpensThePortal() {
        stopGame();
        startGame(); // a fresh game, the first one has ended
        toMainMenu(false);
        quickGameToMatch();
        key(SOFT_LEFT);
        waitFor("in-game menu", PHASE_MENU, 1);
        inGameMenu(5);
        key(DOWN);
        key(FIRE); // "no": stays in the in-game menu
        assertNull(read(gameScreen(), "dialog"));
        assertEquals(PHASE_MENU, phase());
        inGameMenu(5);
        key(FIRE); // yes
        assertEquals(PHASE_EXIT, phase());
        // The exit page's other answer, left soft: the portal is asked for, then the MIDlet ends.
        List<String> requests = platformRequests();
        key(SOFT_LEFT);
        until("MIDlet destroyed", () -> isDestroyed());
        until("platform request", () -> !requests.isEmpty());
        assertEquals(PORTAL, requests.get(0));
    }
}
