/*
 * Static helpers for the game: a random-int wrapper, sound control through one AudioPlayer, two
 * paged text screens and a few drawing routines. The sound calls do nothing until initSound has
 * created the player. Each page loads its text once, which also fills layout. It then draws one
 * page per frame through drawWrappedText and moves pageOffset by layout[1] lines on key codes 2
 * and 1. Both pages share layout and pageOffset, and each resets pageOffset when it loads its text
 * and again on exit.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Rng {
	private static Random random = new Random();

	static {
		// constructed only for its side effects
		new TrigTables();
	}

	private static AudioPlayer player;
	
	/**
	 * Only setSoundEnabled sets this, and only once a player exists; refreshSound and stopSound
	 * read it to choose between playing and stopping.
	 */
	public static boolean soundOn;
	
	private static String[] midiFiles =
	{ "/res/NBA.mid", "/res/s.mid", "/res/sound1.mid" };

	/**
	 * Filled by loadTileMeta. Index 1 is both the page step and the draw limit, index 0 is
	 * compared with it to decide on a page counter, and indices 3 and 4 give the first line's y
	 * and the line spacing.
	 */
	private static int[] layout = new int[5];
	/**
	 * Lines skipped before drawing; it moves only in steps of layout[1] from 0.
	 */
	private static int pageOffset;
	private static String pageText;
	private static String helpText;
	private static int pageCounterY = 280;

	private Rng() {
	}
	
	/**
	 * Negative draws are negated before taking the remainder, whose sign is dropped as well for
	 * MIN_VALUE, the one draw that stays negative. A bound of 0 returns 0 instead of throwing
	 * ArithmeticException.
	 */
	public static int randomInt(int bound) {
		if (bound == 0)
			return 0;
		int i;
		if ((i = random.nextInt()) < 0)
			i = -i;
		return Math.abs(i % bound);
	}

	public static final void initSound() {
		player = AudioPlayer.create(7, midiFiles);
	}

	public static final void setSoundEnabled(boolean enabled) {
		if (player == null)
			return;
		soundOn = enabled;
		player.setEnabled(enabled);
	}

	public static final void refreshSound(int id, int volume) {
		if (soundOn)
			playTrack(0, -1);
		else
			stopSound();
	}

	public static final void playTrack(int id, int volume) {
		if (player == null)
			return;
		if (id >= 0)
			player.play(id, volume);
	}

	public static final void stopSound() {
		if (player == null)
			return;
		if (soundOn)
			player.stop();
	}

	public static final boolean drawTextPage(Graphics g) {
		if (pageText == null) {
			pageText = ResourceLoader2.loadTileMeta("/res/string.bin", 0,
					layout);
			pageOffset = 0;
		}
		Hud.drawTitleScreen(g);
		Hud.drawSpriteText(g,
				MainMenuScreen.menuSlots[6], 120, 2, 0x11);
		if (layout[0] > layout[1]) {
			int currentPage = pageOffset / layout[1] + 1;
			// Ceiling division, so a partly filled last page still counts: with 25 and 10, 24 / 10
			// + 1 gives 3 pages, and pageOffset 20 shows as page 3.
			int maxPage = (layout[0] - 1) / layout[1] + 1;
			StringBuffer s = new StringBuffer().append(currentPage).append(
					"/").append(maxPage);
			g.setColor(0xffffff);
			g.drawString(s.toString(), 120, pageCounterY + 0, Graphics.HCENTER | Graphics.BOTTOM);
		}
		boolean result = drawWrappedText(g, pageText, pageOffset, layout[1],
				120, layout[3], layout[4], 0x11);
		int key = GameCanvas.getInstance().getLastKey();
		if (key == 2) {
			// drawWrappedText returns true once the text ends on this page, so moving forward
			// stops at the last page.
			if (!result) {
				pageOffset += layout[1];
			}
		} else if (key == 1) {
			if (pageOffset > 0) {
				pageOffset -= layout[1];
			}
		} else if (!GameCanvas.isConfirmKey(key) && GameCanvas.isCancelKey(key)) {
			GameCanvas.getInstance().clearKey();
			pageOffset = 0;
			pageText = null;
			return true;
		}
		GameCanvas.getInstance().clearKey();
		return false;
	}

	public static final boolean drawHelpPage(Graphics g) {
		if (helpText == null) {
			helpText = ResourceLoader2.loadTileMeta("/res/string.bin", 1,
					layout);
			pageOffset = 0;
		}
		Hud.drawTitleScreen(g);
		int key = GameCanvas.getInstance().getLastKey();

		Hud.drawSpriteText(g,
				MainMenuScreen.menuSlots[7], 120, 2, 0x11);
		if (layout[0] > layout[1]) {
			int currentPage = pageOffset / layout[1] + 1;
			int lastPageIndex = (layout[0] - 1) / layout[1];
			StringBuffer s = new StringBuffer().append(currentPage).append(
					"/").append(lastPageIndex + 1);
			g.setColor(0xffffff);
			g.drawString(s.toString(), 120, pageCounterY + 0, Graphics.HCENTER | Graphics.BOTTOM);
		}

		boolean result = drawWrappedText(g, helpText, pageOffset, layout[1],
				120, layout[3], layout[4], 0x11);
		if (key == 2) {
			if (!result)
				pageOffset += layout[1];
		} else if (key == 1) {
			if (pageOffset > 0)
				pageOffset -= layout[1];
		} else if (!(GameCanvas.isConfirmKey(key))
				&& (GameCanvas.isCancelKey(key))) {
			GameCanvas.getInstance().clearKey();
			pageOffset = 0;
			helpText = null;
			return true;
		}
		GameCanvas.getInstance().clearKey();
		return false;
	}

	/**
	 * Splits at each CR (char 13) and steps two chars past it, so lines are taken as CR LF pairs.
	 * The first skipLines lines are passed over, then up to maxLines are drawn from y down.
	 * Returns true when the last line was reached. Example: "A\r\nB\r\nC" with skip 1 and max 10
	 * skips A, draws B and C and returns true.
	 */
	private static boolean drawWrappedText(Graphics g, String text, int skipLines, int maxLines, int xAnchor, int y, int lineHeight, int justify) {
		int index = 0;
		int nextIndex;
		
		g.setColor(16777215);
		do {
			nextIndex = text.indexOf(13, index);
			if (--skipLines < 0) {
				--maxLines;
				if (nextIndex == -1) 
					Hud.drawText(g, text.substring(index), 120, y, 17);
				 else 
					Hud.drawText(g, text.substring(index, nextIndex), 120, y, 17);
				 y += lineHeight; // step one line
			}

			index = nextIndex + 2; // skip \r\n
		} while (nextIndex >= 0 && maxLines > 0);

		if (nextIndex < 0)
			return true;
		return false;
	}

	public static void clearScreen(Graphics g, int x, int y, int w, int h, int color) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
	}

	/**
	 * Eight bgColor copies at every one-pixel offset around (x, y) form a border, and the fgColor
	 * copy drawn last sits on top of them.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y,
			int anchor, int bgColor, int fgColor) {
		g.setColor(bgColor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x - 1, y - 1, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x - 1, y + 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x + 1, y + 1, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x + 1, y - 1, anchor);
		g.setColor(fgColor);
		g.drawString(text, x, y, anchor);
	}
}
