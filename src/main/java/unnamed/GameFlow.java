/*
 * Drives the game's screens from a numbered phase. Phase 0 runs the canvas loader. Phases 1 and 35
 * step MatchScene loading once per frame and draw a 16-step progress bar until they hand off to
 * the menu phase 32, which paints and updates the current ScreenManager screen. Phase 8 updates
 * and renders the match scene, and update() sends control back to the menus once
 * MatchController.active is false. pause() and showExitPage() switch to the pause screen 33 and
 * the exit page 34; the pause screen restores the phase that pause() saved.
 */
package unnamed;

import com.obvilio.engine.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state machine. The current phase lives in the static field phase, so it is shared by every
 * instance, and render() dispatches on it once per frame.
 */
public final class GameFlow {
    /**
     * Lines drawn centred on the exit page, one every 20 pixels starting at y=130; filled once by
     * the static initializer.
     */
    private static String[] promoLines;
    /**
     * Loaded lazily the first time the exit page is drawn, then kept for every later frame.
     */
    private static Image logoImage;
    /**
     * In this phase render() paints and updates the screen that ScreenManager.currentIndex
     * selects; enterMenus() and update() switch to it.
     */
    public static final int PHASE_CONFIG_MENU  = 32;

    static {
        String[] gameIds   = {"KillGodA1.0", "KillGodB1.0", "KillGodC1.0"};
        String[] menuTitles = {"\u5c5e\u6027", "\u7269\u54c1", "\u6280\u80fd", "\u4efb\u52a1", "\u7cfb\u7edf"};
        String[] helpItems = {"\u8bfb\u53d6\u6863\u6848", "\u58f0\u97f3\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355"};
        // With three entries the exit page draws them at y = 130, 150 and 170.
        promoLines = new String[]{"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u5c3d\u5728\u6e38\u620f\u9891\u9053", "wap.gameportal.example"};
    }

    /**
     * Values handled in this class are 0, 1, 8, 32, 33, 34 and 35; any other value makes render()
     * draw nothing.
     */
    private static int phase;
    private boolean ready;
    public static final int PHASE_LOADING  = 0;
    /**
     * Phase to return to from the pause screen; only pause() writes it.
     */
    private static int savedPhase;
    /**
     * Incremented at the top of render(), before the phase dispatch, so it counts frames even when
     * a phase handler throws.
     */
    public static int frameCount;
    /**
     * Set to the MatchScene singleton by startTutorial() and enterWorld(); phase 8 uses it every
     * frame.
     */
    private MatchScene gameWorld;

    public final void showExitPage() {
        Rng.stopSound();
        phase = 34;
    }

