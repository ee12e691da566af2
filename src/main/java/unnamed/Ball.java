/*
 * Runs the ball's per-tick physics and its hand-offs between players and hoops. The launch methods
 * (aimAt for a pass, launchTowards for a shot, startDive and startBounce) set velocity, accelZ and
 * state. updateState then checks each tick for arrival or hoop contact, and updateVelocity
 * integrates position, applies the floor bounce and trails the two shadow actors. Outcomes go to
 * shared statics: holder here, and ballHolder, pendingAction, goalBonus and phaseMode elsewhere. z
 * grows toward the floor, so posZ 0 is floor level and negative z is height above it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Moving actor driven by state: 1 copies the holder's velocity, 2 moves to an aimed point over
 * stepsLeft ticks, 3 and 6 fly at actors[hoop] and test collision, 5 halts. Positions use 10
 * fractional bits (pos >> 10 gives pixels).
 */
public final class Ball extends Actor
{

    /**
     * Shared by all balls. State 1 copies this player's velocity, and setHolder also updates
     * MatchController.ballHolder for a non-null player.
     */
    public static CourtPlayer holder;

    /**
     * Two trailing copies drawn behind the ball in states 2 and 3, and parked at a large negative
     * x otherwise.
     */
    private Actor leftShadow;

    private Actor rightShadow;

    public int state;

    /**
     * Added to velZ each tick. With 10 fractional bits this is 3 px per tick squared toward the
     * floor.
     */
    private int gravity = 3072;

    private int stepsLeft;

    /**
     * Index into MatchScene.actors of the target hoop, 1 or 2, chosen by the court half.
     */
    private int hoop = 0;

    /**
     * Pass destination, written over the position on the last pass tick.
     */
    private int targetX;

    private int targetY;

    public Ball(int type, Animation animation)
    {
        super(type, animation);
    }

    /**
     * Puts the ball at (360, 227) px on the floor and spawns two new shadow actors of type 30 on
     * every call.
     */
    public final void reset()
    {
        super.reset();
        posZ = 0;
        posX = 0x5a000;
        posY = 0x38c00;
        leftShadow = MatchScene.getInstance().spawnActor(30, -1);
        rightShadow = MatchScene.getInstance().spawnActor(30, -1);
        state = 0;
        resetMotion();
    }

    /**
     * A null holder leaves ballHolder unchanged. Otherwise ballHolder is sceneSlot minus 3 for the
     * player side, or minus 8.
     */
    public static void setHolder(CourtPlayer player)
    {
        holder = player;
        if(player != null)
            if(player.isPlayerControlled())
                MatchController.ballHolder = player.sceneSlot - 3;
            else
                MatchController.ballHolder = player.sceneSlot - 8;
    }

