/*
 * Draws the menu, calendar, roster and match screens of a 240x320 canvas. It keeps images, sprite
 * sets and helper tables in static fields. loadResources and loadMenuSprites must run before the
 * draw methods that read those fields. The screen methods build on a few primitives:
 * drawOutlinedText for strings, drawSpriteText and drawNumber for glyph and digit frames,
 * drawPanel for bars, and drawClippedBackground to dim a region. Counters such as frameTick,
 * cursorPhase, textScrollOffset, animFrame and waitTicks are shared statics that move once per
 * draw call, so motion follows the paint rate and is shared by every caller.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {
    /**
     * Small plain system font; the static initializer sets charWidth and fontHeight from it once.
     */
    private static Font font;
    /**
     * Width of one wide character in the small font; drawScrollingText multiplies it by the string
     * length to decide whether to scroll.
     */
    public static int charWidth;
    public static int fontHeight;
    public static SpriteSet uiSprites;
    public static SpriteSet symbolSprites;

    private static SpriteSet typeSprites;
    private static SpriteSet rankSprites;
    private static SpriteSet badgeSprites;
    private static SpriteSet statusSprites;



    public static SpriteSet digitSprites;
    private static Image cornerImage;

    private static Image backgroundImage;
    private static Image overlayImage;
    private static SpriteSet letterSprites;

    /**
     * Text colour passed to drawOutlinedText for highlighted rows and outlines.
     */
    public static int accentColor;
    public static int whiteColor;

    /**
     * Set only by loadMenuSprites; drawVersusScreen reads sequence 0 from it.
     */
    private static Animation animations;

    public static String[] choiceLabels;

    /**
     * Five pairs of symbolSprites frames; drawActionButtons picks a row by button index and draws
     * both frames of that row.
     */
    private static final int[][] buttonFrames;


    /**
     * Cycles 1, 2, 0 across every drawBlinkSprite call, whichever sprite is drawn.
     */
    private static int frameTick;


    /**
     * Entry 0 is the prompt line of drawMatchModeMenu; entries 1 and 2 are its two options.
     */
    private static String[] modeLabels;

    static {


        // The character's width is measured once here, so later layout uses one fixed
        // per-character width.
        charWidth = (font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)).charWidth('\u7bee');
        fontHeight = font.getHeight();
        accentColor = 15336981;
        whiteColor = 16777215;

        choiceLabels = new String[]{"\u662f", "\u5426"};
        // Each row is {first frame, second frame} in symbolSprites, indexed 0..4 by
        // drawActionButtons.
        buttonFrames = new int[][]{
            {4, 5},
            {36, 37},
            {203, 204},
            {0, 1},
            {22, 23}};
        frameTick = 0;

        modeLabels = new String[]{"\u6bd4\u8d5b\u8fd8\u662f\u6a21\u62df\u6bd4\u8d5b?", "\u6bd4\u8d5b", "\u6a21\u62df"};


    }

    /**
     * Loads the title images from one bundle by index and the sprite sets from another. It then
     * fills backBuffer with one translucent black pixel for drawClippedBackground. An IOException
     * from an image load is printed and leaves that image field unset, and later draws of it then
     * get no image.
     */
    public static void loadResources() {
        try {
            if (false) {
                throw new IOException();
            }

            Hud.backgroundImage = ResourceLoader2.loadImage("/res/cg.bin", 0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        try {
            if (false) {
                throw new IOException();
            }

            Hud.cornerImage = ResourceLoader2.loadImage("/res/cg.bin", 1);
            Hud.overlayImage = ResourceLoader2.loadImage("/res/cg.bin", 2);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Each SpriteSet comes from the same bundle and is picked by index, so these fields only
        // differ by that index.
        Hud.letterSprites = SpriteSet.load("/res/spt.bin", 46, 1);
        Hud.badgeSprites = SpriteSet.load("/res/spt.bin", 39, 1);
        Hud.statusSprites = SpriteSet.load("/res/spt.bin", 49, 1);
        Hud.symbolSprites = SpriteSet.load("/res/spt.bin", 36, 1);
        Hud.uiSprites = SpriteSet.load("/res/spt.bin", 34, 1);
        Hud.digitSprites = SpriteSet.load("/res/spt.bin", 37, 1);
        final int level = 70;
        final int fade = 0;


        // The buffer is one strip, 240 pixels wide and stripHeight rows tall;
        // drawClippedBackground reads it with a 240-pixel scan length.
        final int stripWidth = 240;




        // Allocates only once; later calls reuse the same array.
        if (Hud.backBuffer == null || Hud.backBuffer.length < 1) {
            Hud.backBuffer = new int[stripWidth * Hud.stripHeight];
        }

        // cachedFade and cachedLevel start at 0, so the first call sees level 70 differ and fills
        // the buffer; repeat calls with the same values skip the work.
        if (Hud.cachedFade != fade || Hud.cachedLevel != level) {
            Hud.cachedFade = fade;
            Hud.cachedLevel = level;
            // black pixel whose alpha is the given percentage of full opacity
            final int pixel = 0 | level * 261120 / 100 >> 10 << 24;
            // With level 70 the alpha is 70 * 261120 / 100 = 182784, shifted right by 10 to 178,
            // then moved into the top byte. The fill is skipped when entry 0 already holds that
            // pixel.
            if (Hud.backBuffer[0] != pixel) {
                for (int i = 0; i < Hud.backBuffer.length; ++i) {
                    Hud.backBuffer[i] = pixel;
                }
            }
        }
        Hud.rankSprites = SpriteSet.load("/res/spt.bin", 38, 1);
    }

    /**
     * Loads the sprite sets needed by the menus. typeSprites feeds drawTypeIcon with iconSet 2, so
     * drawMatchModeMenu and drawVersusScreen need this call first.
     */
    public static void loadMenuSprites() {
        Hud.typeSprites = SpriteSet.load("/res/spt.bin", 35, 1);
        Hud.animations = Animation.load("/res/ani.bin", 42, 1);
        SpriteSet.load("/res/spt.bin", 52, 1);
    }

    /**
     * leftButton and rightButton index buttonFrames (0..4), and -1 hides that side. The right side
     * places frame [0] left of [1] so both sides read the same way.
     */
    public static void drawActionButtons(final Graphics graphics, final int leftButton, final int rightButton) {
        // Left button: a uiSprites backdrop at the bottom-left corner, then the pair's two frames
        // at x 4 and 22, bottom edge at y 317.
        if (leftButton != -1) {
            Hud.uiSprites.drawFrame(graphics, 0, 320, 1073741828);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 4, 317, Hud.buttonFrames[leftButton][0], 36);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 22, 317, Hud.buttonFrames[leftButton][1], 36);
        }
        // Right button: the backdrop at the bottom-right corner, with frame [1] ending at x 236
        // and frame [0] 18 px to its left.
        if (rightButton != -1) {
            Hud.uiSprites.drawFrame(graphics, 240, 320, -1073741820);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 236, 317, Hud.buttonFrames[rightButton][1], 40);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 218, 317, Hud.buttonFrames[rightButton][0], 40);
        }
    }

    /**
     * Centres uiSprites frame 0 across the 240-px width; for example, a 200-px frame starts at x
     * 20.
     */
    public static void drawTitleScreen(final Graphics graphics) {
        graphics.drawImage(Hud.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        Hud.uiSprites.drawFrame(graphics, (240 - Hud.uiSprites.getFrameWidth(0)) / 2, 0, 0);
    }

    /**
     * Dims whatever is already on screen first, then draws frame 30 at (1, 1) and the overlay
     * image starting just right of that frame.
     */
    public static void drawIntroScreen(final Graphics graphics) {
        drawClippedBackground(graphics, 0, 0, 240, 320);
        graphics.drawImage(Hud.overlayImage, Hud.uiSprites.getFrameWidth(30), 0, Graphics.TOP | Graphics.LEFT);
        Hud.uiSprites.drawFrame(graphics, 1, 1, 30);
    }

    /**
     * Nudges the frame by frameTick (0 to 2 px) on each call. Frames 11 and 1073741835 move up;
     * every other frame, such as 12 as passed here, moves right. When two blink sprites are drawn
     * in one paint they take consecutive ticks, so they sit at different offsets.
     */
    public static void drawBlinkSprite(final Graphics graphics, final int frame, int x, int y, final int anchor) {
        if (++Hud.frameTick > 2) {
            Hud.frameTick = 0;
        }
        if (frame == 11 || frame == 1073741835) {
            y -= Hud.frameTick;
        } else {
            x += Hud.frameTick;
        }
        Hud.uiSprites.drawFrameWithAnchor(graphics, x, y, frame, anchor);
    }

    /**
     * Clears the whole screen to black, then lays the background at top-left and the corner image
     * with its bottom-right at (240, 320). Frame 30 and the overlay image are drawn in that order
     * side by side.
     */
    public static void drawScreenFrame(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(Hud.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Hud.cornerImage, 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
        Hud.uiSprites.drawFrame(graphics, 1, 1, 30);
        graphics.drawImage(Hud.overlayImage, Hud.uiSprites.getFrameWidth(30), 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * When homeGame is false the two sides swap. selected == 0 highlights the first option;
     * any other value highlights the second.
     */
    public static void drawMatchModeMenu(final Graphics graphics, final int x, final int y, final int width, final int height, final int playerTeam, final int otherTeam, final boolean homeGame, final int selected) {
        // Icons and names sit at one quarter and three quarters of the width, 20 px down. The
        // names use anchor 33, so drawSpriteText centres them and lifts them one glyph width. The
        // prompt and the two options follow 5 px below mid-height, one font height apart.
        int leftTeam = playerTeam;
        int rightTeam = otherTeam;
        if (!homeGame) {
            leftTeam = otherTeam;
            rightTeam = playerTeam;
        }
        drawTypeIcon(graphics, leftTeam, x + width / 4, y + 20, 17, 2);
        drawTypeIcon(graphics, rightTeam, x + width * 3 / 4, y + 20, 17, 2);
        drawLabelText(graphics, leftTeam, x + width / 4, y + 20, 33, false);
        drawLabelText(graphics, rightTeam, x + width * 3 / 4, y + 20, 33, false);
        drawText(graphics, Hud.modeLabels[0], x + width / 2, y + height / 2 + 5, 17);
        // The selected option gets a white outline with an accent fill; the other is drawn in
        // white with a black outline by drawText.
        if (selected == 0) {
            drawOutlinedText(graphics, Hud.modeLabels[1], x + width / 2, y + height / 2 + Hud.fontHeight + 5, 17, Hud.whiteColor, Hud.accentColor);
            drawText(graphics, Hud.modeLabels[2], x + width / 2, y + height / 2 + (Hud.fontHeight << 1) + 5, 17);
        } else {
            drawText(graphics, Hud.modeLabels[1], x + width / 2, y + height / 2 + Hud.fontHeight + 5, 17);
            drawOutlinedText(graphics, Hud.modeLabels[2], x + width / 2, y + height / 2 + (Hud.fontHeight << 1) + 5, 17, Hud.whiteColor, Hud.accentColor);
        }
    }

    /**
     * total must be nonzero. The frame goes 0..5 and reaches 5 only when value == total. Example:
     * 50 of 100 gives x = 83 and frame 2.
     */
    public static void drawProgressBar(final Graphics graphics, final int x, final int y, final int width, final int value, final int total) {
        // The bar is drawn at a fixed y of 213 from animation 43 of the shared Animation table.
        Animation.getAnimation(43).draw(graphics, value * 207 / total - 20, 213, value * 5 / total, 0, 0);
    }

    /**
     * Five rows of five x, y pairs; slot k reads entries 2k and 2k + 1.
     */
    private static int[][] slotOffsets;
    /**
     * In each group the values add up to 5, one per slot in slotOffsets.
     */
    private static int[][] pointGroups;
    private static String separator;
    /**
     * Shared by drawPlayerCard and drawBlinkCursor, which step it through different ranges.
     */
    private static int cursorPhase;

    /**
     * pointGroups[group] is joined with the separator after every value but the last; {2, 3} draws
     * "2 -" and "3". slotOffsets[group] holds five x, y pairs, and the slot at selectedSlot uses
     * frame 21 while the others use 20.
     */
    public static void drawRatingRow(final Graphics graphics, final int x, final int y, final int group, final int selectedSlot, final int n5) {
        // Every element is placed from the fixed column x = 145 and from y.
        Hud.uiSprites.drawFrameWithAnchor(graphics, 145, y, 19, 36);
        // The two arrows sit level with the middle of frame 19, one at its left edge and one 10 px
        // past its right edge.
        drawBlinkSprite(graphics, 12, 145, y - Hud.uiSprites.getFrameHeight(19) / 2, 10);
        drawBlinkSprite(graphics, -2147483636, 145 + Hud.uiSprites.getFrameWidth(19) + 10, y - Hud.uiSprites.getFrameHeight(19) / 2, 6);
        // Values go at x 160, 182, 204 and so on, 22 px apart, 5 px above y.
        for (int i = 0; i < Hud.pointGroups[group].length; ++i) {
            drawText(graphics, new StringBuffer().append(Hud.pointGroups[group][i]).append((i == Hud.pointGroups[group].length - 1) ? "" : Hud.separator).toString(), 145 + i * 22 + 15, y - 5, 20);
        }
        // j is the top of frame 19. For group 0, slot 1 lands at x 145 + 53 - 4 = 194, y = j + 15.
        for (int j = y - Hud.uiSprites.getFrameHeight(19), k = 0; k < 5; ++k) {
            if (k == selectedSlot) {
                Hud.uiSprites.drawFrameWithAnchor(graphics, 145 + Hud.slotOffsets[group][k << 1] - 4, j + Hud.slotOffsets[group][(k << 1) + 1], 21, 36);
            } else {
                Hud.uiSprites.drawFrameWithAnchor(graphics, 145 + Hud.slotOffsets[group][k << 1] - 4, j + Hud.slotOffsets[group][(k << 1) + 1], 20, 36);
            }
        }
    }

    /**
     * highlighted selects palettes[team]; otherwise palettes[team + 31] is used.
     */
    public static void drawLabelText(final Graphics graphics, final int team, final int x, final int y, final int anchor, final boolean highlighted) {
        // GameData.palettes holds a second glyph list for each team 31 entries further on, so
        // palettes needs at least team + 32 entries.
        drawSpriteText(graphics, GameData.palettes[(highlighted ? team : (team + 31))], x, y, anchor);
    }

    /**
     * Draws the team's palette entries as letterSprites frames 12 px apart from x, anchored at 20.
     */
    public static void drawGlyphRow(final Graphics graphics, final int team, final int x, final int y, final int anchor, final boolean highlighted) {
        for (int i = 0, glyphX = x; i < GameData.palettes[team].length; ++i) {
            // Entry 207 maps to frame 67; any other entry e uses frame e - 58, so 70 gives frame
            // 12.
            if (GameData.palettes[team][i] == 207) {
                Hud.letterSprites.drawFrameWithAnchor(graphics, glyphX, y, 67, 20);
            } else {
                Hud.letterSprites.drawFrameWithAnchor(graphics, glyphX, y, GameData.palettes[team][i] - 58, 20);
            }
            glyphX += 12;
        }
    }

    /**
     * iconSet picks the set: 0 badge, 1 rank, 2 type, 3 status. Any other value draws nothing.
     */
    public static void drawTypeIcon(final Graphics graphics, final int team, final int x, final int y, final int anchor, final int iconSet) {
        // Every set is indexed by the same GameData.kinds[team] frame, so one team has a matching
        // frame in each set.
        switch (iconSet) {
            case 0: {
                Hud.badgeSprites.drawFrameWithAnchor(graphics, x, y, GameData.kinds[team], anchor);
                break;
            }
            case 1: {
                Hud.rankSprites.drawFrameWithAnchor(graphics, x, y, GameData.kinds[team], anchor);
                break;
            }
            case 2: {
                Hud.typeSprites.drawFrameWithAnchor(graphics, x, y, GameData.kinds[team], anchor);
                break;
            }
            case 3: {
                Hud.statusSprites.drawFrameWithAnchor(graphics, x, y, GameData.kinds[team], anchor);
                break;
            }
        }
    }

    /**
     * Six names, indexed by team / 5, so teams run 0..29 in groups of five.
     */
    public static final String[] regionNames;
    public static final String[] conferenceNames;
    /**
     * Three labels, one per bar row in drawPlayerDetail and drawTeamInfo.
     */
    private static String[] statLabels;

    /**
     * Shows the team's rank icon and name at a fixed position, a title panel under the icon, then
     * the icons in a 3-column grid. The grid is 60 px between columns and 55 px between rows,
     * starting 40 px below the panel.
     */
    public static void drawPlayerCard(final Graphics graphics, final int cardX, final int cardY, final int[] icons, final int[] title, final int selected, final int team) {
        final int width2 = Hud.rankSprites.getFrameWidth(GameData.kinds[team]);
        final int height2 = Hud.rankSprites.getFrameHeight(GameData.kinds[team]);
        drawTypeIcon(graphics, team, 59, 45, 20, 1);
        drawLabelText(graphics, team, width2 + 59, 55, 20, false);
        final int panelY = height2 + 45;
        drawPanel(graphics, 73, panelY, 100, false);
        drawSpriteText(graphics, title, 120, panelY + 2, 17);
        // Icon j goes to column j % 3 and row j / 3; for example, j = 4 lands at x 89 on the
        // second row.
        for (int i = panelY + 40, j = 0; j < icons.length; ++j) {
            Hud.uiSprites.drawFrame(graphics, 29 + 60 * (j % 3), i + 55 * (j / 3), icons[j]);
            if (selected == j) {
                final int x = 29 + 60 * (j % 3);
                final int y = i + 55 * (j / 3);
                final int w = Hud.uiSprites.getFrameWidth(icons[j]);
                final int h = Hud.uiSprites.getFrameHeight(icons[j]);
                // corner brackets pulse outward between 3 and 5 pixels
                if (++Hud.cursorPhase > 5) {
                    Hud.cursorPhase = 3;
                }
                // The four corner frames surround the icon's frame size, each pushed out by
                // cursorPhase on both axes.
                Hud.uiSprites.drawFrameWithAnchor(graphics, x - Hud.cursorPhase, y - Hud.cursorPhase, 16, 20);
                Hud.uiSprites.drawFrameWithAnchor(graphics, x + w + Hud.cursorPhase, y - Hud.cursorPhase, -2147483632, 20);
                Hud.uiSprites.drawFrameWithAnchor(graphics, x - Hud.cursorPhase, y + h + Hud.cursorPhase, 1073741840, 20);
                Hud.uiSprites.drawFrameWithAnchor(graphics, x + w + Hud.cursorPhase, y + h + Hud.cursorPhase, -1073741808, 20);
            }
        }
    }

    /**
     * Cells are 31 px on a 7-column grid, starting at column 3, row 2. The row stops advancing at
     * 4. Numbers are shown 1-based. results and homeGames must cover every index from firstDay
     * to lastDay.
     */
    public static void drawCalendarDays(final Graphics graphics, final int x, final int y, final int width, final int firstDay, final int lastDay, final int selectedDay, final int[] opponents, final int[] results, final boolean[] homeGames) {
        // Days fill a 7-column grid of 31-px cells from column 3 of row 2. Column 6 wraps to
        // column 0 of the next row. results must be non-null because it is read for each day, and
        // homeGames is read only for days with an opponent.
        int row = 2;
        int column = 3;
        int day;
        for (day = firstDay; day <= lastDay; ++day) {
            // A null or short opponents array, or -1, means no game: frame 17. A home game uses
            // frame 18 and an away game frame 31.
            if (opponents == null || day >= opponents.length || opponents[day] == -1) {
                Hud.uiSprites.drawFrame(graphics, x + column * 31, y + row * 31, 17);
            } else if (homeGames[day]) {
                Hud.uiSprites.drawFrame(graphics, x + column * 31, y + row * 31, 18);
            } else {
                Hud.uiSprites.drawFrame(graphics, x + column * 31, y + row * 31, 31);
            }
            if (opponents != null && day < opponents.length && opponents[day] != -1) {
                Hud.badgeSprites.drawFrame(graphics, x + column * 31, y + row * 31, GameData.kinds[opponents[day]]);
            }
            // Result 1 draws frame 35 and result 2 frame 36 at the cell's right edge. Any other
            // value draws no result mark.
            if (results[day] == 1) {
                Hud.uiSprites.drawFrameWithAnchor(graphics, x + column * 31 + Hud.uiSprites.getFrameWidth(17), y + row * 31, 35, 24);
            } else if (results[day] == 2) {
                Hud.uiSprites.drawFrameWithAnchor(graphics, x + column * 31 + Hud.uiSprites.getFrameWidth(17), y + row * 31, 36, 24);
            }
            // The day number is drawn one-based, left-aligned 3 px in and 4 px down, with digit
            // frames from 29.
            drawNumber(graphics, x + column * 31 + 3, y + row * 31 + 4, day + 1, 29, false, true);
            if (day == selectedDay) {
                drawBlinkCursor(graphics, x + column * 31, y + row * 31, Hud.uiSprites.getFrameWidth(31), Hud.uiSprites.getFrameHeight(31));
            }
            // Once row reaches 4 it stays there, so any further days redraw over row 4's cells.
            if (column < 6) {
                ++column;
            } else {
                column = 0;
                if (row < 4) {
                    ++row;
                }
            }
        }
    }

    /**
     * Draws days 0..lastDay inclusive, starting at column startColumn, row startRow. results may
     * be null or shorter than the day count.
     */
    public static void drawCalendarMonth(final Graphics graphics, final int x, final int y, final int width, final int startColumn, final int startRow, final int lastDay, final int selectedDay, final int[] opponents, final int[] results, final boolean[] homeGames) {
        // Same cell drawing as drawCalendarDays, but the start cell comes from the arguments and
        // numbering starts at day 0. The opponent badge is drawn only inside the game branch.
        int column = startColumn;
        int row = startRow;
        for (int day = 0; day <= lastDay; ++day) {
            if (opponents == null || day >= opponents.length || opponents[day] == -1) {
                Hud.uiSprites.drawFrame(graphics, x + column * 31, y + row * 31, 17);
            } else {
                if (homeGames[day]) {
                    Hud.uiSprites.drawFrame(graphics, x + column * 31, y + row * 31, 18);
                } else {
                    Hud.uiSprites.drawFrame(graphics, x + column * 31, y + row * 31, 31);
                }
                Hud.badgeSprites.drawFrame(graphics, x + column * 31, y + row * 31, GameData.kinds[opponents[day]]);
            }
            // The bounds check lets a null or short results array draw no result marks.
            if (results != null && day < results.length) {
                if (results[day] == 1) {
                    Hud.uiSprites.drawFrameWithAnchor(graphics, x + column * 31 + Hud.uiSprites.getFrameWidth(17), y + row * 31, 35, 24);
                } else if (results[day] == 2) {
                    Hud.uiSprites.drawFrameWithAnchor(graphics, x + column * 31 + Hud.uiSprites.getFrameWidth(17), y + row * 31, 36, 24);
                }
            }
            drawNumber(graphics, x + column * 31 + 3, y + row * 31 + 4, day + 1, 29, false, true);
            if (day == selectedDay) {
                drawBlinkCursor(graphics, x + column * 31, y + row * 31, Hud.uiSprites.getFrameWidth(31), Hud.uiSprites.getFrameHeight(31));
            }
            if (column < 6) {
                ++column;
            } else {
                column = 0;
                // Row can advance up to 5 here, one row more than drawCalendarDays allows.
                if (row <= 4) {
                    ++row;
                }
            }
        }
    }

    /**
     * Steps cursorPhase through 0..12 and back to 0, a 13-call cycle. The brackets show for phases
     * 3-5 and 9-11 and are hidden otherwise, so the cursor blinks about twice per cycle.
     */
    private static void drawBlinkCursor(final Graphics graphics, final int x, final int y, final int width, final int height) {
        Hud.cursorPhase++;
        if (Hud.cursorPhase > 12) {
            Hud.cursorPhase = 0;
        }
        if (Hud.cursorPhase / 3 % 2 == 0) {
            return;
        }
        Hud.uiSprites.drawFrameWithAnchor(graphics, x, y, 16, 20);
        // Brackets go at the four corners of the given box with no outward offset.
        Hud.uiSprites.drawFrameWithAnchor(graphics, x + width, y, -2147483632, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, x, y + height, 1073741840, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, x + width, y + height, -1073741808, 20);
    }

    /**
     * Rows are spaced height / (count + 2), starting 40 px below y. choices[i] picks the current
     * value for option i.
     */
    public static void drawOptionList(final Graphics graphics, final int x, final int y, final int height, final String[] names, final String[][] values, final int[] choices, final int selected) {
        // For example, height 240 with four names gives spacing 40, so rows sit at y + 40, 80, 120
        // and 160.
        final int top = y + 40;
        final int spacing = height / (names.length + 2);
        for (int i = 0; i < names.length; ++i) {
            // The selected row gets a white outline with an accent fill and arrows at x 135 and
            // 220. Values stay centred at x = 180 whatever x is.
            if (i == selected) {
                drawOutlinedText(graphics, names[i], x + 20, top + i * spacing, 20, 16777215, Hud.accentColor);
                drawOutlinedText(graphics, values[i][choices[i]], 180, top + i * spacing, 17, 16777215, Hud.accentColor);
                drawBlinkSprite(graphics, 12, 135, top + i * spacing + 12, 6);
                drawBlinkSprite(graphics, -2147483636, 220, top + i * spacing + 12, 6);
            } else {
                drawText(graphics, values[i][choices[i]], 180, top + i * spacing, 17);
                drawText(graphics, names[i], x + 20, top + i * spacing, 20);
            }
        }
    }

    /**
     * Draws the team's rank frame and name centred 45 px in, then a label above them. Three stat
     * bars are drawn inside frame 29, which is placed 90 px right of x.
     */
    public static void drawPlayerDetail(final Graphics graphics, final int x, final int y, final int team, final boolean selected, final String label) {
        final byte kind = GameData.kinds[team];
        Hud.rankSprites.drawFrameWithAnchor(graphics, x + 45, y + 30, kind, 17);
        drawLabelText(graphics, team, x + 45, y + Hud.rankSprites.getFrameHeight(kind) + 30, 17, selected);
        if (selected) {
            drawOutlinedText(graphics, label, x + 45, y + 2, 17, 16777215, Hud.accentColor);
            drawBlinkSprite(graphics, 12, x + 2, y + 60, 6);
            drawBlinkSprite(graphics, -2147483636, x + 87, y + 60, 6);
        } else {
            drawText(graphics, label, x + 45, y + 2, 17);
        }
        Hud.uiSprites.drawFrame(graphics, x + 90, y + 2, 29);
        // Rows split frame 29's height into thirds. Bars start two character widths plus 115 px
        // right of x and take values from GameData.getTeamInfo.
        for (int i = 0; i < 3; ++i) {
            drawText(graphics, Hud.statLabels[i], x + 110, y + Hud.uiSprites.getFrameHeight(29) / 3 * i + 7, 20);
            drawBarSegments(graphics, x + (Hud.charWidth << 1) + 115, y + Hud.uiSprites.getFrameHeight(29) / 3 * i + 12, 60, GameData.getTeamInfo(team)[i], 110);
        }
    }

    /**
     * Stacks, centred on the width: region name, rank icon, team name, a pair of arrows, then the
     * stat frame with three labelled bars.
     */
    public static void drawTeamInfo(final Graphics graphics, final int x, final int y, final int width, final int height, final int team) {
        final int height2 = Hud.rankSprites.getFrameHeight(GameData.kinds[team]);
        // team / 5 must stay below 6, the length of regionNames.
        drawText(graphics, Hud.regionNames[team / 5], x + width / 2, y, 17);
        drawTypeIcon(graphics, team, x + width / 2, y + 30, 17, 1);
        drawLabelText(graphics, team, x + width / 2, y + 30 + height2, 17, false);
        drawBlinkSprite(graphics, 12, x + 30, y + 30 + 20, 6);
        drawBlinkSprite(graphics, -2147483636, x + width - 30, y + 30 + 20, 6);
        // The stats block starts 18 px below the bottom of the name area.
        final int statsY = y + 30 + 20 + (height2 + 18);
        Hud.uiSprites.drawFrame(graphics, x + (width - Hud.uiSprites.getFrameWidth(29)) / 2, statsY, 29);
        for (int i = 0; i < 3; ++i) {
            drawText(graphics, Hud.statLabels[i], x + (width - Hud.uiSprites.getFrameWidth(29)) / 2 + 15, statsY + Hud.uiSprites.getFrameHeight(29) / 3 * i + 5, 20);
            drawBarSegments(graphics, x + (width - Hud.uiSprites.getFrameWidth(29)) / 2 + 65, statsY + Hud.uiSprites.getFrameHeight(29) / 3 * i + 12, 60, GameData.getTeamInfo(team)[i], 110);
        }
    }

    /**
     * A shorter form of drawTeamInfo: region name, rank icon and arrows, with no name or stats.
     */
    public static void drawTeamHeader(final Graphics graphics, final int x, final int y, final int width, final int team) {
        drawText(graphics, Hud.regionNames[team / 5], x + width / 2, y + 5, 17);
        drawTypeIcon(graphics, team, x + width / 2, y + 30, 17, 1);
        drawBlinkSprite(graphics, 12, x + 30, y + 30 + 20, 6);
        drawBlinkSprite(graphics, -2147483636, x + width - 30, y + 30 + 20, 6);
    }

    /**
     * Every glyph is spaced by the width of the first glyph, so glyphs must be non-empty. Anchor 24
     * right-aligns and 17 centres. Anchors 40 and 33 also shift up by the glyph width.
     * Example: 4 glyphs 8 wide, centred at 120, start at 104.
     */
    public static void drawSpriteText(final Graphics graphics, final int[] glyphs, int x, int y, final int anchor) {
        // Any anchor other than 24, 17, 40 or 33 draws from x, y as given, one glyph after another
        // left to right.
        final int width2 = Hud.symbolSprites.getFrameWidth(glyphs[0]);
        if (anchor == 24) {
            x -= glyphs.length * width2;
        } else if (anchor == 17) {
            x -= glyphs.length * width2 / 2;
        } else if (anchor == 40) {
            x -= glyphs.length * width2;
            y -= width2;
        } else if (anchor == 33) {
            y -= width2;
            x -= glyphs.length * width2 / 2;
        }
        for (int i = 0; i < glyphs.length; ++i) {
            Hud.symbolSprites.drawFrameWithAnchor(graphics, x, y, glyphs[i], 20);
            x += width2;
        }
    }

    /**
     * The text is centred 5 px left of the panel's midpoint and 3 px below its top.
     */
    public static void drawPanelWithText(final Graphics graphics, final int[] glyphs, final int x, final int y, final int width, final boolean highlighted) {
        drawPanel(graphics, x, y, width, highlighted);
        drawSpriteText(graphics, glyphs, x + width / 2 - 5, y + 3, 17);
    }

    /**
     * highlighted picks tile 2 with right cap 9; otherwise tile 3 with cap 8. Tiles repeat while
     * the next one ends before width. Example: 10-px tiles with width = 100 give 9 tiles covering
     * 0..89. The caps are drawn last so they cover the ends.
     */
    public static void drawPanel(final Graphics graphics, final int x, final int y, final int width, final boolean highlighted) {
        // Draws a horizontal bar from uiSprites tiles with fixed end caps; only the tile and right
        // cap frames depend on highlighted.
        int tileFrame;
        int capFrame;
        if (highlighted) {
            tileFrame = 2;
            capFrame = 9;
        } else {
            tileFrame = 3;
            capFrame = 8;
        }
        final int width2 = Hud.uiSprites.getFrameWidth(tileFrame);
        int tiles;
        for (tiles = 0; width2 * (tiles + 1) < width; ++tiles) {
            Hud.uiSprites.drawFrameWithAnchor(graphics, x + width2 * tiles, y, tileFrame, 20);
        }
        // Left cap frame 10 is the same in both styles.
        Hud.uiSprites.drawFrameWithAnchor(graphics, x, y, 10, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, x + width - 1, y, capFrame, 24);
    }

    /**
     * White text with a black outline.
     */
    public static final void drawText(final Graphics graphics, final String text, final int x, final int y, final int anchor) {
        drawOutlinedText(graphics, text, x, y, anchor, 0, 16777215);
    }

    /**
     * White text with an accent-coloured outline.
     */
    public static final void drawHighlightText(final Graphics graphics, final String text, final int x, final int y, final int anchor) {
        drawOutlinedText(graphics, text, x, y, anchor, Hud.accentColor, 16777215);
    }

    /**
     * The eight one-pixel neighbours are drawn in bgColor first and the centre in fgColor last, so
     * the fill sits on top of the outline. The graphics colour is left set to fgColor.
     */
    public static final void drawOutlinedText(final Graphics graphics, final String text, final int x, final int y, final int anchor, final int bgColor, final int fgColor) {
        graphics.setColor(bgColor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.setColor(fgColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Shared by every drawScrollingText call; it is reset to 0 only when the current text fits.
     */
    public static int textScrollOffset;
    private static int[][] statGlyphs;

    /**
     * Scrolls only when the text is wider than the box, judged by the character count times the
     * width of one wide glyph. The offset moves 2 px per call until it reaches width - 30, then
     * restarts at -40 so the text re-enters from the right. The shared offset carries over when
     * the string changes.
     */
    public static void drawScrollingText(final Graphics graphics, final String text, final int x, final int y, final int width, final int anchor, final int bgColor, final int fgColor) {
        // Clipping to one line of the box hides the part of the text scrolled outside it.
        graphics.setClip(x, y, width, Hud.fontHeight);
        if (width < text.length() * Hud.charWidth) {
            if (Hud.textScrollOffset < width - 30) {
                ++Hud.textScrollOffset;
                ++Hud.textScrollOffset;
            } else {
                Hud.textScrollOffset = -40;
            }
        } else {
            Hud.textScrollOffset = 0;
        }
        drawOutlinedText(graphics, text, x - Hud.textScrollOffset, y, 20, bgColor, fgColor);
        // Resets the clip to the full 240x320 screen rather than to any clip the caller had.
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Dims the band, then adds 6-px black edges with a 2-px white line inside each. For top 100
     * and height 80: black 100-105 and 174-179, white 102-103 and 176-177.
     */
    public static void drawHeaderBar(final Graphics graphics, final int top, final int height) {
        drawClippedBackground(graphics, 0, top, 240, height);
        graphics.setColor(0);
        graphics.fillRect(0, top, 240, 6);
        graphics.fillRect(0, top + height - 6, 240, 6);
        graphics.setColor(16777215);
        graphics.fillRect(0, top + 2, 240, 2);
        graphics.fillRect(0, top + height - 4, 240, 2);
    }

    /**
     * Five entries are laid out in two columns: x 0 or 67, y 0, 24 or 48. With a baseline
     * given, a changed value is drawn with digit base 19 if it fell below the baseline and 39 if
     * it rose.
     */
    public static void drawStatPairs(final Graphics graphics, int x, int y, final int width, final int height, final int[] stats, final int[] baseline) {
        // Shifts the block 3 px in from both edges before the cells are placed.
        y += 3;
        x += 3;
        for (int i = 0; i < 5; ++i) {
            final int cellX = i % 2 * 135 / 2;
            final int cellY = i / 2 * 72 / 3;
            if (baseline != null) {
                drawSpriteText(graphics, Hud.statGlyphs[i], x + cellX, y + cellY, 20);
                drawNumber(graphics, x + cellX + 28, y + cellY + 2, baseline[i], 29, false, true);
                // Each entry draws its glyphs, then the baseline at +28 and the current value at
                // +48. The current value uses digit base 29 when unchanged.
                if (baseline[i] == stats[i]) {
                    drawNumber(graphics, x + cellX + 48, y + cellY + 2, stats[i], 29, false, true);
                } else {
                    drawNumber(graphics, x + cellX + 48, y + cellY + 2, stats[i], (baseline[i] > stats[i]) ? 19 : 39, false, true);
                }
            } else {
                drawSpriteText(graphics, Hud.statGlyphs[i], x + cellX, y + cellY, 20);
                drawNumber(graphics, x + cellX + 28, y + cellY + 2, stats[i], 29, false, true);
            }
        }
    }

    /**
     * Six cells in two columns and three rows scaled to width and height. For example, width 120
     * and height 90 put i = 3 at (60, 30).
     */
    public static void drawStatGrid(final Graphics graphics, final int x, final int y, final int width, final int height, final int[] stats) {
        for (int i = 0; i < 6; ++i) {
            final int cellX = i % 2 * width / 2;
            final int cellY = i / 2 * height / 3;
            drawSpriteText(graphics, Hud.statGlyphs[i], x + cellX, y + cellY, 20);
            drawNumber(graphics, x + cellX + 48, y + cellY, stats[i], 29, false, true);
        }
    }

    /**
     * Zero draws frame 34 5 px lower; positive values draw frame 6 and negative values frame 5.
     */
    public static void drawArrowIcon(final Graphics graphics, final int x, final int y, final int value) {
        if (value == 0) {
            Hud.uiSprites.drawFrameWithAnchor(graphics, x, y + 5, 34, 20);
        } else if (value > 0) {
            Hud.uiSprites.drawFrameWithAnchor(graphics, x, y, 6, 20);
        } else {
            Hud.uiSprites.drawFrameWithAnchor(graphics, x, y, 5, 20);
        }
    }

    /**
     * Values 0, 1000 and -1 each draw one fixed frame 20 px right of x and return x unchanged. Any
     * other value draws its lowest three digits right to left. It then draws frame 60 8 px lower,
     * half a digit further left, and one more frame 29 before it.
     */
    public static int drawSignedNumber(final Graphics graphics, int x, final int y, final int n3, int value, final int n5) {
        int i = 0;
        final int digitWidth;
        final int n7 = (digitWidth = Hud.digitSprites.getFrameWidth(29)) * 5;
        if (value == 0) {
            Hud.digitSprites.drawFrame(graphics, x + 20, y, 29);
        } else if (value == 1000) {
            Hud.digitSprites.drawFrame(graphics, x + 20, y, 30);
        } else if (value == -1) {
            Hud.uiSprites.drawFrame(graphics, x + 20, y + 5, 34);
        } else {
            // The first digit lands at x + 4w, with w the digit width. For 275 and w = 8 from x =
            // 0: 5 at 32, 7 at 24 and 2 at 16. Frame 60 goes at 12, frame 29 at 4, and -28 is
            // returned.
            for (int j = 0; j < 3; ++j) {
                i = value % 10;
                value /= 10;
                x -= digitWidth;
                Hud.digitSprites.drawFrame(graphics, x + n7, y, i + 29);
            }
            x -= digitWidth / 2;
            Hud.digitSprites.drawFrame(graphics, x + n7, y + 8, 60);
            x -= digitWidth;
            Hud.digitSprites.drawFrame(graphics, x + n7, y, 29);
        }
        return x;
    }

    /**
     * Draws exactly two digits from frame 49 upward, tens at x and units one digit width right.
     * For example, 7 shows as 0 then 7, and 123 shows 2 then 3.
     */
    public static void drawTwoDigitNumber(final Graphics graphics, int x, final int y, int value) {
        int digit = 0;
        final int width2 = Hud.digitSprites.getFrameWidth(49);
        if (value < 0) {
            value = 0;
        }
        for (int i = 1; i >= 0; --i) {
            digit = value % 10;
            value /= 10;
            Hud.digitSprites.drawFrame(graphics, x + width2 * i, y, digit + 49);
        }
    }

    /**
     * digitBase is the frame of digit 0, and digit d uses frame digitBase + d. Negative values are
     * drawn as 0, and at most 8 digits are drawn. With leftAligned the number is left-aligned at x;
     * otherwise it ends at x. Example: 275, digit width 8, x = 100 and leftAligned draws 2, 7, 5 at
     * 100, 108 and 116, and returns 76.
     */
    public static int drawNumber(final Graphics graphics, int x, final int y, int value, final int digitBase, final boolean b, final boolean leftAligned) {
        // Returns the left edge of the last digit drawn.
        final int width2 = Hud.digitSprites.getFrameWidth(digitBase);
        int extraDigits = 0;
        if (value < 0) {
            value = 0;
        }
        // Sets extraDigits to the digit count minus one, e.g. 2 for 275. This shifts the
        // right-to-left drawing so the first digit lands at the original x.
        if (leftAligned) {
            for (int remaining = value, i = 0; i < 8; ++i) {
                remaining /= 10;
                if (remaining == 0) {
                    extraDigits = i;
                    break;
                }
            }
        }
        // The loop draws at least one digit, so 0 shows a single zero.
        for (int digitIndex = 0; digitIndex < 8; ++digitIndex) {
            final int digit = value % 10;
            value /= 10;
            x -= width2;
            if (leftAligned) {
                Hud.digitSprites.drawFrame(graphics, x + width2 * (extraDigits + 1), y, digitBase + digit);
            } else {
                Hud.digitSprites.drawFrame(graphics, x, y, digitBase + digit);
            }
            if (value == 0) {
                break;
            }
        }
        return x;
    }

    /**
     * Fills value out of 110 across 60 px, e.g. 55 gives 30 px. There is one pixel row per colour
     * entry, so darkBarColors must be at least as long as lightBarColors.
     */
    private static void drawBarSegments(final Graphics graphics, final int x, int y, final int width, final int value, final int max) {
        // Draws a black box around the bar, then paints one pixel row per colour pair: the light
        // colour up to x + fill and the dark colour after it.
        final int fill = value * 60 / 110;
        graphics.setColor(0);
        graphics.fillRect(x - 1, y, 63, 6);
        graphics.drawLine(x, y - 1, x + 60, y - 1);
        graphics.drawLine(x, y + 6, x + 60, y + 6);
        for (int i = 0; i < Hud.lightBarColors.length; ++i, ++y) {
            // The first and last rows start 1 px further in than the others. A full value uses the
            // whole row instead of running 1 px past fill.
            if (i == 0 || i == Hud.lightBarColors.length - 1) {
                graphics.setColor(Hud.darkBarColors[i]);
                graphics.drawLine(x + fill, y, x + 60 - 1, y);
                graphics.setColor(Hud.lightBarColors[i]);
                if (fill == 60) {
                    graphics.drawLine(x + 1, y, x + 60 - 1, y);
                } else {
                    graphics.drawLine(x + 1, y, x + fill + 1, y);
                }
            } else {
                graphics.setColor(Hud.darkBarColors[i]);
                graphics.drawLine(x + fill, y, x + 60, y);
                graphics.setColor(Hud.lightBarColors[i]);
                graphics.drawLine(x, y, x + fill, y);
            }
        }
    }

    /**
     * page is the position within a range of lastPage. The early return avoids dividing by zero.
     * Example: a track 84 px tall with page = 5 and lastPage = 10 puts the 10-px thumb 5 * 74 / 10
     * = 37 px down; page == lastPage puts it at the bottom.
     */
    public static void drawVerticalGauge(final Graphics graphics, final int x, final int y, final int height, final int page, final int lastPage) {
        // Draws a scroll track of the given height: a frame 13 cap at each end and a black well
        // with white inner rails. A 10-px thumb sits inside the well.
        if (lastPage <= 0) {
            return;
        }
        // The track is height minus two cap heights and begins right below the top cap.
        final int width2 = Hud.uiSprites.getFrameWidth(13);
        final int trackHeight = height - (Hud.uiSprites.getFrameHeight(13) << 1);
        Hud.uiSprites.drawFrameWithAnchor(graphics, x, y, 13, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, x, y + height, 1073741837, 20);
        final int trackY = y + Hud.uiSprites.getFrameHeight(13);
        graphics.setColor(0);
        graphics.fillRect(x, trackY, width2, trackHeight);
        graphics.setColor(16777215);
        graphics.drawLine(x + 1, trackY, x + 1, trackY + trackHeight);
        graphics.drawLine(x + width2 - 2, trackY, x + width2 - 2, trackY + trackHeight);
        graphics.setColor(815770);
        graphics.fillRect(x + 2, trackY + page * (trackHeight - 10) / lastPage, width2 - 4, 10);
    }

    /**
     * Both arrays hold eight colours, giving the bar eight rows.
     */
    private static int[] darkBarColors;
    private static int[] lightBarColors;
    /**
     * Height in rows of one strip in backBuffer; drawClippedBackground tiles taller regions with
     * repeated strips.
     */
    private static int stripHeight;
    /**
     * Last fade and level used to fill backBuffer; loadResources refills only when either changes.
     */
    private static int cachedFade;
    private static int cachedLevel;
    /**
     * One strip of identical translucent pixels, filled by loadResources and drawn over the screen
     * to dim it.
     */
    private static int[] backBuffer;

    /**
     * Blends backBuffer over the region to dim it. The clip is set to the region first so nothing
     * is drawn outside it, then reset to the full screen at the end.
     */
    public static void drawClippedBackground(final Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        final int clipX = 0;
        final int clipY = 0;
        final int clipWidth = 240;
        // An empty or fully off-screen region draws nothing. A negative x or y is trimmed to 0 and
        // the width or height shrinks by the same amount.
        if (width > 0 && height > 0 && x + width > 0 && y + height > 0) {
            if (x < 0) {
                width += x;
                x = 0;
            }
            if (y < 0) {
                height += y;
                y = 0;
            }
            // For example, height 70 draws full strips at rows 0 and 30 and a 10-row strip at 60.
            if (height < Hud.stripHeight) {
                graphics.drawRGB(Hud.backBuffer, 0, clipWidth, x, y, width, height, true);
            } else {
                for (int i = 0; i < height; i += Hud.stripHeight) {
                    if (i + Hud.stripHeight > height) {
                        graphics.drawRGB(Hud.backBuffer, 0, clipWidth, x, y + i, width, height - i, true);
                    } else {
                        graphics.drawRGB(Hud.backBuffer, 0, clipWidth, x, y + i, width, Hud.stripHeight, true);
                    }
                }
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, 320);
    }

    /**
     * Only the winning side's name is highlighted and its score drawn with digit base 39; a tie
     * leaves both plain with base 29. The home name ends 12 px left of centre and the away name
     * starts 12 px right of it. Both scores are right-aligned 20 px either side of centre.
     */
    public static void drawMatchResult(final Graphics graphics, final int x, final int y, final int width, final int height, final int homeTeam, final int awayTeam, final int homeScore, final int awayScore, final boolean won) {
        drawHeaderBar(graphics, y, height);
        drawLabelText(graphics, homeTeam, x + width / 2 - 12, y + 12, 24, homeScore > awayScore);
        drawLabelText(graphics, awayTeam, x + width / 2 + 12, y + 12, 20, awayScore > homeScore);
        drawNumber(graphics, x + width / 2 - 20, y + 45, homeScore, (homeScore > awayScore) ? 39 : 29, false, false);
        drawNumber(graphics, x + width / 2 + 20, y + 45, awayScore, (awayScore > homeScore) ? 39 : 29, false, false);
        drawText(graphics, "\u63095\u952e\u8fd4\u56de", x + width / 2, y + height - 10, 33);
        // The extra line goes 20 px above the bottom prompt.
        if (won) {
            drawText(graphics, "\u6bd4\u8d5b\u80dc\u5229\uff0c\u83b7\u5f97 500\u7f8e\u5143\uff01", x + width / 2, y + height - 30, 33);
        }
    }

    public static int animFrame;

    /**
     * The icons swap sides while leagueMatch is set unless it is a home game. animFrame advances once
     * per call and holds on the last frame; nothing in this class rewinds it.
     */
    public static void drawVersusScreen(final Graphics graphics, final int homeTeam, final int awayTeam) {
        // Draws the match background and ground images from x = -240 plus a second copy of each
        // placed by drawRegion, then dims the whole screen before the icons.
        graphics.drawImage(MatchScene.bgImage, -240, 0, 0);
        graphics.drawRegion(MatchScene.bgImage, 0, 0, MatchScene.bgImage.getWidth(), MatchScene.bgImage.getHeight(), SpriteSet.ORIENTATION_TABLE[2][2], -240 + MatchScene.bgImage.getWidth(), 0, 0);
        graphics.drawImage(MatchScene.groundImage, -240, 320 - MatchScene.groundImage.getHeight(), 0);
        graphics.drawRegion(MatchScene.groundImage, 0, 0, MatchScene.groundImage.getWidth(), MatchScene.groundImage.getHeight(), SpriteSet.ORIENTATION_TABLE[2][2], -240 + MatchScene.groundImage.getWidth(), 320 - MatchScene.groundImage.getHeight(), 0);
        drawClippedBackground(graphics, 0, 0, 240, 320);
        // The home team takes the top-left slot at (20, 60) and the away team the bottom-right
        // slot at (220, 260), unless the sides are swapped.
        if (MatchController.getInstance().leagueMatch && !Career.getInstance().isHomeGame()) {
            drawTypeIcon(graphics, awayTeam, 20, 60, 20, 2);
            drawTypeIcon(graphics, homeTeam, 220, 260, 40, 2);
        } else {
            drawTypeIcon(graphics, homeTeam, 20, 60, 20, 2);
            drawTypeIcon(graphics, awayTeam, 220, 260, 40, 2);
        }
        if (Hud.animFrame < Hud.animations.getSequenceLength(0) - 1) {
            ++Hud.animFrame;
        }
        Hud.animations.draw(graphics, 120, 160, 0, Hud.animFrame, 0);
    }

    /**
     * Counts calls to drawChoiceList while pairs are shown; reset to 0 when it reports done.
     */
    private static int waitTicks;

    /**
     * assignments[i] is -1 for an empty slot, or an index into lineup for the second name of a
     * pair. Each shown pair takes two text lines. Returns true at once if nothing was shown;
     * otherwise it returns false for 50 calls, true on the 51st, and then restarts the count.
     */
    public static boolean drawChoiceList(final Graphics graphics, final int x, final int y, final int[] assignments, final int[] lineup) {
        // assignments is read for exactly five entries, so both arrays need at least five.
        int i;
        int shown;
        for (i = (shown = 0); i < 5; ++i) {
            if (assignments[i] != -1) {
                // Pair number s puts its first name at y + 2 * s * fontHeight and its second one
                // font height lower, each with a uiSprites frame 10 px below its top at x.
                drawText(graphics, GameData.getName(lineup[i]), x + 20, y + (Hud.fontHeight * shown << 1), 20);
                Hud.uiSprites.drawFrame(graphics, x, y + (Hud.fontHeight * shown << 1) + 10, 13);
                drawText(graphics, GameData.getName(lineup[assignments[i]]), x + 20, y + Hud.fontHeight * (1 + (shown << 1)), 20);
                Hud.uiSprites.drawFrame(graphics, x, y + Hud.fontHeight * (1 + (shown << 1)) + 10, 1073741837);
                ++shown;
            }
        }
        // With waitTicks at 50 a call returns true and resets it; with nothing shown it returns
        // true without counting.
        final boolean done = Hud.waitTicks >= 50 || shown <= 0;
        if (!done) {
            ++Hud.waitTicks;
        } else {
            Hud.waitTicks = 0;
        }
        return done;
    }

    static {
        // Runs after the first static block, so every table here is set before any method can run.
        Hud.animFrame = 0;
        Hud.waitTicks = 0;
        regionNames = new String[]{"\u592a\u5e73\u6d0b\u8d5b\u533a", "\u897f\u5357\u8d5b\u533a", "\u897f\u5317\u8d5b\u533a", "\u4e1c\u5357\u8d5b\u533a", "\u4e2d\u592e\u8d5b\u533a", "\u5927\u897f\u6d0b\u8d5b\u533a"};
        conferenceNames = new String[]{"\u4e1c\u90e8\u8054\u76df", "\u897f\u90e8\u8054\u76df"};
        // Five rows of ten values, matching the five groups and five slots of drawRatingRow.
        Hud.slotOffsets = new int[][]{{35, 15, 53, 15, 23, 29, 39, 36, 53, 27}, {25, 16, 39, 10, 21, 29, 51, 17, 48, 32}, {20, 17, 36, 10, 41, 24, 29, 40, 59, 25}, {34, 17, 48, 8, 18, 24, 35, 35, 56, 26}, {24, 20, 39, 11, 30, 36, 46, 29, 57, 21}};
        Hud.pointGroups = new int[][]{{2, 2, 1}, {1, 2, 2}, {2, 1, 2}, {2, 3}, {3, 2}};
        Hud.separator = " -";
        Hud.cursorPhase = 2;
        Hud.statLabels = new String[]{"\u653b\u51fb", "\u9632\u5fa1", "\u6574\u4f53"};
        Hud.textScrollOffset = 0;
        // Six glyph pairs for symbolSprites; drawStatGrid uses all six and drawStatPairs the first
        // five.
        Hud.statGlyphs = new int[][]{{182, 184}, {183, 184}, {176, 177}, {178, 179}, {180, 181}, {187, 188}};
        Hud.darkBarColors = new int[]{11909055, 11909055, 11909055, 9674142, 9674142, 6711923, 6711923, 11909055};
        Hud.lightBarColors = new int[]{16275791, 16275791, 16275791, 13511714, 13511714, 10753809, 10753809, 16275791};
        // With stripWidth 240, loadResources allocates 240 * 30 = 7200 pixels.
        Hud.stripHeight = 30;
    }
}
