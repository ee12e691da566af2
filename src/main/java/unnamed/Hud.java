package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers for a 240x320 screen. All state is static, and the frame counters advance
 * once per draw call, so animation speed follows how often the caller paints. loadResources must
 * run before any drawing. loadMenuSprites must also run before anything that uses type icons or
 * the versus animation.
 */
public final class Hud {
    private static Font font;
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

    public static int accentColor;
    public static int whiteColor;

    private static Animation animations;

    public static String[] choiceLabels;

    private static final int[][] buttonFrames;


    private static int frameTick;


    private static String[] modeLabels;

    static {


        charWidth = (font = Font.getFont(0, 0, 8)).charWidth('\u7bee');
        fontHeight = font.getHeight();
        accentColor = 15336981;
        whiteColor = 16777215;

        choiceLabels = new String[]{"\u662f", "\u5426"};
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
     * Loads screen images and sprite sets. If an image fails to load, the stack trace is printed
     * and that image stays null. A later drawImage of it then throws NullPointerException.
     */
    public static void loadResources() {
        try {
            if (false) {
                throw new IOException();
            }

            Hud.backgroundImage = ResourceLoader2.loadImage("/res/cg.bin", 0);
        } catch (IOException ex) {
            final IOException ex2 = ex;
            ex.printStackTrace();
        }


        try {
            if (false) {
                throw new IOException();
            }

            Hud.cornerImage = ResourceLoader2.loadImage("/res/cg.bin", 1);
            Hud.overlayImage = ResourceLoader2.loadImage("/res/cg.bin", 2);
        } catch (IOException ex3) {
            final IOException ex4 = ex3;
            ex3.printStackTrace();
        }

        Hud.letterSprites = SpriteSet.load("/res/spt.bin", 46, 1);
        Hud.badgeSprites = SpriteSet.load("/res/spt.bin", 39, 1);
        Hud.statusSprites = SpriteSet.load("/res/spt.bin", 49, 1);
        Hud.symbolSprites = SpriteSet.load("/res/spt.bin", 36, 1);
        Hud.uiSprites = SpriteSet.load("/res/spt.bin", 34, 1);
        Hud.digitSprites = SpriteSet.load("/res/spt.bin", 37, 1);
        // Overlay opacity percentage for the strip buffer.
        final int n4 = 70;
        final int n5 = 0;


        final int n6 = 240;




        // The strip buffer is allocated only once, with 240 * 30 = 7200 pixels. stripHeight is
        // already 30 here because both static blocks have run before any method call.
        if (Hud.backBuffer == null || Hud.backBuffer.length < 1) {
            Hud.backBuffer = new int[n6 * Hud.stripHeight];
        }

        // cachedFade and cachedLevel start at 0, so the first call always fills the buffer. Later
        // calls with the same settings skip the refill. Worked value: 70 * 261120 / 100 = 182784,
        // and >> 10 gives 178, so every pixel gets alpha 178 of 255.
        if (Hud.cachedFade != n5 || Hud.cachedLevel != n4) {
            Hud.cachedFade = n5;
            Hud.cachedLevel = n4;
            // black pixel whose alpha is the given percentage of full opacity
            final int n11 = 0 | n4 * 261120 / 100 >> 10 << 24;
            if (Hud.backBuffer[0] != n11) {
                for (int i = 0; i < Hud.backBuffer.length; ++i) {
                    Hud.backBuffer[i] = n11;
                }
            }
        }
        Hud.rankSprites = SpriteSet.load("/res/spt.bin", 38, 1);
    }

    /**
     * Type icons (drawTypeIcon mode 2) and the versus animation exist only after this call.
     */
    public static void loadMenuSprites() {
        Hud.typeSprites = SpriteSet.load("/res/spt.bin", 35, 1);
        Hud.animations = Animation.load("/res/ani.bin", 42, 1);
        SpriteSet.load("/res/spt.bin", 52, 1);
    }

    /**
     * n and n2 index buttonFrames (0..4), and -1 hides that side. The right side places frame [0]
     * left of [1] so both sides read the same way.
     */
    public static void drawActionButtons(final Graphics graphics, final int n, final int n2) {
        if (n != -1) {
            Hud.uiSprites.drawFrame(graphics, 0, 320, 1073741828);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 4, 317, Hud.buttonFrames[n][0], 36);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 22, 317, Hud.buttonFrames[n][1], 36);
        }
        if (n2 != -1) {
            Hud.uiSprites.drawFrame(graphics, 240, 320, -1073741820);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 236, 317, Hud.buttonFrames[n2][1], 40);
            Hud.symbolSprites.drawFrameWithAnchor(graphics, 218, 317, Hud.buttonFrames[n2][0], 40);
        }
    }

    public static void drawTitleScreen(final Graphics graphics) {
        graphics.drawImage(Hud.backgroundImage, 0, 0, 20);
        Hud.uiSprites.drawFrame(graphics, (240 - Hud.uiSprites.getWidth2(0)) / 2, 0, 0);
    }

    public static void drawIntroScreen(final Graphics graphics) {
        drawClippedBackground(graphics, 0, 0, 240, 320);
        graphics.drawImage(Hud.overlayImage, Hud.uiSprites.getWidth2(30), 0, 20);
        Hud.uiSprites.drawFrame(graphics, 1, 1, 30);
    }

    /**
     * frameTick is shared by every call and cycles 1, 2, 0. Two arrows drawn in the same paint
     * therefore get different offsets. Frame 11, in either encoded form, bobs upward by the tick;
     * every other frame bobs right.
     */
    public static void drawBlinkSprite(final Graphics graphics, final int n, int n2, int n3, final int n4) {
        if (++Hud.frameTick > 2) {
            Hud.frameTick = 0;
        }
        if (n == 11 || n == 1073741835) {
            n3 -= Hud.frameTick;
        } else {
            n2 += Hud.frameTick;
        }
        Hud.uiSprites.drawFrameWithAnchor(graphics, n2, n3, n, n4);
    }

    public static void drawScreenFrame(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(Hud.backgroundImage, 0, 0, 20);
        graphics.drawImage(Hud.cornerImage, 240, 320, 40);
        Hud.uiSprites.drawFrame(graphics, 1, 1, 30);
        graphics.drawImage(Hud.overlayImage, Hud.uiSprites.getWidth2(30), 0, 20);
    }

    /**
     * When b is false the two sides swap. n7 == 0 highlights the first option; any other value
     * highlights the second.
     */
    public static void drawMatchModeMenu(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final boolean b, final int n7) {
        int n8 = n5;
        int n9 = n6;
        if (!b) {
            n8 = n6;
            n9 = n5;
        }
        drawTypeIcon(graphics, n8, n + n3 / 4, n2 + 20, 17, 2);
        drawTypeIcon(graphics, n9, n + n3 * 3 / 4, n2 + 20, 17, 2);
        drawLabelText(graphics, n8, n + n3 / 4, n2 + 20, 33, false);
        drawLabelText(graphics, n9, n + n3 * 3 / 4, n2 + 20, 33, false);
        drawText(graphics, Hud.modeLabels[0], n + n3 / 2, n2 + n4 / 2 + 5, 17);
        if (n7 == 0) {
            drawOutlinedText(graphics, Hud.modeLabels[1], n + n3 / 2, n2 + n4 / 2 + Hud.fontHeight + 5, 17, Hud.whiteColor, Hud.accentColor);
            drawText(graphics, Hud.modeLabels[2], n + n3 / 2, n2 + n4 / 2 + (Hud.fontHeight << 1) + 5, 17);
        } else {
            drawText(graphics, Hud.modeLabels[1], n + n3 / 2, n2 + n4 / 2 + Hud.fontHeight + 5, 17);
            drawOutlinedText(graphics, Hud.modeLabels[2], n + n3 / 2, n2 + n4 / 2 + (Hud.fontHeight << 1) + 5, 17, Hud.whiteColor, Hud.accentColor);
        }
    }

    /**
     * n5 must be nonzero. The frame goes 0..5 and reaches 5 only when n4 == n5. Example: 50 of 100
     * gives x = 83 and frame 2.
     */
    public static void drawProgressBar(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        Animation.getAnimation(43).draw(graphics, n4 * 207 / n5 - 20, 213, n4 * 5 / n5, 0, 0);
    }

    private static int[][] slotOffsets;
    private static int[][] pointGroups;
    private static String separator;
    private static int cursorPhase;

    /**
     * pointGroups[n3] is joined with the separator after every value but the last; {2, 3} draws "2
     * -" and "3". slotOffsets[n3] holds five x, y pairs, and slot n4 uses frame 21 while the
     * others use 20.
     */
    public static void drawRatingRow(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        Hud.uiSprites.drawFrameWithAnchor(graphics, 145, n2, 19, 36);
        drawBlinkSprite(graphics, 12, 145, n2 - Hud.uiSprites.getHeight2(19) / 2, 10);
        drawBlinkSprite(graphics, -2147483636, 145 + Hud.uiSprites.getWidth2(19) + 10, n2 - Hud.uiSprites.getHeight2(19) / 2, 6);
        for (int i = 0; i < Hud.pointGroups[n3].length; ++i) {
            drawText(graphics, new StringBuffer().append(Hud.pointGroups[n3][i]).append((i == Hud.pointGroups[n3].length - 1) ? "" : Hud.separator).toString(), 145 + i * 22 + 15, n2 - 5, 20);
        }
        for (int j = n2 - Hud.uiSprites.getHeight2(19), k = 0; k < 5; ++k) {
            if (k == n4) {
                Hud.uiSprites.drawFrameWithAnchor(graphics, 145 + Hud.slotOffsets[n3][k << 1] - 4, j + Hud.slotOffsets[n3][(k << 1) + 1], 21, 36);
            } else {
                Hud.uiSprites.drawFrameWithAnchor(graphics, 145 + Hud.slotOffsets[n3][k << 1] - 4, j + Hud.slotOffsets[n3][(k << 1) + 1], 20, 36);
            }
        }
    }

    /**
     * b selects palettes[n]; otherwise palettes[n + 31] is used.
     */
    public static void drawLabelText(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final boolean b) {
        drawSpriteText(graphics, GameData.palettes[(b ? n : (n + 31))], n2, n3, n4);
    }

    public static void drawGlyphRow(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final boolean b) {
        for (int i = 0, n5 = n2; i < GameData.palettes[n].length; ++i) {
            // Value 207 maps to frame 67. Other values map to value - 58, and glyphs are spaced 12
            // px apart.
            if (GameData.palettes[n][i] == 207) {
                Hud.letterSprites.drawFrameWithAnchor(graphics, n5, n3, 67, 20);
            } else {
                Hud.letterSprites.drawFrameWithAnchor(graphics, n5, n3, GameData.palettes[n][i] - 58, 20);
            }
            n5 += 12;
        }
    }

    /**
     * n5 picks the set: 0 badge, 1 rank, 2 type, 3 status. Any other value draws nothing.
     */
    public static void drawTypeIcon(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        switch (n5) {
            case 0: {
                Hud.badgeSprites.drawFrameWithAnchor(graphics, n2, n3, GameData.kinds[n], n4);
                break;
            }
            case 1: {
                Hud.rankSprites.drawFrameWithAnchor(graphics, n2, n3, GameData.kinds[n], n4);
                break;
            }
            case 2: {
                Hud.typeSprites.drawFrameWithAnchor(graphics, n2, n3, GameData.kinds[n], n4);
                break;
            }
            case 3: {
                Hud.statusSprites.drawFrameWithAnchor(graphics, n2, n3, GameData.kinds[n], n4);
                break;
            }
        }
    }

    public static final String[] regionNames;
    public static final String[] conferenceNames;
    private static String[] statLabels;

    public static void drawPlayerCard(final Graphics graphics, final int n, final int n2, final int[] array, final int[] array2, final int n3, final int n4) {
        final int width2 = Hud.rankSprites.getWidth2(GameData.kinds[n4]);
        final int height2 = Hud.rankSprites.getHeight2(GameData.kinds[n4]);
        drawTypeIcon(graphics, n4, 59, 45, 20, 1);
        drawLabelText(graphics, n4, width2 + 59, 55, 20, false);
        final int n5 = height2 + 45;
        drawPanel(graphics, 73, n5, 100, false);
        drawSpriteText(graphics, array2, 120, n5 + 2, 17);
        for (int i = n5 + 40, j = 0; j < array.length; ++j) {
            Hud.uiSprites.drawFrame(graphics, 29 + 60 * (j % 3), i + 55 * (j / 3), array[j]);
            if (n3 == j) {
                // cursorPhase is shared with drawBlinkCursor. A value left above 5 by that method
                // is wrapped back to 3 on the next increment here.
                final int x = 29 + 60 * (j % 3);
                final int y = i + 55 * (j / 3);
                final int w = Hud.uiSprites.getWidth2(array[j]);
                final int h = Hud.uiSprites.getHeight2(array[j]);
                // corner brackets pulse outward between 3 and 5 pixels
                if (++Hud.cursorPhase > 5) {
                    Hud.cursorPhase = 3;
                }
                Hud.uiSprites.drawFrameWithAnchor(graphics, x - Hud.cursorPhase, y - Hud.cursorPhase, 16, 20);
                Hud.uiSprites.drawFrameWithAnchor(graphics, x + w + Hud.cursorPhase, y - Hud.cursorPhase, -2147483632, 20);
                Hud.uiSprites.drawFrameWithAnchor(graphics, x - Hud.cursorPhase, y + h + Hud.cursorPhase, 1073741840, 20);
                Hud.uiSprites.drawFrameWithAnchor(graphics, x + w + Hud.cursorPhase, y + h + Hud.cursorPhase, -1073741808, 20);
            }
        }
    }

    /**
     * Cells are 31 px on a 7-column grid, starting at column 3, row 2. The row stops advancing at
     * 4. Numbers are shown 1-based. array2 and array3 must cover every index from n4 to n5.
     */
    public static void drawSquadGrid(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int[] array, final int[] array2, final boolean[] array3) {
        int i = 2;
        int n7 = 3;
        int n8;
        for (n8 = n4; n8 <= n5; ++n8) {
            if (array == null || n8 >= array.length || array[n8] == -1) {
                Hud.uiSprites.drawFrame(graphics, n + n7 * 31, n2 + i * 31, 17);
            } else if (array3[n8]) {
                Hud.uiSprites.drawFrame(graphics, n + n7 * 31, n2 + i * 31, 18);
            } else {
                Hud.uiSprites.drawFrame(graphics, n + n7 * 31, n2 + i * 31, 31);
            }
            if (array != null && n8 < array.length && array[n8] != -1) {
                Hud.badgeSprites.drawFrame(graphics, n + n7 * 31, n2 + i * 31, GameData.kinds[array[n8]]);
            }
            if (array2[n8] == 1) {
                Hud.uiSprites.drawFrameWithAnchor(graphics, n + n7 * 31 + Hud.uiSprites.getWidth2(17), n2 + i * 31, 35, 24);
            } else if (array2[n8] == 2) {
                Hud.uiSprites.drawFrameWithAnchor(graphics, n + n7 * 31 + Hud.uiSprites.getWidth2(17), n2 + i * 31, 36, 24);
            }
            drawNumber(graphics, n + n7 * 31 + 3, n2 + i * 31 + 4, n8 + 1, 29, false, true);
            if (n8 == n6) {
                drawBlinkCursor(graphics, n + n7 * 31, n2 + i * 31, Hud.uiSprites.getWidth2(31), Hud.uiSprites.getHeight2(31));
            }
            if (n7 < 6) {
                ++n7;
            } else {
                n7 = 0;
                if (i < 4) {
                    ++i;
                }
            }
        }
    }

    /**
     * Draws items 0..n6 inclusive, starting at column n4, row n5. array2 may be null or shorter
     * than the item count.
     */
    public static void drawSquadGridPaged(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int[] array, final int[] array2, final boolean[] array3) {
        int n8 = n4;
        int n9 = n5;
        for (int i = 0; i <= n6; ++i) {
            if (array == null || i >= array.length || array[i] == -1) {
                Hud.uiSprites.drawFrame(graphics, n + n8 * 31, n2 + n9 * 31, 17);
            } else {
                if (array3[i]) {
                    Hud.uiSprites.drawFrame(graphics, n + n8 * 31, n2 + n9 * 31, 18);
                } else {
                    Hud.uiSprites.drawFrame(graphics, n + n8 * 31, n2 + n9 * 31, 31);
                }
                Hud.badgeSprites.drawFrame(graphics, n + n8 * 31, n2 + n9 * 31, GameData.kinds[array[i]]);
            }
            if (array2 != null && i < array2.length) {
                if (array2[i] == 1) {
                    Hud.uiSprites.drawFrameWithAnchor(graphics, n + n8 * 31 + Hud.uiSprites.getWidth2(17), n2 + n9 * 31, 35, 24);
                } else if (array2[i] == 2) {
                    Hud.uiSprites.drawFrameWithAnchor(graphics, n + n8 * 31 + Hud.uiSprites.getWidth2(17), n2 + n9 * 31, 36, 24);
                }
            }
            drawNumber(graphics, n + n8 * 31 + 3, n2 + n9 * 31 + 4, i + 1, 29, false, true);
            if (i == n7) {
                drawBlinkCursor(graphics, n + n8 * 31, n2 + n9 * 31, Hud.uiSprites.getWidth2(31), Hud.uiSprites.getHeight2(31));
            }
            if (n8 < 6) {
                ++n8;
            } else {
                n8 = 0;
                if (n9 <= 4) {
                    ++n9;
                }
            }
        }
    }

    /**
     * Corner brackets blink using the same cursorPhase as drawPlayerCard. The phase runs 0..12,
     * and the brackets show only while phase / 3 is odd, i.e. at 3-5 and 9-11, which is 6 of every
     * 13 calls.
     */
    private static void drawBlinkCursor(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        Hud.cursorPhase++;
        if (Hud.cursorPhase > 12) {
            Hud.cursorPhase = 0;
        }
        if (Hud.cursorPhase / 3 % 2 == 0) {
            return;
        }
        Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2, 16, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, n + n3, n2, -2147483632, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2 + n4, 1073741840, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, n + n3, n2 + n4, -1073741808, 20);
    }

    /**
     * Rows are spaced n3 / (count + 2), starting 40 px below n2. array3[i] picks the current value
     * for option i.
     */
    public static void drawOptionList(final Graphics graphics, final int n, final int n2, final int n3, final String[] array, final String[][] array2, final int[] array3, final int n4) {
        final int n5 = n2 + 40;
        final int n6 = n3 / (array.length + 2);
        for (int i = 0; i < array.length; ++i) {
            if (i == n4) {
                drawOutlinedText(graphics, array[i], n + 20, n5 + i * n6, 20, 16777215, Hud.accentColor);
                drawOutlinedText(graphics, array2[i][array3[i]], 180, n5 + i * n6, 17, 16777215, Hud.accentColor);
                drawBlinkSprite(graphics, 12, 135, n5 + i * n6 + 12, 6);
                drawBlinkSprite(graphics, -2147483636, 220, n5 + i * n6 + 12, 6);
            } else {
                drawText(graphics, array2[i][array3[i]], 180, n5 + i * n6, 17);
                drawText(graphics, array[i], n + 20, n5 + i * n6, 20);
            }
        }
    }

    public static void drawPlayerDetail(final Graphics graphics, final int n, final int n2, final int n3, final boolean b, final String s) {
        final byte b2 = GameData.kinds[n3];
        Hud.rankSprites.drawFrameWithAnchor(graphics, n + 45, n2 + 30, b2, 17);
        drawLabelText(graphics, n3, n + 45, n2 + Hud.rankSprites.getHeight2(b2) + 30, 17, b);
        if (b) {
            drawOutlinedText(graphics, s, n + 45, n2 + 2, 17, 16777215, Hud.accentColor);
            drawBlinkSprite(graphics, 12, n + 2, n2 + 60, 6);
            drawBlinkSprite(graphics, -2147483636, n + 87, n2 + 60, 6);
        } else {
            drawText(graphics, s, n + 45, n2 + 2, 17);
        }
        Hud.uiSprites.drawFrame(graphics, n + 90, n2 + 2, 29);
        for (int i = 0; i < 3; ++i) {
            drawText(graphics, Hud.statLabels[i], n + 110, n2 + Hud.uiSprites.getHeight2(29) / 3 * i + 7, 20);
            drawBarSegments(graphics, n + (Hud.charWidth << 1) + 115, n2 + Hud.uiSprites.getHeight2(29) / 3 * i + 12, 60, GameData.getTeamInfo(n3)[i], 110);
        }
    }

    public static void drawTeamInfo(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        final int height2 = Hud.rankSprites.getHeight2(GameData.kinds[n5]);
        // Five teams share a region, so team 12 is in region 2. The six names allow teams 0..29.
        drawText(graphics, Hud.regionNames[n5 / 5], n + n3 / 2, n2, 17);
        drawTypeIcon(graphics, n5, n + n3 / 2, n2 + 30, 17, 1);
        drawLabelText(graphics, n5, n + n3 / 2, n2 + 30 + height2, 17, false);
        drawBlinkSprite(graphics, 12, n + 30, n2 + 30 + 20, 6);
        drawBlinkSprite(graphics, -2147483636, n + n3 - 30, n2 + 30 + 20, 6);
        final int n6 = n2 + 30 + 20 + (height2 + 18);
        Hud.uiSprites.drawFrame(graphics, n + (n3 - Hud.uiSprites.getWidth2(29)) / 2, n6, 29);
        for (int i = 0; i < 3; ++i) {
            drawText(graphics, Hud.statLabels[i], n + (n3 - Hud.uiSprites.getWidth2(29)) / 2 + 15, n6 + Hud.uiSprites.getHeight2(29) / 3 * i + 5, 20);
            drawBarSegments(graphics, n + (n3 - Hud.uiSprites.getWidth2(29)) / 2 + 65, n6 + Hud.uiSprites.getHeight2(29) / 3 * i + 12, 60, GameData.getTeamInfo(n5)[i], 110);
        }
    }

    public static void drawTeamHeader(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        drawText(graphics, Hud.regionNames[n4 / 5], n + n3 / 2, n2 + 5, 17);
        drawTypeIcon(graphics, n4, n + n3 / 2, n2 + 30, 17, 1);
        drawBlinkSprite(graphics, 12, n + 30, n2 + 30 + 20, 6);
        drawBlinkSprite(graphics, -2147483636, n + n3 - 30, n2 + 30 + 20, 6);
    }

    /**
     * Every glyph is spaced by the width of the first glyph, so array must be non-empty. Anchor 24
     * right-aligns and 17 centres. Anchors 40 and 33 also shift up by the glyph width.
     * Example: 4 glyphs 8 wide, centred at 120, start at 104.
     */
    public static void drawSpriteText(final Graphics graphics, final int[] array, int n, int n2, final int n3) {
        final int width2 = Hud.symbolSprites.getWidth2(array[0]);
        if (n3 == 24) {
            n -= array.length * width2;
        } else if (n3 == 17) {
            n -= array.length * width2 / 2;
        } else if (n3 == 40) {
            n -= array.length * width2;
            n2 -= width2;
        } else if (n3 == 33) {
            n2 -= width2;
            n -= array.length * width2 / 2;
        }
        for (int i = 0; i < array.length; ++i) {
            Hud.symbolSprites.drawFrameWithAnchor(graphics, n, n2, array[i], 20);
            n += width2;
        }
    }

    public static void drawPanelWithText(final Graphics graphics, final int[] array, final int n, final int n2, final int n3, final boolean b) {
        drawPanel(graphics, n, n2, n3, b);
        drawSpriteText(graphics, array, n + n3 / 2 - 5, n2 + 3, 17);
    }

    /**
     * b picks tile 2 with right cap 9; otherwise tile 3 with cap 8. Tiles repeat while the next
     * one ends before n3. Example: 10-px tiles with n3 = 100 give 9 tiles covering 0..89. The caps
     * are drawn last so they cover the ends.
     */
    public static void drawPanel(final Graphics graphics, final int n, final int n2, final int n3, final boolean b) {
        int n4;
        int n5;
        if (b) {
            n4 = 2;
            n5 = 9;
        } else {
            n4 = 3;
            n5 = 8;
        }
        final int width2 = Hud.uiSprites.getWidth2(n4);
        int n6;
        for (n6 = 0; width2 * (n6 + 1) < n3; ++n6) {
            Hud.uiSprites.drawFrameWithAnchor(graphics, n + width2 * n6, n2, n4, 20);
        }
        Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2, 10, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, n + n3 - 1, n2, n5, 24);
    }

    public static final void drawText(final Graphics graphics, final String s, final int n, final int n2, final int n3) {
        drawOutlinedText(graphics, s, n, n2, n3, 0, 16777215);
    }

    public static final void drawHighlightText(final Graphics graphics, final String s, final int n, final int n2, final int n3) {
        drawOutlinedText(graphics, s, n, n2, n3, Hud.accentColor, 16777215);
    }

    /**
     * The eight one-pixel neighbours are drawn in n4 first and the centre in n5 last, so the fill
     * sits on top of the outline. The graphics colour is left set to n5.
     */
    public static final void drawOutlinedText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        graphics.setColor(n4);
        graphics.drawString(s, n, n2 - 1, n3);
        graphics.drawString(s, n - 1, n2 - 1, n3);
        graphics.drawString(s, n - 1, n2, n3);
        graphics.drawString(s, n - 1, n2 + 1, n3);
        graphics.drawString(s, n, n2 + 1, n3);
        graphics.drawString(s, n + 1, n2 + 1, n3);
        graphics.drawString(s, n + 1, n2, n3);
        graphics.drawString(s, n + 1, n2 - 1, n3);
        graphics.setColor(n5);
        graphics.drawString(s, n, n2, n3);
    }

    public static int textScrollOffset;
    private static int[][] positionOffsets;

    /**
     * Scrolls only when the text is wider than the box, judged by the character count times the
     * width of one wide glyph. The offset moves 2 px per call until it reaches n3 - 30, then
     * restarts at -40 so the text re-enters from the right. The shared offset carries over when
     * the string changes.
     */
    public static void drawScrollingText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        graphics.setClip(n, n2, n3, Hud.fontHeight);
        if (n3 < s.length() * Hud.charWidth) {
            if (Hud.textScrollOffset < n3 - 30) {
                ++Hud.textScrollOffset;
                ++Hud.textScrollOffset;
            } else {
                Hud.textScrollOffset = -40;
            }
        } else {
            Hud.textScrollOffset = 0;
        }
        drawOutlinedText(graphics, s, n - Hud.textScrollOffset, n2, 20, n5, n6);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Draws 6-px black bands at the top and bottom, each with a 2-px white line 2 px inside.
     */
    public static void drawHeaderBar(final Graphics graphics, final int n, final int n2) {
        drawClippedBackground(graphics, 0, n, 240, n2);
        graphics.setColor(0);
        graphics.fillRect(0, n, 240, 6);
        graphics.fillRect(0, n + n2 - 6, 240, 6);
        graphics.setColor(16777215);
        graphics.fillRect(0, n + 2, 240, 2);
        graphics.fillRect(0, n + n2 - 4, 240, 2);
    }

    /**
     * Five entries are laid out in two columns: x 0 or 67, y 0, 24 or 48. With a baseline in
     * array2, a changed value is drawn with digit base 19 if it fell below the baseline and 39 if
     * it rose.
     */
    public static void drawStatPairs(final Graphics graphics, int n, int n2, final int n3, final int n4, final int[] array, final int[] array2) {
        n2 += 3;
        n += 3;
        for (int i = 0; i < 5; ++i) {
            final int n5 = i % 2 * 135 / 2;
            final int n6 = i / 2 * 72 / 3;
            if (array2 != null) {
                drawSpriteText(graphics, Hud.positionOffsets[i], n + n5, n2 + n6, 20);
                drawNumber(graphics, n + n5 + 28, n2 + n6 + 2, array2[i], 29, false, true);
                if (array2[i] == array[i]) {
                    drawNumber(graphics, n + n5 + 48, n2 + n6 + 2, array[i], 29, false, true);
                } else {
                    drawNumber(graphics, n + n5 + 48, n2 + n6 + 2, array[i], (array2[i] > array[i]) ? 19 : 39, false, true);
                }
            } else {
                drawSpriteText(graphics, Hud.positionOffsets[i], n + n5, n2 + n6, 20);
                drawNumber(graphics, n + n5 + 28, n2 + n6 + 2, array[i], 29, false, true);
            }
        }
    }

    public static void drawStatGrid(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int[] array) {
        for (int i = 0; i < 6; ++i) {
            final int n5 = i % 2 * n3 / 2;
            final int n6 = i / 2 * n4 / 3;
            drawSpriteText(graphics, Hud.positionOffsets[i], n + n5, n2 + n6, 20);
            drawNumber(graphics, n + n5 + 48, n2 + n6, array[i], 29, false, true);
        }
    }

    /**
     * Zero uses frame 34 set 5 px lower; positive values use frame 6 and negative values frame 5.
     */
    public static void drawArrowIcon(final Graphics graphics, final int n, final int n2, final int n3) {
        if (n3 == 0) {
            Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2 + 5, 34, 20);
        } else if (n3 > 0) {
            Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2, 6, 20);
        } else {
            Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2, 5, 20);
        }
    }

    /**
     * 0, 1000 and -1 have dedicated frames. Any other value shows a leading 0, a mark frame (60)
     * set 8 px lower, and its three lowest digits. Example: 275, width 8, x = 100 draws 5 at 132,
     * 7 at 124, 2 at 116, the mark at 112 and 0 at 104, and returns 64.
     */
    public static int drawSignedNumber(final Graphics graphics, int n, final int n2, final int n3, int n4, final int n5) {
        int i = 0;
        final int n6;
        final int n7 = (n6 = Hud.digitSprites.getWidth2(29)) * 5;
        if (n4 == 0) {
            Hud.digitSprites.drawFrame(graphics, n + 20, n2, 29);
        } else if (n4 == 1000) {
            Hud.digitSprites.drawFrame(graphics, n + 20, n2, 30);
        } else if (n4 == -1) {
            Hud.uiSprites.drawFrame(graphics, n + 20, n2 + 5, 34);
        } else {
            for (int j = 0; j < 3; ++j) {
                i = n4 % 10;
                n4 /= 10;
                n -= n6;
                Hud.digitSprites.drawFrame(graphics, n + n7, n2, i + 29);
            }
            n -= n6 / 2;
            Hud.digitSprites.drawFrame(graphics, n + n7, n2 + 8, 60);
            n -= n6;
            Hud.digitSprites.drawFrame(graphics, n + n7, n2, 29);
        }
        return n;
    }

    /**
     * Always draws exactly two digits, so 7 shows as 07 and only the last two digits of larger
     * values appear. Negative values show 00.
     */
    public static void drawTwoDigitNumber(final Graphics graphics, int n, final int n2, int n3) {
        int n4 = 0;
        final int width2 = Hud.digitSprites.getWidth2(49);
        if (n3 < 0) {
            n3 = 0;
        }
        for (int i = 1; i >= 0; --i) {
            n4 = n3 % 10;
            n3 /= 10;
            Hud.digitSprites.drawFrame(graphics, n + width2 * i, n2, n4 + 49);
        }
    }

    /**
     * n4 is the frame of digit 0, and digit d uses frame n4 + d. Negative values are drawn as 0,
     * and at most 8 digits are drawn. With b2 the number is left-aligned at n; otherwise it ends
     * at n. Example: 275, digit width 8, n = 100 and b2 draws 2, 7, 5 at 100, 108 and 116, and
     * returns 76.
     */
    public static int drawNumber(final Graphics graphics, int n, final int n2, int n3, final int n4, final boolean b, final boolean b2) {
        final int width2 = Hud.digitSprites.getWidth2(n4);
        int n7 = 0;
        if (n3 < 0) {
            n3 = 0;
        }
        // Sets n7 to the digit count minus one, e.g. 2 for 275. This shifts the right-to-left
        // drawing so the first digit lands at the original n.
        if (b2) {
            for (int n8 = n3, i = 0; i < 8; ++i) {
                n8 /= 10;
                if (n8 == 0) {
                    n7 = i;
                    break;
                }
            }
        }
        for (int n9 = 0; n9 < 8; ++n9) {
            final int j = n3 % 10;
            n3 /= 10;
            n -= width2;
            if (b2) {
                Hud.digitSprites.drawFrame(graphics, n + width2 * (n7 + 1), n2, n4 + j);
            } else {
                Hud.digitSprites.drawFrame(graphics, n, n2, n4 + j);
            }
            if (n3 == 0) {
                break;
            }
        }
        return n;
    }

    /**
     * Fills n4 out of 110 across 60 px, e.g. 55 gives 30 px. There is one pixel row per colour
     * entry, so darkBarColors must be at least as long as lightBarColors.
     */
    private static void drawBarSegments(final Graphics graphics, final int n, int n2, final int n3, final int n4, final int n5) {
        final int n6 = n4 * 60 / 110;
        graphics.setColor(0);
        graphics.fillRect(n - 1, n2, 63, 6);
        graphics.drawLine(n, n2 - 1, n + 60, n2 - 1);
        graphics.drawLine(n, n2 + 6, n + 60, n2 + 6);
        for (int i = 0; i < Hud.lightBarColors.length; ++i, ++n2) {
            // The first and last rows start 1 px further in than the others. A full value uses the
            // whole row instead of running 1 px past n6.
            if (i == 0 || i == Hud.lightBarColors.length - 1) {
                graphics.setColor(Hud.darkBarColors[i]);
                graphics.drawLine(n + n6, n2, n + 60 - 1, n2);
                graphics.setColor(Hud.lightBarColors[i]);
                if (n6 == 60) {
                    graphics.drawLine(n + 1, n2, n + 60 - 1, n2);
                } else {
                    graphics.drawLine(n + 1, n2, n + n6 + 1, n2);
                }
            } else {
                graphics.setColor(Hud.darkBarColors[i]);
                graphics.drawLine(n + n6, n2, n + 60, n2);
                graphics.setColor(Hud.lightBarColors[i]);
                graphics.drawLine(n, n2, n + n6, n2);
            }
        }
    }

    /**
     * n4 is the position within a range of n5. The early return avoids dividing by zero. Example:
     * a track 84 px tall with n4 = 5 and n5 = 10 puts the 10-px thumb 5 * 74 / 10 = 37 px down; n4
     * == n5 puts it at the bottom.
     */
    public static void drawVerticalGauge(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        if (n5 <= 0) {
            return;
        }
        final int width2 = Hud.uiSprites.getWidth2(13);
        final int n6 = n3 - (Hud.uiSprites.getHeight2(13) << 1);
        Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2, 13, 20);
        Hud.uiSprites.drawFrameWithAnchor(graphics, n, n2 + n3, 1073741837, 20);
        final int n7 = n2 + Hud.uiSprites.getHeight2(13);
        graphics.setColor(0);
        graphics.fillRect(n, n7, width2, n6);
        graphics.setColor(16777215);
        graphics.drawLine(n + 1, n7, n + 1, n7 + n6);
        graphics.drawLine(n + width2 - 2, n7, n + width2 - 2, n7 + n6);
        graphics.setColor(815770);
        graphics.fillRect(n + 2, n7 + n4 * (n6 - 10) / n5, width2 - 4, 10);
    }

    private static int[] darkBarColors;
    private static int[] lightBarColors;
    private static int stripHeight;
    private static int cachedFade;
    private static int cachedLevel;
    private static int[] backBuffer;

    /**
     * Darkens a rectangle with the translucent black strip in backBuffer. The buffer holds only
     * stripHeight (30) rows of 240 pixels, so taller areas are drawn strip by strip and the width
     * must not exceed 240. Example: a height of 320 draws ten full strips at 0..270 and a 20-row
     * strip at 300. This needs loadResources first, because backBuffer is null until then.
     */
    public static void drawClippedBackground(final Graphics graphics, int n, int n2, int n3, int n4) {
        graphics.setClip(n, n2, n3, n4);
        final int clipX = 0;
        final int clipY = 0;
        final int clipWidth = 240;
        // Empty or fully off-screen rectangles draw nothing. Negative origins are trimmed so
        // drawRGB never starts left of or above 0.
        if (n3 > 0 && n4 > 0 && n + n3 > 0 && n2 + n4 > 0) {
            if (n < 0) {
                n3 += n;
                n = 0;
            }
            if (n2 < 0) {
                n4 += n2;
                n2 = 0;
            }
            if (n4 < Hud.stripHeight) {
                graphics.drawRGB(Hud.backBuffer, 0, clipWidth, n, n2, n3, n4, true);
            } else {
                for (int i = 0; i < n4; i += Hud.stripHeight) {
                    if (i + Hud.stripHeight > n4) {
                        graphics.drawRGB(Hud.backBuffer, 0, clipWidth, n, n2 + i, n3, n4 - i, true);
                    } else {
                        graphics.drawRGB(Hud.backBuffer, 0, clipWidth, n, n2 + i, n3, Hud.stripHeight, true);
                    }
                }
            }
        }
        // The clip is reset to the whole screen, not to whatever clip the caller had set.
        graphics.setClip(clipX, clipY, clipWidth, 320);
    }

    /**
     * The higher score gets palette n and digit base 39, so a tie highlights neither side.
     */
    public static void drawMatchResult(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final boolean b) {
        drawHeaderBar(graphics, n2, n4);
        drawLabelText(graphics, n5, n + n3 / 2 - 12, n2 + 12, 24, n7 > n8);
        drawLabelText(graphics, n6, n + n3 / 2 + 12, n2 + 12, 20, n8 > n7);
        drawNumber(graphics, n + n3 / 2 - 20, n2 + 45, n7, (n7 > n8) ? 39 : 29, false, false);
        drawNumber(graphics, n + n3 / 2 + 20, n2 + 45, n8, (n8 > n7) ? 39 : 29, false, false);
        drawText(graphics, "\u63095\u952e\u8fd4\u56de", n + n3 / 2, n2 + n4 - 10, 33);
        if (b) {
            drawText(graphics, "\u6bd4\u8d5b\u80dc\u5229\uff0c\u83b7\u5f97 500\u7f8e\u5143\uff01", n + n3 / 2, n2 + n4 - 30, 33);
        }
    }

    public static int animFrame;

    /**
     * The icons swap sides while attacking unless the choice is flagged. animFrame advances once
     * per call and holds on the last frame; nothing in this class rewinds it.
     */
    public static void drawVersusScreen(final Graphics graphics, final int n, final int n2) {
        graphics.drawImage(MatchScene.bgImage, -240, 0, 0);
        graphics.drawRegion(MatchScene.bgImage, 0, 0, MatchScene.bgImage.getWidth(), MatchScene.bgImage.getHeight(), SpriteSet.ORIENTATION_TABLE[2][2], -240 + MatchScene.bgImage.getWidth(), 0, 0);
        graphics.drawImage(MatchScene.groundImage, -240, 320 - MatchScene.groundImage.getHeight(), 0);
        graphics.drawRegion(MatchScene.groundImage, 0, 0, MatchScene.groundImage.getWidth(), MatchScene.groundImage.getHeight(), SpriteSet.ORIENTATION_TABLE[2][2], -240 + MatchScene.groundImage.getWidth(), 320 - MatchScene.groundImage.getHeight(), 0);
        drawClippedBackground(graphics, 0, 0, 240, 320);
        if (MatchController.getInstance().attacking && !GameAiState.getInstance().isChoiceFlagged()) {
            drawTypeIcon(graphics, n2, 20, 60, 20, 2);
            drawTypeIcon(graphics, n, 220, 260, 40, 2);
        } else {
            drawTypeIcon(graphics, n, 20, 60, 20, 2);
            drawTypeIcon(graphics, n2, 220, 260, 40, 2);
        }
        if (Hud.animFrame < Hud.animations.getSequenceLength(0) - 1) {
            ++Hud.animFrame;
        }
        Hud.animations.draw(graphics, 120, 160, 0, Hud.animFrame, 0);
    }

    private static int waitTicks;

    /**
     * array[i] is -1 for an empty slot, or an index into array2 for the second name of a pair.
     * Each shown pair takes two text lines. Returns true at once if nothing was shown; otherwise
     * it returns false for 50 calls, true on the 51st, and then restarts the count.
     */
    public static boolean drawChoiceList(final Graphics graphics, final int n, final int n2, final int[] array, final int[] array2) {
        int i;
        int n3;
        for (i = (n3 = 0); i < 5; ++i) {
            if (array[i] != -1) {
                drawText(graphics, GameData.getName(array2[i]), n + 20, n2 + (Hud.fontHeight * n3 << 1), 20);
                Hud.uiSprites.drawFrame(graphics, n, n2 + (Hud.fontHeight * n3 << 1) + 10, 13);
                drawText(graphics, GameData.getName(array2[array[i]]), n + 20, n2 + Hud.fontHeight * (1 + (n3 << 1)), 20);
                Hud.uiSprites.drawFrame(graphics, n, n2 + Hud.fontHeight * (1 + (n3 << 1)) + 10, 1073741837);
                ++n3;
            }
        }
        final boolean b = Hud.waitTicks >= 50 || n3 <= 0;
        if (!b) {
            ++Hud.waitTicks;
        } else {
            Hud.waitTicks = 0;
        }
        return b;
    }

    static {
        Hud.animFrame = 0;
        Hud.waitTicks = 0;
        regionNames = new String[]{"\u592a\u5e73\u6d0b\u8d5b\u533a", "\u897f\u5357\u8d5b\u533a", "\u897f\u5317\u8d5b\u533a", "\u4e1c\u5357\u8d5b\u533a", "\u4e2d\u592e\u8d5b\u533a", "\u5927\u897f\u6d0b\u8d5b\u533a"};
        conferenceNames = new String[]{"\u4e1c\u90e8\u8054\u76df", "\u897f\u90e8\u8054\u76df"};
        Hud.slotOffsets = new int[][]{{35, 15, 53, 15, 23, 29, 39, 36, 53, 27}, {25, 16, 39, 10, 21, 29, 51, 17, 48, 32}, {20, 17, 36, 10, 41, 24, 29, 40, 59, 25}, {34, 17, 48, 8, 18, 24, 35, 35, 56, 26}, {24, 20, 39, 11, 30, 36, 46, 29, 57, 21}};
        Hud.pointGroups = new int[][]{{2, 2, 1}, {1, 2, 2}, {2, 1, 2}, {2, 3}, {3, 2}};
        Hud.separator = " -";
        Hud.cursorPhase = 2;
        Hud.statLabels = new String[]{"\u653b\u51fb", "\u9632\u5fa1", "\u6574\u4f53"};
        Hud.textScrollOffset = 0;
        Hud.positionOffsets = new int[][]{{182, 184}, {183, 184}, {176, 177}, {178, 179}, {180, 181}, {187, 188}};
        Hud.darkBarColors = new int[]{11909055, 11909055, 11909055, 9674142, 9674142, 6711923, 6711923, 11909055};
        Hud.lightBarColors = new int[]{16275791, 16275791, 16275791, 13511714, 13511714, 10753809, 10753809, 16275791};
        Hud.stripHeight = 30;
    }
}
