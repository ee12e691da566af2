/*
 * Models a game object on the court, with positions and velocities in fixed point with 10
 * fractional bits: pixel values are shifted left by 10 on the way in and right by 10 for drawing
 * and collision. create picks the subclass by id. setAction loads a sprite sequence and its body
 * and hit boxes, mirrored by flag bits. updateVelocity and updateState advance the object each
 * tick, and paint projects it, draws it and then steps its frame. The MatchScene singleton
 * projects coordinates, spawns effect actors and removes actors by their sceneSlot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Actor {

    /**
     * Id 0 and ids below 24 make a CourtPlayer. Id 32 always returns the one shared Ball,
     * and any other id makes a plain Actor.
     */
    public static Actor create(int id, Animation animation) {
        switch (id) {
            case 0:
                return new CourtPlayer(id, animation);

            case 32:
                // The ball is built on the first request only. Later calls reuse it, so every
                // caller shares its state.
                if (sharedBall == null) {
                    sharedBall = new Ball(id, animation);
                }
                return sharedBall;
        }
        // Negative ids are also below 24 and so make a CourtPlayer.
        if (id < 24) {
            return new CourtPlayer(id, animation);
        } else {
            return new Actor(id, animation);
        }
    }

    public Actor(int id, Animation animation) {
        type = id;
        sprite = animation;
        inScene = false;
    }

    public final void setPaletteIndex(int index) {
        paletteIndex = index;
    }

    /**
     * Clears motion and animation state. Type 31 is then placed according to sceneSlot.
     */
    public void reset() {
        // posZ, velZ, lastVelZ and accelZ are not cleared here. init and placeAt zero posZ
        // themselves.
        posX = 0;
        posY = 0;
        paletteIndex = 0;
        priority = 0;
        lastVelY = lastVelX = velY = velX = 0;
        spin = 0;
        hitCount = 0;
        delay = 0;
        loops = true;
        priority = 0;
        // Loads the boxes and frame count of sequence 0 and clears finished.
        setAction(0);
        switch (type) {
            default:
                break;

            case 31:
                // sceneSlot 1 starts mirrored at (-10, 200) px and sceneSlot 2 at (730, 200) px. Any
                // other value stays at the origin.
                if (sceneSlot == 1) {
                    posX = -10240;
                    posY = 204800;
                    setAction(0x80000000);
                } else if (sceneSlot == 2) {
                    posX = 747520;
                    posY = 204800;
                }
                break;
        }
    }

    public final Actor setSceneSlot(MatchScene s, int slot) {
        // The scene argument is ignored. Only the slot is kept, and removeFromScene later hands it
        // back to MatchScene.
        sceneSlot = slot;
        inScene = true;
        return this;
    }

    public void removeFromScene() {
        MatchScene.getInstance().removeActor(sceneSlot);
    }

    public final void setAction(int act) {
        action = act;
        // The low 16 bits select the sequence, bit 31 mirrors horizontally and bit 30 vertically.
        // An index above getSequenceCount returns after action is already stored, leaving the
        // previous boxes, frame and finished flag in place.
        int index = action & 0xffff;
        if (index < 0 || index > sprite.getSequenceCount()) {
            return;
        }
        if ((action & 0x80000000) == 0) {
            boundLeft = sprite.hitLeft[index];
            boundRight = sprite.hitRight[index];
            hitLeft = sprite.atkLeft[index];
            hitRight = sprite.atkRight[index];
        } else {
            // Mirroring negates each edge and swaps the pair so the box stays ordered. For
            // example, atkLeft -5 and atkRight 12 become hitLeft -12 and hitRight 5.
            boundLeft = -sprite.hitRight[index];
            boundRight = -sprite.hitLeft[index];
            hitLeft = -sprite.atkRight[index];
            hitRight = -sprite.atkLeft[index];
        }
        if ((action & 0x40000000) == 0) {
            boundTop = sprite.hitTop[index];
            boundBottom = sprite.hitBottom[index];
            hitTop = sprite.atkTop[index];
            hitBottom = sprite.atkBottom[index];
        } else {
            boundTop = -sprite.hitBottom[index];
            boundBottom = -sprite.hitTop[index];
            hitTop = -sprite.atkBottom[index];
            hitBottom = -sprite.atkTop[index];
        }
        // Restarting at frame 0 with finished cleared lets updateState detect the end of the new
        // sequence.
        frameCount = sprite.getSequenceLength(index);
        frame = 0;
        finished = false;
        actionIndex = index;
    }

    public final void advanceFrame() {
        frame++;
        // A looping action wraps to frame 0 and a non-looping one holds its last frame. finished
        // is set in both cases and stays set until the next setAction.
        if (frame >= frameCount) {
            if (!loops) {
                frame--;
            } else {
                frame = 0;
            }
            finished = true;
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public void updateVelocity() {
        // Velocities are copied into the lastVel fields first and those copies move the position,
        // so the Z step uses velZ from before accelZ is added this tick.
        lastVelX = velX;
        lastVelY = velY;
        lastVelZ = velZ;
        velZ += accelZ;
        posX += lastVelX;
        posY += lastVelY;
        posZ += lastVelZ;
    }

    public void updateState() {
        switch (type) {
            case 31:
                // Once a non-idle sequence finishes, the actor returns to idle action 0, mirrored
                // when left of 360 px (368640 in fixed point).
                if (actionIndex != 0 && finished) {
                    if (posX < 368640) {
                        setAction(0x80000000);
                    } else {
                        setAction(0);
                    }
                }
                break;

            case 33:
                // Only sequences 4 and up react. phaseMode, pattern and lastIndex are static, so
                // all type-33 actors share them. Mode 2 removes the actor, mode 1 stops it and
                // repeats lastIndex, and mode 0 steps through PATTERNS[pattern].
                if (actionIndex >= 4) {
                    if (phaseMode == 2) {
                        removeFromScene();
                    } else if (phaseMode == 1) {
                        velY = velX = 0;
                        // action equals actionIndex only when no flag bit is set, so any flag
                        // makes the next action horizontally mirrored.
                        if (action == actionIndex) {
                            setAction(lastIndex);
                        } else {
                            setAction(0x80000000 | lastIndex);
                        }
                    } else {
                        // Clamping keeps patternIndex on the row's last entry instead of indexing
                        // past it.
                        if (patternIndex >= PATTERNS[pattern].length) {
                            patternIndex = PATTERNS[pattern].length - 1;
                        }
                        if (action == actionIndex) {
                            setAction(PATTERNS[pattern][patternIndex]);
                        } else {
                            setAction(0x80000000 | PATTERNS[pattern][patternIndex]);
                        }
                        patternIndex++;
                        lastIndex = actionIndex;
                        // Both branches reverse velX right after the fifth step, turning the actor
                        // round mid-pattern.
                        if (pattern < 4) {
                            if (patternIndex == 5) {
                                velX = -velX;
                            }
                        } else if (patternIndex == 5) {
                            velX = -velX;
                        }
                        // After the last entry the shared phaseMode becomes 1. Row 0 has 10
                        // entries, so the tenth step sets patternIndex to 10 and switches every
                        // type-33 actor to repeating.
                        if (patternIndex >= PATTERNS[pattern].length) {
                            phaseMode = 1;
                        }
                    }
                }
                break;

            case 44:
                // spawnEffect creates type 44 actors, and each one removes itself once its
                // animation finishes.
                if (finished) {
                    removeFromScene();
                }
                break;

            default:
                break;
        }
    }

    public final boolean init(int newAction, int x, int y) {
        // reset clears palette, spin, hitCount and delay first. The action and the pixel position
        // then replace what reset set, for example x = 100 gives posX = 102400.
        reset();
        setAction(newAction);
        posX = x << 10;
        posY = y << 10;
        posZ = 0;
        lastVelY = lastVelX = velY = velX = 0;
        return true;
    }

    public final boolean placeAt(int newAction, int x, int y) {
        // Unlike init, this keeps palette, spin, hitCount, delay and loops, changing only action,
        // position and velocities.
        setAction(newAction);
        posX = x << 10;
        posY = y << 10;
        posZ = 0;
        lastVelY = lastVelX = velY = velX = 0;
        return true;
    }

    public void paint(Graphics g, int screenX, int screenY) {
        // while blinking, only odd delay ticks are drawn
        if (delay != 0 && (--delay <= 0 || (delay & 1) == 0)) {
            // delay is decremented before the test, and the tick that brings it to 0 is skipped
            // too. From 3 it skips at 2, draws at 1, skips at 0, then draws every tick.
            return;
        }
        try {
            int px = posX >> 10;
            int py = posY >> 10;
            int pz = posZ >> 10;
            // Screen x comes from the scene's projection of the pixel position, and z is added to
            // screen y, so height shifts the sprite vertically.
            int sx = MatchScene.getInstance().projectX(px, py) - screenX;
            sprite.draw(g, sx, (py - screenY) + pz, action, frame, paletteIndex);
            // The frame advances only on ticks that draw, so a blink or a failed draw also pauses
            // the animation.
            advanceFrame();
        } catch (Exception e) {
            // A failure is logged with type, action and frame and not rethrown, so paint returns
            // normally.
            System.out.println((new StringBuffer()).append("Type: ").append(type).append("curAction: ").append(action).append("curFrame: ").append(frame).toString());
            e.printStackTrace();
        }
    }

    /**
     * box = 0 tests this actor's body box, box = 1 its hit box, and any other value tests nothing. The
     * other actor always uses its body box. Edges are inclusive, so touching boxes collide, and a
     * box with zero width or height never does.
     */
    protected final boolean collides(Actor other, int box) {
        int left;
        int right;
        int top;
        int bottom;
        right = left = top = bottom = 0;
        if (box == 0) {
            left = boundLeft;
            right = boundRight;
            top = boundTop;
            bottom = boundBottom;
        } else if (box == 1) {
            left = hitLeft;
            right = hitRight;
            top = hitTop;
            bottom = hitBottom;
        }
        if (left == right || top == bottom) {
            return false;
        }
        // Box offsets are pixels relative to the actor. posY and posZ are summed before the shift,
        // as paint does when placing the sprite.
        left += posX >> 10;
        right += posX >> 10;
        top = top + (posY + posZ >> 10);
        bottom += posY + posZ >> 10;
        if (other.boundLeft == other.boundRight || other.boundTop == other.boundBottom) {
            return false;
        }
        if (left == right || top == bottom) {
            return false;
        }
        int otherLeft = other.boundLeft + (other.posX >> 10);
        int otherRight = other.boundRight + (other.posX >> 10);
        int otherTop = other.boundTop + (other.posY + other.posZ >> 10);
        int otherBottom = other.boundBottom + (other.posY + other.posZ >> 10);
        // Example: a body box of -8..8 at x = 100 px spans 92..108, and another at x = 116 px
        // spans 108..124. They share 108, so the x test passes.
        if (otherRight >= left && otherLeft <= right && otherBottom >= top && otherTop <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    public static void setViewOffset(int offset) {
        viewOffset = offset;
    }

    public final int getScrollX(int i) {
        // The argument is ignored. viewOffset is converted to fixed point before subtracting, so
        // with the default 120 an actor at 120 px gives 0.
        return posX - (viewOffset << 10);
    }

    public final int getScrollY(int i) {
        // Subtracts four fifths of i from the fixed-point posY without shifting i, for example i =
        // 100 removes 80 fixed-point units.
        return posY - (i << 2) / 5;
    }

    /**
     * effectType is unused. x, y and z are stored as given, so they must already be fixed point. Nothing
     * happens if the scene returns no actor.
     */
    public final void spawnEffect(int effectType, int effectAction, int x, int y, int z) {
        Actor actor;
        if ((actor = MatchScene.getInstance().spawnActor(44, -1)) != null) {
            actor.setAction(effectAction);
            actor.posX = x;
            actor.posY = y;
            actor.posZ = z;
        }
    }

    /**
     * Selects behaviour in create, reset and updateState.
     */
    protected int type;
    protected int delay;
    /**
     * The full action word with flag bits. actionIndex holds only its low 16 bits.
     */
    protected int action;
    protected int actionIndex;
    public int patternIndex;
    private boolean finished;
    private boolean loops;
    protected int frame;
    private short frameCount;
    /**
     * Body box edges in pixels relative to the position, set and mirrored by setAction. The hit
     * fields below are the box collides tests with box 1.
     */
    protected int boundLeft;
    protected int boundRight;
    private int boundTop;
    private int boundBottom;
    private int hitLeft;
    private int hitRight;
    private int hitTop;
    private int hitBottom;
    public int sceneSlot;
    /**
     * Fixed point with 10 fractional bits.
     */
    public int posX;
    public int posY;
    public int posZ;
    public int lastVelX;
    public int lastVelY;
    public int lastVelZ;
    public int velX;
    public int velY;
    public int velZ;
    public int hitCount;
    public int spin;
    public int accelZ;
    public int paletteIndex;
    public int layer;
    public int priority;
    public boolean inScene;
    public static Ball sharedBall;
    public static CourtPlayer userPlayer;
    protected Animation sprite;
    public static int phaseMode;
    public static int pattern;
    /**
     * Each row lists the sequence indices a type-33 actor plays in order while phaseMode is 0.
     */
    public static final int PATTERNS[][] = {
        {
            4, 4, 4, 5, 5, 5, 5, 4, 4, 4
        }, {
            4, 4, 5, 5, 7, 7, 5, 5, 4, 4
        }, {
            4, 5, 5, 7, 7, 7, 5, 5, 4, 4
        }, {
            4, 5, 5, 7, 7, 7, 7, 5, 4, 4
        }, {
            4, 4, 5, 5, 7, 7, 7, 7, 7, 7, 
            7, 5, 5, 4, 4
        }, {
            4, 5, 5, 7, 7, 7, 7, 7, 7, 7, 
            7, 7, 5, 4, 4
        }, {
            7, 7, 7, 7, 7, 7, 7, 7, 7, 7
        }
    };
    public static int lastIndex;
    /**
     * Pixels subtracted by getScrollX.
     */
    private static int viewOffset = 120;

}