    /**
     * Called once per frame; an exception from any phase handler is printed and swallowed, so the
     * phase stays the same and the next frame tries again.
     */
    public final void render(Graphics graphics) {
        ++frameCount;
        try {
            switch (phase) {
                case PHASE_LOADING: {
                    if (GameCanvas.getInstance().runLoading(graphics)) {
                        phase = 1;
                    }
                    break;
                }
                case 1: {
                    // loadStep runs once per frame, spreading loading over many frames; loadStage
                    // is reset once loading finishes, so the bar drawn below is empty on that last
                    // frame.
                    if (MatchScene.loadStep()) {
                        MatchScene.loadStage = 0;
                        this.enterMenus();
                    }
                    this.drawProgress(graphics);
                    break;
                }
                case 8: {
                    // Update runs before render, so the drawn frame shows this frame's logic.
                    this.gameWorld.update();
                    this.gameWorld.render(graphics);
                    break;
                }
                case PHASE_CONFIG_MENU: {
                    // Paint comes before update, so each frame shows the state left by the
                    // previous frame's update.
                    this.screenManager.screens[ScreenManager.currentIndex].paint(graphics);
                    this.screenManager.screens[ScreenManager.currentIndex].update();
                    break;
                }
                case 33: {
                    // Anchors 17 and 40 are the MIDP values HCENTER|TOP and RIGHT|BOTTOM.
                    Rng.clearScreen(graphics, 0, 0, 240, 320, 0);
                    Rng.drawOutlinedText(graphics, "\u6682\u505c\u6e38\u620f", 120, 160, 17, 255, 16777215);
                    Rng.drawOutlinedText(graphics, "\u8fd4\u56de", 230, 312, 40, 255, 16777215);
                    // Only key code 131072 leaves the pause screen; the key is cleared so the
                    // restored phase does not see the same press, and sound restarts only when
                    // returning to a phase other than the match.
                    if (GameCanvas.getInstance().getLastKey() == 131072) {
                        phase = savedPhase;
                        GameCanvas.getInstance().reset();
                        GameCanvas.getInstance().clearKey();
                        if (phase != 8) {
                            Rng.refreshSound(0, -1);
                        }
                    }
                    break;
                }
                case 34: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    if (logoImage == null) {
                        logoImage = ResourceLoader.loadImage("/res/logoPng.bin", 14);
                    }
                    // Shift binds looser than subtraction, so x = (240 - width) >> 1; a
                    // 100-pixel-wide logo lands at x=70.
                    graphics.drawImage(GameFlow.logoImage, 240 - GameFlow.logoImage.getWidth() >> 1, 320 - GameFlow.logoImage.getHeight() >> 1, 0);
                    graphics.setColor(16777215);
                    // The clip is reset to the full screen so the text is not cut off by a clip
                    // left from earlier drawing.
                    graphics.setClip(0, 0, 240, 320);
                    for (int i = 0; i < promoLines.length; ++i) {
                        graphics.drawString(promoLines[i], 120, 130 + i * 20, Graphics.HCENTER | Graphics.TOP);
                    }
                    graphics.drawString("确定", 3, 317, Graphics.LEFT | Graphics.BOTTOM);
                    graphics.drawString("退出", 237, 317, Graphics.RIGHT | Graphics.BOTTOM);
                    // Confirm opens a web page and quits, cancel quits directly, and any other key
                    // leaves the page showing.
                    int pressed = GameCanvas.getInstance().getLastKey();
                    if (GameCanvas.isConfirmKey(pressed)) {
                        openUrlAndQuit("http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel", true);
                    } else if (GameCanvas.isCancelKey(pressed)) {
                        GameMIDlet.instance.notifyDestroyed();
                    }
                    break;
                }
                case 35: {
                    // Same as phase 1 but with loadInitStep; here the menus are entered before
                    // loadStage is reset, which gives the same result.
                    if (MatchScene.loadInitStep()) {
                        this.enterMenus();
                        MatchScene.loadStage = 0;
                    }
                    this.drawProgress(graphics);
                    break;
                }

                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bar fill is 132 * loadStage / 16 pixels, multiplied before dividing so precision is kept;
     * stage 8 fills 66 pixels.
     */
    private void drawProgress(Graphics g) {
        Rng.clearScreen(g, 0, 0, 240, 320, 0);
        // Skipped at stage 0, where the line would end at x=53, left of its start.
        if (MatchScene.loadStage != 0) {
            g.setColor(231, 189, 152);
            g.drawLine(54, 256, 54 + 132 * MatchScene.loadStage / 16 - 1, 256);
        }
        g.setColor(16731991);
        g.drawRect(54, 256, 132, 3);
        g.fillRect(54, 256, 132 * MatchScene.loadStage / 16, 3);
        Hud.drawProgressBar(g, 0, 213, 207, MatchScene.loadStage, 16);
    }

    /**
     * Acts only while MatchController.active is false and only in phase 8; every other phase is
     * left alone.
     */
    public final void update() {
        if (!MatchController.active) {
            switch (phase) {
                case 8: {
                    // Mode 1, the value startTutorial() sets, goes back to screen 0 and releases
                    // the scene; any other mode enters the menu phase with screen 1 reset. Both
                    // paths clear the key so the press that ended the match does not act on the
                    // menu.
                    if (MatchScene.getInstance().mode == 1) {
                        this.enterMenus();
                        this.screenManager.setScreen(0);
                        MatchScene.getInstance().release();
                        GameCanvas.getInstance().clearKey();
                        break;
                    }
                    phase = PHASE_CONFIG_MENU;
                    ((GameScreen) ScreenManager.getInstance().screens[1]).resetToMenu();
                    this.screenManager.setScreen(1);
                    GameCanvas.getInstance().clearKey();
                    break;
                }
            }
        }
    }

    /**
     * Any failure of the request is ignored, and the MIDlet is destroyed whatever happens.
     */
    private void openUrlAndQuit(String url, boolean quit) {
        try {
            GameMIDlet.instance.platformRequest(url);
        } catch (Exception e) {
        }
        GameMIDlet.instance.notifyDestroyed();
    }

    /**
     * Same request without quitting; failures are ignored.
     */
    public final void openUrl(String urlStr) {
        try {
            GameMIDlet.instance.platformRequest(urlStr);
        } catch (Exception e) {
        }
    }

    public final void pause() {
        // The guard stops a second pause from saving 33 as the return phase, which would leave the
        // pause screen unable to exit.
        if (phase != 33) {
            savedPhase = phase;
            phase = 33;
            Rng.stopSound();
        }
    }

    public final void returnToWorld() {
        // gameWorld must already be set by startTutorial() or enterWorld(); if it is not, phase 8
        // throws each frame and render() catches it.
        phase = 8;
    }

    /**
     * Mode 1 is what update() checks to route back to screen 0 when the match ends; teams 0 and 1
     * are set and the league flag is cleared before the scene resets.
     */
    public final void startTutorial() {
        Rng.stopSound();
        phase = 8;
        gameWorld = MatchScene.getInstance();
        MatchScene.mode = 1;
        MatchController controller = MatchController.getInstance();
        controller.setTeams(0, 1);
        controller.leagueMatch = false;
        gameWorld.reset();
    }

    /**
     * Unlike startTutorial(), the controller's teams and league flag are left as they were.
     */
    public final void enterWorld() {
        Rng.stopSound();
        phase = 8;
        gameWorld = MatchScene.getInstance();
        MatchScene.mode = MatchScene.MATCH_GAME;
        gameWorld.reset();
    }

    public final void enterMenus() {
        Rng.refreshSound(0, -1);
        phase = PHASE_CONFIG_MENU;
    }

    public ScreenManager screenManager;

   

    public GameFlow(GameCanvas c) {
        String[] menuTitles = {"\u662f", "\u5426", "\u7ee7\u7eed", "\u8fd4\u56de", "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", "\u662f\u5426\u8bfb\u53d6\u5b58\u6863\uff1f", "\u6682\u65e0\u5b58\u6863\u3002"};
        int[] bgColors = {3161577, 3170025, 3182569, 3195369, 3203817, 8191733, 12189438};
        this.ready = false;
        // Because phase is static, constructing this restarts loading globally.
        phase = PHASE_LOADING;
    }
}
