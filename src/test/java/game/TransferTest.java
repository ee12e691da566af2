/*
 * Drives the hub's trade and signing screens with key presses and checks roster id arrays, money
 * and saved records against snapshots taken before each action. The tests run in name order on
 * shared league state, so d's 15-player roster is the one c fills.
 */
package game;

import static game.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Trade (hub tile 2) and free-agent signing (tile 3, team 30 is the pool); own team is 0. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TransferTest extends HubBase {
    static final int POOL = 30;

    @Test
    public void a_tradePaysSwapsBothRostersAndSaves() throws Exception {
        Object trade = tile(2, 7);
        key(RIGHT); // the next team's roster
        // After RIGHT the cursor names the team shown; it must not be 0, since trading with your
        // own team is refused.
        int other = intOf(trade, "cursor");
        assertNotEquals(0, other);
        int[] mine = slots(0), theirs = slots(other);
        int money = money();
        key(DOWN);
        key(FIRE); // their second player's card
        // Mode 1 is the opened player card, mode 2 is picking one of your own players, and mode 0
        // is back on the roster.
        untilInt(trade, "mode", 1);
        assertEquals(theirs[1], intOf(trade, "selectedId"));
        key(FIRE); // trade: pick one of mine
        untilInt(trade, "mode", 2);
        keys(DOWN, 2);
        key(FIRE);
        key(FIRE); // yes
        untilInt(trade, "mode", 0);
        // A trade swaps in place: the bought id takes index 2 of our roster and the sold id takes
        // index 1 of theirs, so both lengths stay the same.
        int bought = theirs[1], sold = mine[2];
        mine[2] = bought;
        theirs[1] = sold;
        assertArrayEquals(mine, slots(0));
        assertArrayEquals(theirs, slots(other));
        // Only our money is checked: it drops by the bought player's price.
        assertEquals(money - price(bought), money());
        // Both teams' saved records must already match, so the trade saves both sides.
        assertArrayEquals(with(money(), mine), saved(0));
        assertArrayEquals(with(money(), theirs), saved(other));
    }

    @Test
    public void b_signingTakesThePriceOnceAndMovesThePlayer() throws Exception {
        Object signing = tile(3, 8);
        int[] mine = slots(0), pool = slots(POOL);
        // The month is recorded to prove that signing does not advance time.
        int money = money(), month = intOf(league(), "month");
        key(DOWN);
        key(FIRE); // the pool's second player
        untilInt(signing, "state", 1);
        key(FIRE); // sign (10 players: no one is released)
        key(FIRE); // yes
        untilInt(signing, "state", 0);
        int p = pool[1];
        assertEquals(money - price(p), money());
        assertEquals(month, intOf(league(), "month"));
        // Signing with no release appends: a 10-player roster becomes 11, with the new id at index
        // 10.
        int[] signed = Arrays.copyOf(mine, mine.length + 1);
        signed[mine.length] = p;
        assertArrayEquals(signed, slots(0));
        // Expected pool is pool[1] removed with order kept: [p0, p1, p2, p3] becomes [p0, p2, p3].
        int[] left = new int[pool.length - 1];
        left[0] = pool[0];
        System.arraycopy(pool, 2, left, 1, left.length - 1);
        assertArrayEquals(left, slots(POOL));
        assertArrayEquals(with(money(), signed), saved(0));
    }

    @Test
    public void c_signingWithFifteenPlayersSwapsTheReleasedOne() {
        write(league(), "money", 100000); // precondition: money for the signings that fill the roster
        Object signing = tile(3, 8);
        // Each pass signs the pool's first player with no release, until the roster holds 15.
        while (slots(0).length < 15) {
            key(FIRE);
            untilInt(signing, "state", 1);
            key(FIRE);
            key(FIRE);
            untilInt(signing, "state", 0);
        }
        int[] mine = slots(0), pool = slots(POOL);
        int money = money();
        key(FIRE); // the pool's first player
        untilInt(signing, "state", 1);
        key(FIRE); // 15 players: pick the one to release
        untilInt(signing, "state", 2);
        // Three DOWNs pick index 3 of our roster as the player to release.
        keys(DOWN, 3);
        key(FIRE);
        key(FIRE); // yes
        untilInt(signing, "state", 0);
        // With 15 players the released one takes the signed one's slot in the pool, so neither
        // array changes length.
        int p = pool[0], released = mine[3];
        mine[3] = p;
        pool[0] = released;
        assertArrayEquals(mine, slots(0));
        assertArrayEquals(pool, slots(POOL));
        assertEquals(money - price(p), money());
    }

    /** Trade and signing both need money >= price; refused, nothing changes. */
    @Test
    public void d_affordabilityComparesThePriceWithTheMoney() throws Exception {
        Object trade = tile(2, 7);
        int other = intOf(trade, "cursor");
        int[] mine = slots(0), theirs = slots(other), savedMine = saved(0);
        key(FIRE);
        untilInt(trade, "mode", 1);
        int price = price(theirs[0]);
        // When money is one short, the confirmation never opens: the mode stays 1 and there is no
        // dialog.
        write(league(), "money", price - 1); // precondition: money one short
        key(FIRE);
        key(FIRE);
        assertEquals(1, intOf(trade, "mode"));
        assertNull(read(trade, "dialog"));
        // Exactly the price gets through to mode 2, so the check is money >= price; the two
        // SOFT_RIGHT presses back out without trading.
        write(league(), "money", price); // exactly enough
        key(FIRE);
        untilInt(trade, "mode", 2);
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        untilInt(trade, "mode", 0);
        key(LEFT); // own team: no trade, whatever the money
        assertEquals(0, intOf(trade, "cursor"));
        key(FIRE);
        untilInt(trade, "mode", 1);
        key(FIRE);
        assertEquals(1, intOf(trade, "mode"));
        assertArrayEquals(mine, slots(0));
        assertArrayEquals(theirs, slots(other));
        // Money stays at the value written, so nothing was charged.
        assertEquals(price, money());

        toHub();
        Object signing = tile(3, 8);
        int[] pool = slots(POOL);
        key(FIRE);
        untilInt(signing, "state", 1);
        price = price(pool[0]);
        write(league(), "money", price - 1); // precondition: money one short
        key(FIRE);
        key(FIRE);
        assertEquals(1, intOf(signing, "state"));
        assertNull(read(signing, "confirmDialog"));
        write(league(), "money", price); // exactly enough: asked whom to release (15 players), cancelled
        key(FIRE);
        untilInt(signing, "state", 2);
        key(SOFT_RIGHT);
        assertArrayEquals(mine, slots(0));
        assertArrayEquals(pool, slots(POOL));
        assertEquals(price, money());
        // The saved record is unchanged, so a refused or cancelled deal writes nothing.
        assertArrayEquals(savedMine, saved(0));
    }
}
