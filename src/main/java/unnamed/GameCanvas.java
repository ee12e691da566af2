/*
 * Full-screen canvas singleton that owns GameFlow and forwards paint and hide events to it. It
 * turns device key codes into single-bit game key flags and keeps the latest one in lastKey for
 * the game to poll. Each press is also written to a static three-slot history, and each release
 * clears lastKey. It keeps a camera position in 10-bit fixed point for a 240x320 view, eased
 * horizontally by followCamera. runLoading steps a short loading sequence, one stage per call,
 * ending when the splash screen reports finished.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
    /**
     * Camera top-left in 10-bit fixed point; clampScroll leaves both on whole pixels, with the low
     * 10 bits zero.
     */
    public int scrollX;
    public int scrollY;
    private int viewWidthFixed;
    private int viewHeightFixed;
    /**
     * Per-call horizontal step chosen by followCamera: 0 or ±20480, which is 20 pixels in fixed
     * point.
     */
    private int scrollVelocity;
    private boolean scrollLocked;
    /**
     * Stages 0, 1 and 2 are runLoading's steps; 3 or more means loading has completed and
     * runLoading does nothing.
     */
    private int loadingStage;
    /**
     * Flag of the most recent press only, or 0 after a release or clearKey; a new press replaces
     * it rather than adding bits.
     */
    private int lastKey;
    public static int fontHeight;
    private boolean painting;
    /**
     * Ring buffer shared by all instances: head is the next slot to write, tail the oldest unread
     * entry, and head == tail means empty.
     */
    private static int[] keyHistory = new int[3];
    private static int historyHead = 0;
    private static int historyTail = 0;
    public GameFlow gameFlow;
    private static GameCanvas instance;
    private SplashScreen splash;

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }

        return instance;
    }

    private GameCanvas() {
        this.setFullScreenMode(true);
        this.gameFlow = new GameFlow(this);
        this.painting = false;
        // Screen size in 10-bit fixed point
        this.viewWidthFixed = 240 << 10;
        this.viewHeightFixed = 320 << 10;
    }

    public final void paint(Graphics g) {
        // True only while gameFlow.render runs.
        this.painting = true;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Refreshed on every paint, so it holds a real height only after the first paint.
        fontHeight = g.getFont().getHeight();
        this.gameFlow.render(g);
        this.painting = false;
    }

    /**
     * Jumps straight to the target's scroll position on both axes and drops any step left over
     * from followCamera, then clamps to the map.
     */
    public final void resetCamera(Actor target, int mapPixelWidth, int mapPixelHeight) {
        this.scrollLocked = false;
        this.scrollX = target.getScrollX(this.viewWidthFixed);
        this.scrollY = target.getScrollY(this.viewHeightFixed);
        this.scrollVelocity = 0;
        this.clampScroll(mapPixelWidth, mapPixelHeight);
    }

    /**
     * Moves only scrollX, by at most 20 pixels per call, and snaps when closer than that. Example:
     * scrollX 0 and target 51200 (50 px) give 20480, then 40960, then an exact snap to 51200.
     * scrollY is only re-clamped.
     */
    public final void followCamera(Actor target, int mapPixelWidth, int mapPixelHeight) {
        int targetX = target.getScrollX(this.viewWidthFixed);
        this.scrollVelocity = 0;
        if (this.scrollX < targetX) {
            if (targetX - this.scrollX > 20480) {
                this.scrollVelocity = 20480;
            } else {
                this.scrollX = targetX;
            }
        } else if (this.scrollX > targetX) {
            if (this.scrollX - targetX > 20480) {
                this.scrollVelocity = -20480;
            } else {
                this.scrollX = targetX;
            }
        }

        this.scrollX += this.scrollVelocity;
        this.clampScroll(mapPixelWidth, mapPixelHeight);
    }

    /**
     * Drops the fractional bits, then limits each axis to 0 through map size minus view size minus
     * 1. For a 500 px wide map, 300 px becomes min(300, 259) = 259. On a map narrower than 241 px
     * the upper bound is negative and max pins the axis to 0.
     */
    private final void clampScroll(int mapPixelWidth, int mapPixelHeight) {
        int x = this.scrollX >> 10;
        int y = this.scrollY >> 10;
        int limited = Math.min(x, mapPixelWidth - 240 - 1);
        x = Math.max(limited, 0);
        limited = Math.min(y, mapPixelHeight - 320 - 1);
        y = Math.max(limited, 0);
        this.scrollX = x << 10;
        this.scrollY = y << 10;
    }

    /**
     * Advances at most one stage per call, so the splash is first drawn on the third call. Returns
     * true only on the call where the splash finishes and false on every call after that.
     */
    public final boolean runLoading(Graphics g) {
        g.setClip(0, 0, 240, 320);
        boolean done = false;
        if (this.loadingStage == 0) {
            System.currentTimeMillis();
            ++this.loadingStage;
        } else if (this.loadingStage == 1) {
            if (this.splash == null) {
                this.splash = SplashScreen.create(0, this, 1, 240, 320, null);
            }

            ++this.loadingStage;
        } else if (this.loadingStage == 2) {
            this.splash.render(g);
            if (this.splash.isFinished()) {
                this.loadingStage++;
                this.splash = null;
                done = true;
            }
        }

        return done;
    }

    public final void keyPressed(int keyCode) {
        int key = keyCode;
        // Map device key codes to the game's key bit flags
        switch(key) {
            case -7:
                key = 131072;
                break;
            case -6:
                key = 65536;
                break;
            case -5:
            case KEY_NUM5:
                key = 16;
                break;
            case -4:
            case 5:
            case KEY_NUM6:
                key = 2;
                break;
            case -3:
            case 2:
            case KEY_NUM4:
                key = 1;
                break;
            case -2:
            case 6:
            case KEY_NUM8:
                key = 8;
                break;
            case -1:
            case 1:
            case KEY_NUM2:
                key = 4;
                break;
            case KEY_POUND:
                key = 64;
                break;
            case KEY_STAR:
                key = 32;
                break;
            case KEY_NUM0:
                key = 128;
                break;
            case KEY_NUM1:
                key = 0x100;
                break;
            case KEY_NUM3:
                key = 0x400;
                break;
            case KEY_NUM7:
                key = 0x2000;
                break;
            case KEY_NUM9:
                key = 0x8000;
                break;
            // Codes not listed map to 0, and that 0 is still stored in lastKey and in the history.
            default:
                key = 0;
        }

        this.lastKey = key;
        // The game flow sees the left soft key before it enters the history.
        if (this.lastKey == 65536) {
            this.gameFlow.update();
        }

        // Re-reads lastKey after the possible update call, so the history records the value it
        // holds at this point.
        key = this.lastKey;
        keyHistory[historyHead] = key;
        if (++historyHead >= 3) {
            historyHead = 0;
        }

        // When the write catches up with the tail, the oldest entry is dropped so that head ==
        // tail still means empty. At most two entries stay unread: three writes from empty leave
        // head 0, tail 1, with data in slots 1 and 2.
        if (historyHead == historyTail && ++historyTail >= 3) {
            historyTail = 0;
        }
    }

    public static boolean isCancelKey(int keyCode) {
        if (keyCode == 131072) {
            return true;
        }
        return false;
    }

    /**
     * Left soft key flag 65536 and flag 16 confirm; every other value, including 0, does not.
     */
    public static boolean isConfirmKey(int keyCode) {
        if (keyCode != 65536 && keyCode != 16) {
            return false;
        }
        return true;
    }

    public final void keyReleased(int keyCode) {
        // Releasing any key while flag 128 is the last press finishes the ball holder's action,
        // but only if that holder shares the user player's scene slot.
        if (this.lastKey == 128 && Ball.holder != null && Ball.holder.sceneSlot == Actor.userPlayer.sceneSlot) {
            Ball.holder.finishAction();
        }

        this.lastKey = 0;
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    /**
     * Empties the history by resetting both indices; the old values stay in the array but fall
     * outside tail..head.
     */
    public final void reset() {
        historyTail = 0;
        historyHead = 0;
    }

    public final int getLastKey() {
        return this.lastKey;
    }

    public final void clearKey() {
        this.lastKey = 0;
    }

    /**
     * showNotify does not resume what this pauses.
     */
    public final void hideNotify() {
        this.gameFlow.pause();
    }

    protected final void showNotify() {
    }

    /**
     * Same value as getLastKey: the latest single flag, not a mask of the keys held down.
     */
    public final int getKeyState() {
        return this.lastKey;
    }
}
