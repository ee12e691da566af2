/*
 * Runs the splash sequence one step per render call, with the owning canvas calling render each
 * frame until isFinished turns true. The first call loads every image, then a logo and rating
 * screen is shown, followed by a soft-key prompt that sets Rng.soundOn. A static three-piece logo
 * is then drawn, and the pieces animate row by row through a frame table. After a short pause the
 * screen reports finished and drops its images. state selects what is drawn and tick, a count of
 * render calls, times the transitions.
 */
package unnamed;

import com.obvilio.engine.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
    /**
     * 0 before loading, 1 rating screen, 2 sound prompt, 3 static logo, 4 frame animation, 5
     * closing pause.
     */
    private int state;
    private GameCanvas canvas;
    private int rating;
    private int width;
    private int height;
    private Image logoImage;
    private Image ratingLabel;
    private Image starEmpty;
    private Image starFull;
    private Image softKeyImage;
    private Image topFrameImage = null;
    private Image highFrameImage = null;
    private Image bgImage = null;
    private Image[] pieceImages;
    private boolean finished = false;
    /**
     * Set to 60 and then 100 on later transitions, so the tick == 1 and tick == 30 checks never
     * fire again.
     */
    private int tick = 0;
    private static int szRow = 40;
    private int frameIndex = 0;
    /**
     * Centre x of each column inside the 176-pixel-wide area that state 4 centres on screen.
     */
    private int[] columnX = {35, 88, 140};
    /**
     * Added to a piece's y (top + offset + 100); for piece 5, the drop offset value picks the
     * image instead.
     */
    private int[] riseOffsets = {16, 14, 5, 1, -3, -2, 2};
    private int[] dropOffsets = {18, 15, -2, 0};
    // Each frame holds three (image, y offset) pairs, one per column, followed by a seventh value.
    private int[][] frames;

    /**
     * Ignores its size, rating and mode arguments and always builds a 240x320 screen with rating
     * 0, so drawRating centres the label and draws no stars.
     */
    public static SplashScreen create(int rating, GameCanvas canvas, int mode, int width, int height, GameMIDlet midlet) {
        return new SplashScreen(0, canvas, 1, 240, 320, midlet);
    }

    private SplashScreen(int rating, GameCanvas canvas, int mode, int width, int height, GameMIDlet midlet) {
        // Piece values: -1 draws nothing, 3 and 4 are drawn at the first and last column's x, 5
        // has its image chosen by its offset, and any other index is drawn in its own column.
        this.frames = new int[][]{{2, this.riseOffsets[2], 0, this.riseOffsets[2], 1, this.riseOffsets[2], szRow}, {2, this.riseOffsets[1], 0, this.riseOffsets[1], 1, this.riseOffsets[1], szRow}, {2, this.riseOffsets[0], 0, this.riseOffsets[0], 1, this.riseOffsets[0], szRow}, {-1, this.dropOffsets[0], -1, this.dropOffsets[0], -1, this.dropOffsets[0], szRow}, {-1, this.dropOffsets[0], 5, this.dropOffsets[0], -1, this.dropOffsets[0], szRow}, {-1, this.dropOffsets[0], 5, this.dropOffsets[1], -1, this.dropOffsets[0], szRow}, {-1, this.dropOffsets[0], 5, this.dropOffsets[2], -1, this.dropOffsets[0], szRow}, {-1, this.dropOffsets[0], 5, this.dropOffsets[3], -1, this.dropOffsets[0], szRow}, {-1, this.dropOffsets[0], 5, this.dropOffsets[0], -1, this.dropOffsets[0], szRow}, {-1, this.dropOffsets[0], 5, this.dropOffsets[1], 5, this.dropOffsets[0], szRow}, {-1, this.dropOffsets[0], 5, this.dropOffsets[2], 5, this.dropOffsets[1], szRow}, {5, this.dropOffsets[0], 5, this.dropOffsets[3], 5, this.dropOffsets[2], szRow}, {5, this.dropOffsets[1], 5, this.dropOffsets[0], 5, this.dropOffsets[3], szRow}, {5, this.dropOffsets[2], 5, this.dropOffsets[1], 5, this.dropOffsets[0], szRow}, {5, this.dropOffsets[3], 5, this.dropOffsets[2], 5, this.dropOffsets[1], szRow}, {5, this.dropOffsets[0], 5, this.dropOffsets[3], 5, this.dropOffsets[2], szRow}, {5, this.dropOffsets[1], 5, this.dropOffsets[0], 5, this.dropOffsets[3], szRow}, {5, this.dropOffsets[2], 2, this.riseOffsets[0], 5, this.dropOffsets[0], szRow}, {5, this.dropOffsets[3], 2, this.riseOffsets[1], 5, this.dropOffsets[1], szRow}, {5, this.dropOffsets[0], 2, this.riseOffsets[2], 5, this.dropOffsets[2], szRow}, {5, this.dropOffsets[1], 2, this.riseOffsets[3], 5, this.dropOffsets[3], szRow}, {5, this.dropOffsets[2], 2, this.riseOffsets[4], 5, this.dropOffsets[0], szRow}, {5, this.dropOffsets[3], 2, this.riseOffsets[5], 5, this.dropOffsets[1], szRow}, {3, this.riseOffsets[0], 2, this.riseOffsets[6], 5, this.dropOffsets[2], szRow}, {3, this.riseOffsets[1], 2, this.riseOffsets[6], 5, this.dropOffsets[3], szRow}, {3, this.riseOffsets[2], 2, this.riseOffsets[6], 5, this.dropOffsets[0], szRow}, {3, this.riseOffsets[3], 2, this.riseOffsets[6], 5, this.dropOffsets[1], szRow}, {3, this.riseOffsets[4], 2, this.riseOffsets[6], 5, this.dropOffsets[2], szRow}, {3, this.riseOffsets[5], 2, this.riseOffsets[6], 5, this.dropOffsets[3], szRow}, {4, this.riseOffsets[0], 2, this.riseOffsets[6], 3, this.riseOffsets[6], szRow}, {4, this.riseOffsets[1], 2, this.riseOffsets[6], 3, this.riseOffsets[6], szRow}, {4, this.riseOffsets[2], 2, this.riseOffsets[6], 3, this.riseOffsets[6], szRow}, {4, this.riseOffsets[6], 2, this.riseOffsets[6], 3, this.riseOffsets[6], 1000}};
        this.rating = rating;
        this.canvas = canvas;
        this.state = 0;
        this.width = width;
        this.height = height;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Fills the dark background and draws the logo centred at one third of the height, 10 px
     * higher at width 320. It then draws the rating row, with label position and gap chosen by
     * screen width.
     */
    private void drawRating(Graphics g) {
        g.setColor(14, 18, 11);
        g.fillRect(0, 0, this.width, this.height);
        int centerX = this.width >> 1;
        int centerY = this.height / 3;
        if (this.width == 320) {
            centerY -= 10;
        }

        g.drawImage(this.logoImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        int labelWidth = this.ratingLabel.getWidth();
        int labelHeight = this.ratingLabel.getHeight();
        int starWidth = this.starFull.getWidth();
        int starHeight = this.starFull.getHeight();
        int labelX;
        int labelY;
        int gap;
        if (this.width == 240) {
            labelX = 30;
            labelY = 167;
            gap = 6;
        } else if (this.width == 320) {
            labelX = 70;
            labelY = 122;
            gap = 6;
        } else if (this.width == 208) {
            labelX = 28;
            labelY = 108;
            gap = 4;
        } else {
            labelX = 22;
            labelY = 108;
            gap = 2;
        }

        // Stars start one gap right of the label and are centred on it vertically; a 20 px label
        // with 16 px stars puts them 2 px below labelY. Each step moves right by gap plus star
        // width, and the first rating stars are full.
        int starX = labelX + gap + labelWidth;
        int starY = labelY + (labelHeight - starHeight) / 2;
        if (this.rating > 0) {
            g.drawImage(this.ratingLabel, labelX, labelY, Graphics.TOP | Graphics.LEFT);

            for(int i = 0; i < 5; ++i) {
                if (i < this.rating) {
                    g.drawImage(this.starFull, starX, starY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(this.starEmpty, starX, starY, Graphics.TOP | Graphics.LEFT);
                }

                starX += gap + starWidth;
            }

        } else {
            // With no rating the label is drawn alone, centred horizontally at the same labelY.
            g.drawImage(this.ratingLabel, this.width / 2, labelY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Clears the whole screen to the same dark colour as drawRating and draws the background
     * centred horizontally at a width-specific top. State 4 uses tops 3 px higher than this one.
     */
    private void drawBackground(Graphics g) {
        int top;
        if (this.width == 240) {
            top = 55;
        } else if (this.width == 320) {
            top = 15;
        } else {
            top = 0;
        }

        g.setClip(0, 0, this.width, this.height);
        g.setColor(14, 18, 11);
        g.fillRect(0, 0, this.width, this.height);
        g.drawImage(this.bgImage, this.width >> 1, top, Graphics.HCENTER | Graphics.TOP);
    }

    public final void render(Graphics g) {
        // The first call loads images 0 to 13 from one resource file and starts sound, before any
        // state that draws them is reached.
        this.tick++;
        if (this.tick == 1) {
            this.ratingLabel = ResourceLoader.loadImage("/res/logoPng.bin", 0);
            this.softKeyImage = ResourceLoader.loadImage("/res/logoPng.bin", 1);
            this.bgImage = ResourceLoader.loadImage("/res/logoPng.bin", 2);
            this.starEmpty = ResourceLoader.loadImage("/res/logoPng.bin", 3);
            this.starFull = ResourceLoader.loadImage("/res/logoPng.bin", 4);
            this.pieceImages = new Image[6];

            for(int i = 0; i < 6; ++i) {
                this.pieceImages[i] = ResourceLoader.loadImage("/res/logoPng.bin", i + 5);
            }

            this.topFrameImage = ResourceLoader.loadImage("/res/logoPng.bin", 11);
            this.highFrameImage = ResourceLoader.loadImage("/res/logoPng.bin", 12);
            this.logoImage = ResourceLoader.loadImage("/res/logoPng.bin", 13);
            Rng.initSound();
            this.state = 1;
        } else if (this.tick == 30) {
            this.state = 2;
        }

        switch(this.state) {
            case 0:
            case 1:
                this.drawRating(g);
                break;
            case 2:
                this.drawRating(g);
                g.drawImage(this.softKeyImage, 0, this.height, Graphics.LEFT | Graphics.BOTTOM);
                // Left soft key answers yes, right soft key answers no.
                switch(this.canvas.getKeyState()) {
                    case 65536:
                        Rng.playTrack(2, 1);
                        this.state = 3;
                        // Either answer sets tick to 60, so state 3 is drawn on the next five
                        // calls, up to the one where tick reaches 65.
                        this.tick = 60;
                        Rng.soundOn = true;
                        break;
                    case 131072:
                        this.state = 3;
                        this.tick = 60;
                        Rng.soundOn = false;
                        break;
                    default:
                }
                break;
            case 3:
                this.drawBackground(g);
                // Static logo: image 2 is 52 px left of centre, image 0 at centre and image 1 is
                // 50 px right.
                g.drawImage(this.pieceImages[2], this.width / 2 - 52, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.pieceImages[0], this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.pieceImages[1], this.width / 2 + 50, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                if (this.tick == 65) {
                    this.state = 4;
                }
                break;
            case 4:
                // Incremented before use, so frames[1] is the first row drawn. The call that runs
                // past the last row draws nothing, moves to state 5 and sets tick to 100.
                ++this.frameIndex;
                if (this.frameIndex >= this.frames.length) {
                    this.state = 5;
                    this.tick = 100;
                    return;
                }

                this.drawBackground(g);
                // At width 240, left is 32, so piece 2 in column 0 with offset 5 lands at x 32 +
                // 35 = 67 and y 52 + 5 + 100 = 157.
                int left = (this.width - 176) >> 1;
                int top;
                if (this.width == 240) {
                    top = 52;
                } else if (this.width == 320) {
                    top = 12;
                } else {
                    top = 0;
                }

                for(int column = 0; column < 3; ++column) {
                    int piece = this.frames[this.frameIndex][column << 1];
                    if (piece != -1) {
                        int x = this.columnX[column];
                        if (piece == 3) {
                            x = this.columnX[0];
                        } else if (piece == 4) {
                            x = this.columnX[2];
                        }

                        int offset = this.frames[this.frameIndex][(column << 1) + 1];
                        // Drop offset 18 draws the top frame image, 15 draws piece image 5 at a
                        // fixed height, -2 draws the high frame image, and 0 draws nothing. The
                        // nudge moves columns 1 and 2 one pixel left, for the frame images only.
                        if (piece == 5) {
                            int[] nudge = new int[]{0, -1, -1};
                            if (offset == this.dropOffsets[0]) {
                                g.drawImage(this.topFrameImage, x + left + nudge[column], top + 73, Graphics.HCENTER | Graphics.TOP);
                            } else if (offset == this.dropOffsets[1]) {
                                g.drawImage(this.pieceImages[piece], left + x, top + 100, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (offset == this.dropOffsets[2]) {
                                g.drawImage(this.highFrameImage, left + x + nudge[column], top + 72, Graphics.HCENTER | Graphics.TOP);
                            }
                        } else {
                            g.drawImage(this.pieceImages[piece], left + x, top + offset + 100, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                }
                break;
            case 5:
                // Adds to the increment at the top, so tick rises by 2 per call from 100 and,
                // staying even, reaches exactly 110 on the fifth call.
                ++this.tick;
                if (this.tick == 110) {
                    // state stays 5, which draws nothing, so later calls never touch the released
                    // images.
                    this.finished = true;
                    this.logoImage = null;
                    this.ratingLabel = null;
                    this.starEmpty = null;
                    this.starFull = null;
                    this.softKeyImage = null;
                    this.topFrameImage = null;
                    this.highFrameImage = null;
                    this.bgImage = null;
                    this.pieceImages = null;
                }
                break;
            default:
        }
    }
}
