/*
 * Drives the MIDlet from launch through the splash sound question and loading to the main menu.
 * Through reflection it then checks the menu phase, screen 0, that sound is on, and that the load
 * steps left the schedules, save slot, screen manager and sprite tables set.
 */
package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void splashSoundQuestionLoadingThenMainMenu() {
        // Passing true answers yes to the sound question, so soundOn must read TRUE afterwards.
        toMainMenu(true);
        assertEquals(PHASE_MENU, phase());
        assertEquals(0, screen());
        assertEquals(Boolean.TRUE, readStatic("unnamed.Rng", "soundOn"));
        // What the load steps set up: schedules and teams, the save slot, the screens, the art.
        assertNotNull(((Object[]) readStatic("unnamed.GameData", "schedules"))[6]);
        assertNotNull(read(callStatic("unnamed.Career", "getInstance"), "saveSlot"));
        assertNotNull(read(read(canvas(), "gameFlow"), "screenManager"));
        assertNotNull(readStatic("unnamed.Hud", "symbolSprites"));
        assertNotNull(readStatic("unnamed.MatchScene", "bannerSprites"));
    }
}