    /**
     * States 0 and 4 do nothing here and leave motion to updateVelocity. State 5 pins the ball by
     * zeroing all velocity each tick.
     */
    public final void updateState()
    {
        switch(state)
        {
        case 0:
        default:
            return;

        case 4:
            return;

        case 5:
            velZ = velY = velX = 0;
            return;

        case 1:
            if(holder == null)
                return;
            // A holder in state 0 stops the ball horizontally, and vertical velocity is left
            // alone.
            if(holder.state == 0)
            {
                velY = velX = 0;
                return;
            } else
            {
                velX = holder.velX;
                velY = holder.velY;
                return;
            }

        case 2:
            stepsLeft--;
            // The per-tick velocity from aimAt is truncated, so the last tick snaps to the stored
            // target instead of relying on the summed steps.
            if(stepsLeft <= 0)
            {
                velY = velX = 0;
                posX = targetX;
                posY = targetY;
                leftShadow.posX = -400 << 10;
                rightShadow.posX = -800 << 10;
                // The receiving unit becomes the holder. If the computer controls it, the user
                // takes over its linked player instead.
                if(CourtPlayer.getFocusUnit() != null)
                {
                    if(CourtPlayer.getFocusUnit().isPlayerControlled())
                        CourtPlayer.setUserPlayer(CourtPlayer.getFocusUnit());
                    else
                        CourtPlayer.setUserPlayer(CourtPlayer.findLinked(CourtPlayer.getFocusUnit()));
                    setHolder(CourtPlayer.getFocusUnit());
                    CourtPlayer.getFocusUnit().startRun();
                }
                MatchController.setBallLocked(false);
                state = 1;
                return;
            }
            return;

        case 3:
            if(MatchScene.actors[hoop].collides(this, 1))
            {
                CourtPlayer.showBar = false;
                Actor.phaseMode = 2;
                // A hit counts on hoop 2 only at x <= 656 px and on hoop 1 only at x >= 65 px.
                // Otherwise the flight continues.
                if(hoop == 2)
                {
                    if(posX > 0xa4000)
                        return;
                } else
                if(hoop == 1 && posX < 0x10400)
                    return;
                leftShadow.posX = -400 << 10;
                rightShadow.posX = -800 << 10;
                // pendingAction 6 snaps to hoop's fixed point (0xa3c00 or 0x10400, 0x34c00) and
                // sets goalBonus 3 when threePointShot, else 2.
                if(MatchController.pendingAction == 6)
                {
                    MatchController.pendingAction = 1;
                    if(hoop == 2)
                    {
                        MatchScene.actors[2].setAction(2);
                        posX = 0xa3c00;
                    } else
                    if(hoop == 1)
                    {
                        MatchScene.actors[1].setAction(0x80000002);
                        posX = 0x10400;
                    }
                    posY = 0x34c00;
                    posZ = -25 << 12;
                    velY = 0;
                    spin = 0;
                    hitCount = 0;
                    velX = 0;
                    accelZ = gravity;
                    state = 0;
                    if(CourtPlayer.threePointShot)
                        MatchController.goalBonus = 3;
                    else
                        MatchController.goalBonus = 2;
                } else
                {
                    // Rebound: the ball turns back and is damped, x and y to a third and z to half
                    // (velZ 6000 becomes -3000). In state 3 the effect is spawned only on this
                    // path.
                    if(hoop == 2)
                        MatchScene.actors[2].setAction(1);
                    else
                    if(hoop == 1)
                        MatchScene.actors[1].setAction(0x80000001);
                    velY = -velY / 3;
                    spin = 0;
                    hitCount = 0;
                    velZ = -velZ / 2;
                    velX = -velX / 3;
                    accelZ = gravity;
                    MatchController.pendingAction = 3;
                    state = 0;
                    if(hoop == 2)
                        spawnEffect(44, 1, 0xa3c00, 0x34c00, -25 << 12);
                    else
                    if(hoop == 1)
                        spawnEffect(44, 1, 0x10400, 0x34c00, -25 << 12);
                }
            }
            // Out of bounds means outside x 20 to 700 px or y 140 to 330 px. This check runs on
            // every state-3 tick except those where a hoop contact was rejected by the early
            // returns above.
            if(posX < 20480 || posX > 0xaf000 || posY > 0x52800 || posY < 0x23000)
            {
                CourtPlayer.showBar = false;
                Actor.phaseMode = 2;
                state = 0;
                MatchController.pendingAction = 2;
                leftShadow.posX = -400 << 10;
                rightShadow.posX = -800 << 10;
                return;
            } else
            {
                return;
            }

        case 6:
            break;
        }
        // State 6 falls through to here. It has no position checks, and the rebound pushes x by
        // 2048 away from the hoop and z by an extra -2048.
        if(MatchScene.actors[hoop].collides(this, 1))
        {
            Actor.phaseMode = 2;
            if(MatchController.pendingAction == 6)
            {
                MatchController.pendingAction = 1;
                if(hoop == 2)
                {
                    MatchScene.actors[2].setAction(2);
                    posX = 0xa3c00;
                } else
                if(hoop == 1)
                {
                    MatchScene.actors[1].setAction(0x80000002);
                    posX = 0x10400;
                }
                posY = 0x34c00;
                posZ = -0x18800;
                velY = 0;
                spin = 0;
                hitCount = 0;
                velX = 0;
                accelZ = gravity;
                state = 0;
                // A dive that scores always gets 2, with no three-point check.
                MatchController.goalBonus = 2;
            } else
            {
                if(hoop == 2)
                {
                    MatchScene.actors[2].setAction(1);
                    velX = -2048;
                } else
                if(hoop == 1)
                {
                    MatchScene.actors[1].setAction(0x80000001);
                    velX = 2048;
                }
                velY = -velY / 3;
                spin = 0;
                hitCount = 0;
                velZ = -velZ - 2048;
                accelZ = gravity;
                MatchController.pendingAction = 3;
                state = 0;
            }
            // Unlike a shot, a dive spawns effect variant 0 on both a score and a rebound.
            if(hoop == 2)
                spawnEffect(44, 0, 0xa3c00, 0x34c00, -25 << 12);
            else
            if(hoop == 1)
                spawnEffect(44, 0, 0x10400, 0x34c00, -25 << 12);
        }
    }

    /**
     * Clears velocity, acceleration, spin and hitCount but leaves position and state.
     */
    public final void resetMotion()
    {
        velZ = velY = velX = accelZ = 0;
        spin = 0;
        hitCount = 0;
    }

    /**
     * Starts a hop that updateVelocity carries. -22528 is 22 px per tick upward, so gravity brings
     * it to its top after about 7 ticks.
     */
    public final void startBounce()
    {
        accelZ = gravity;
        velZ = -22528;
        state = 4;
    }

