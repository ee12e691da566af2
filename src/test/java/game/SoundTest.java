package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Sound on/off: the splash question and main menu item 5. MicroEmulator has no audio device here,
 * but its MIDI players keep their states: 400 is Player.STARTED.
 */
public class SoundTest extends MenuTestBase {
    private static boolean soundOn() {
        return (Boolean) readStatic("unnamed.Rng", "soundOn");
    }

    @Test
    public void splashNoThenMainMenuTurnsTheMusicOnAndOff() {
        toMainMenu(false);
        assertFalse(soundOn());
        assertEquals(0, startedPlayers());

        // Cancelling the question changes nothing.
        mainMenu(5);
        assertNotNull(read(screenObject(0), "dialog"));
        key(SOFT_RIGHT);
        assertNull(read(screenObject(0), "dialog"));
        assertFalse(soundOn());

        mainMenu(5);
        key(FIRE); // yes
        assertTrue(soundOn());
        until("background music", () -> musicPlaying() && startedPlayers() == 1);

        // Entering a match stops the music; going back to the main menu starts it again.
        quickGameToMatch();
        assertEquals(0, startedPlayers());
        key(SOFT_LEFT);
        waitFor("in-game menu", PHASE_MENU, 1);
        inGameMenu(4);
        key(FIRE);
        waitFor("main menu", PHASE_MENU, 0);
        until("background music", () -> musicPlaying() && startedPlayers() == 1);

        mainMenu(5);
        key(DOWN);
        key(FIRE); // no
        assertFalse(soundOn());
        assertEquals(0, startedPlayers());
        // With the sound off a match leaves every player stopped too.
        quickGameToMatch();
        assertEquals(0, startedPlayers());
    }
}
