/*
 * Checks main menu items 6 and 7, the two text pages, and item 4, which asks the phone to open the
 * portal. The text pages are paged with left and right and closed with right soft. The paging
 * offset and the loaded text are read from Rng's static fields.
 */
package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Main menu items 6 and 7 (the two text pages) and 4 (more games). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuPagesTest extends MenuTestBase {
    private static int offset() {
        return (Integer) readStatic("unnamed.Rng", "pageOffset");
    }

    /** Opens a text page, pages it right to its end and back left, and leaves it with right soft. */
    private static void readPage(int item, String flag, String text) {
        mainMenu(item);
        assertEquals(Boolean.TRUE, read(screenObject(0), flag));
        // The text loads after the page opens, so the wait comes before its layout is read.
        until("text loaded", () -> readStatic("unnamed.Rng", text) != null);
        int[] layout = (int[]) readStatic("unnamed.Rng", "layout");
        assertTrue("the text runs over more than one page", layout[0] > layout[1]);
        int lines = layout[0], perPage = layout[1];
        assertEquals(0, offset());
        key(LEFT); // nothing before the first page
        assertEquals(0, offset());
        // The first page counts as one, and each right that moves the offset adds one more, until
        // right stops moving it.
        int pages = 1;
        while (true) {
            int before = offset();
            key(RIGHT);
            if (offset() == before) break;
            pages++;
        }
        // For example, 25 lines at 10 a page give (25 + 9) / 10 = 3 pages.
        assertEquals("right stops on the last page", (lines + perPage - 1) / perPage, pages);
        key(LEFT);
        // One left from the last page goes to the page before it: with 3 pages of 10 lines, offset
        // 10.
        assertEquals((pages - 2) * perPage, offset());
        key(SOFT_RIGHT);
        assertEquals(Boolean.FALSE, read(screenObject(0), flag));
        // Closing drops the text and resets the offset to 0.
        assertNull(readStatic("unnamed.Rng", text));
        assertEquals(0, offset());
        assertEquals(PHASE_MENU, phase());
        assertEquals(0, screen());
    }

    @Test
    public void a_textPagesPageWithLeftAndRightAndCloseWithRightSoft() {
        toMainMenu(false);
        readPage(6, "showingTextPage", "pageText");
        readPage(7, "showingHelpPage", "helpText");
    }

    @Test
    public void b_moreGamesAsksThePhoneToOpenThePortal() {
        // The list is taken before the request so it can be watched for it.
        List<String> requests = platformRequests();
        mainMenu(4);
        until("platform request", () -> !requests.isEmpty());
        assertEquals(PORTAL, requests.get(0));
        // After another half second, a second request would be visible.
        sleep(500);
        assertEquals("asked once", 1, requests.size());
        assertEquals("the game stays on the main menu", PHASE_MENU, phase());
        assertEquals(0, screen());
    }
}
