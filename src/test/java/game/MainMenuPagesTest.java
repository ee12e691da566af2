package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Main menu items 6 and 7 (the two text pages) and 4 (more games). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuPagesTest extends MenuTestBase {
    private static final String PORTAL =
        "http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel";

    private static int offset() {
        return (Integer) readStatic("unnamed.Rng", "pageOffset");
    }

    /** Opens a text page, pages it right to its end and back left, and leaves it with right soft. */
    private static void readPage(int item, String flag, String text) {
        mainMenu(item);
        assertEquals(Boolean.TRUE, read(screenObject(0), flag));
        until("text loaded", () -> readStatic("unnamed.Rng", text) != null);
        int[] layout = (int[]) readStatic("unnamed.Rng", "layout");
        if (layout[0] <= layout[1]) {
            // Precondition: the placeholder texts (9 and 7 lines) fit on one page of 10 lines, so
            // the page is set to 3 lines (Rng.layout[1]) to let the game's own paging show.
            layout[1] = 3;
        }
        int lines = layout[0], perPage = layout[1];
        assertEquals(0, offset());
        key(LEFT); // nothing before the first page
        assertEquals(0, offset());
        int pages = 1;
        while (true) {
            int before = offset();
            key(RIGHT);
            if (offset() == before) break;
            pages++;
        }
        assertEquals("right stops on the last page", (lines + perPage - 1) / perPage, pages);
        key(LEFT);
        assertEquals((pages - 2) * perPage, offset());
        key(SOFT_RIGHT);
        assertEquals(Boolean.FALSE, read(screenObject(0), flag));
        assertNull(readStatic("unnamed.Rng", text));
        assertEquals(0, offset());
        assertEquals(PHASE_MENU, phase());
        assertEquals(0, screen());
    }

    @Test
    public void a_textPagesPageWithLeftAndRightAndCloseWithRightSoft() {
        toMainMenu(false);
        readPage(6, "loading", "pageText");
        readPage(7, "showingSound", "helpText");
    }

    /**
     * MicroEmulator's headless platformRequest opens nothing: it only reports the address through
     * its Message listeners ("MIDlet requests that the device handle the following URL: ..."),
     * which is how the test sees the request.
     */
    @Test
    public void b_moreGamesAsksThePhoneToOpenThePortal() {
        final List<String> messages = new CopyOnWriteArrayList<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.add(text);
            }
        });
        mainMenu(4);
        until("platform request", () -> !messages.isEmpty());
        assertTrue(messages.get(0), messages.get(0).endsWith(": " + PORTAL));
        assertEquals(1, messages.size());
        assertEquals("the game stays on the main menu", PHASE_MENU, phase());
        assertEquals(0, screen());
    }
}