    /**
     * Hoop 1 is chosen left of x 360 px, otherwise hoop 2. Ticks = horizontal px / 20 (/ 18 beyond
     * 360 px) + vertical px / 10, minimum 6. For example, 400 px and 50 px give 22 + 5 = 27.
     */
    public final void launchTowards(int i)
    {
        int j = 0;
        if(i < 0x5a000)
            hoop = 1;
        else
            hoop = 2;
        int dx = -posX + i;
        i = dx >> 10;
        j = 0;
        if(i < 0)
            i = -i;
        int dy = 0x34c00 - posY;
        j = dy >> 10;
        if(j < 0)
            j = -j;
        // Target height is -0x18800, which is 98 px above the floor.
        int dz = -0x18800 - posZ;
        if(i > 360)
            j = i / 18 + j / 10;
        else
            j = i / 20 + j / 10;
        if(j < 6)
            j = 6;
        velX = dx / j;
        velY = dy / j;
        // Solves j*velZ + gravity*j*(j-1)/2 = dz so the ball reaches hoop height after exactly j
        // ticks. For example, j 27 and dz -100352 give velZ -43652.
        velZ = ((dz << 1) - j * (j - 1) * gravity) / j / 2;
        accelZ = gravity;
        state = 3;
        // Only mode 0 is raised to 1. A mode that is already set is left as it is.
        if(Actor.phaseMode == 0)
            Actor.phaseMode = 1;
        // The contact code in updateState scores only when pendingAction is 6, so a 6 is kept and
        // any other value becomes 4.
        if(MatchController.pendingAction != 6)
            MatchController.pendingAction = 4;
        MatchScene.getInstance().setFocus(MatchScene.actors[hoop]);
        setHolder(null);
    }

    /**
     * Picks the hoop by the ball's own half and drops the ball straight down under gravity in
     * state 6, where each tick tests contact with that hoop.
     */
    public final void startDive()
    {
        if(posX < 0x5a000)
            hoop = 1;
        else
            hoop = 2;
        velY = velX = 0;
        velZ = 10240;
        accelZ = gravity;
        state = 6;
        if(MatchController.pendingAction != 6)
            MatchController.pendingAction = 4;
        setHolder(null);
    }

    /**
     * Sets up a pass in state 2 and returns its tick count. The longer axis moves 20 px per tick
     * and sets the count, which is at least 1.
     */
    public final int aimAt(int x, int y, int z)
    {
        targetX = x;
        targetY = y;
        int dx = x - posX;
        int dy = y - posY;
        int dz = z - posZ;
        int absX = dx;
        int absY = dy;
        int steps = 0;
        // A zero delta is replaced by 1 so the divisions below never divide by zero. dx / absX is
        // then 0, and that axis does not move.
        if(absX < 0)
            absX = -absX;
        else
        if(absX == 0)
            absX = 1;
        if(absY < 0)
            absY = -absY;
        else
        if(absY == 0)
            absY = 1;
        if(absX > absY)
        {
            if((steps = absX / 20480) == 0)
                steps = 1;
            // dx / absX is -1, 0 or 1. For example, dx 102400 and dy 30720 give 5 steps, velX 20480
            // and velY 6144.
            velX = 20480 * (dx / absX);
            velY = dy / absY * (absY / steps);
        } else
        {
            if((steps = absY / 20480) == 0)
                steps = 1;
            velY = 20480 * (dy / absY);
            velX = dx / absX * (absX / steps);
        }
        // velZ ignores gravity, and accelZ keeps whatever value it had before the pass.
        velZ = dz / steps;
        state = 2;
        stepsLeft = steps;
        return steps;
    }

    /**
     * Each tick moves by the velocity from before acceleration is added, which is the sum
     * launchTowards solves for.
     */
    public final void updateVelocity()
    {
        lastVelX = velX;
        lastVelY = velY;
        lastVelZ = velZ;
        velZ += accelZ;
        posX += lastVelX;
        posY += lastVelY;
        posZ += lastVelZ;
        // At or below the floor, the tick's acceleration is undone, then z reverses at half speed
        // and y keeps four fifths. For example, velZ 8192 after the add becomes -2560. x is not
        // damped.
        if(posZ >= 0)
        {
            velZ -= accelZ;
            velZ = -velZ / 2;
            velY = (velY << 2) / 5;
        }
        if(state == 2 || state == 3)
        {
            // Shadows trail by a third and a half of one tick's motion, placed 2 px lower in y.
            leftShadow.posX = posX - velX / 3;
            rightShadow.posX = posX - velX / 2;
            leftShadow.posZ = posZ - velZ / 3;
            rightShadow.posZ = posZ - velZ / 2;
            leftShadow.posY = posY - velY / 3 - 2048;
            rightShadow.posY = posY - velY / 2 - 2048;
        } else
        {
            leftShadow.posX = -250 << 12;
            rightShadow.posX = -250 << 12;
        }
    }

    public final void paint(Graphics graphics, int i, int j)
    {
        // While the delay counts down, draw only on odd ticks
        if(delay == 0 || --delay > 0 && (delay & 1) != 0)
            try
            {
                // Screen y is the ball's y in px minus the camera offset j plus its z, so height
                // above the floor raises the sprite.
                j = ((posY >> 10) - j) + (posZ >> 10);
                sprite.draw(graphics, MatchScene.getInstance().projectX(posX >> 10, posY >> 10) - i, j, action, frame, paletteIndex);
                advanceFrame();
            }
            catch(Exception exception)
            {
                // Drawing errors are printed with the type, action and frame rather than thrown.
                System.out.println((new StringBuffer()).append("Type: ").append(type).append("curAction: ").append(action).append("curFrame: ").append(frame).toString());
                exception.printStackTrace();
            }
    }
}
