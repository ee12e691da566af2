package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Moving actor driven by state: 1 copies the target's velocity, 2 moves to an aimed point over
 * stepsLeft ticks, 3 and 6 fly at actors[lane] and test collision, 5 halts. Positions use 10
 * fractional bits (pos >> 10 gives pixels).
 */
public final class PlayerMotion extends Actor
{

    public static CombatUnit target;

    private Actor leftShadow;

    private Actor rightShadow;

    public int state;

    private int damping = 3072;

    private int stepsLeft;

    private int lane = 0;

    private int targetX;

    private int targetY;

    public PlayerMotion(int i, Animation animation)
    {
        super(i, animation);
    }

    /**
     * Starts at (360, 227) px. Every reset spawns two new trailing actors of type 30.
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
     * A null target leaves ballHolder unchanged. Otherwise ballHolder is targetId minus 3 for the
     * player side, or minus 8.
     */
    public static void setTarget(CombatUnit combatunit)
    {
        target = combatunit;
        if(combatunit != null)
            if(combatunit.isPlayerControlled())
                MatchController.ballHolder = ((Actor) (combatunit)).targetId - 3;
            else
                MatchController.ballHolder = ((Actor) (combatunit)).targetId - 8;
    }

    public final void updateState()
    {
        switch(state)
        {
        case 0: // '\0'
        default:
            return;

        case 4: // '\004'
            return;

        case 5: // '\005'
            velZ = velY = velX = 0;
            return;

        case 1: // '\001'
            if(target == null)
                return;
            if(target._action == 0)
            {
                velY = velX = 0;
                return;
            } else
            {
                velX = target.velX;
                velY = target.velY;
                return;
            }

        case 2: // '\002'
            // On the last tick the exact target is set, because aimAt's integer velocities rarely
            // land on it.
            stepsLeft--;
            if(stepsLeft <= 0)
            {
                velY = velX = 0;
                posX = targetX;
                posY = targetY;
                ((Actor) (leftShadow)).posX = -400 << 10;
                ((Actor) (rightShadow)).posX = -800 << 10;
                if(CombatUnit.getFocusUnit() != null)
                {
                    if(CombatUnit.getFocusUnit().isPlayerControlled())
                        CombatUnit.setPlayer(CombatUnit.getFocusUnit());
                    else
                        CombatUnit.setPlayer(CombatUnit.findLinked(CombatUnit.getFocusUnit()));
                    setTarget(CombatUnit.getFocusUnit());
                    CombatUnit.getFocusUnit().startRun();
                }
                MatchController.setBallLocked(false);
                state = 1;
                return;
            }
            return;

        case 3: // '\003'
            if(MatchScene.actors[lane].collides(this, 1))
            {
                CombatUnit.showBar = false;
                Actor.phaseMode = 2;
                // A hit counts on lane 2 only at x <= 656 px and on lane 1 only at x >= 65 px.
                // Otherwise the flight continues.
                if(lane == 2)
                {
                    if(posX > 0xa4000)
                        return;
                } else
                if(lane == 1 && posX < 0x10400)
                    return;
                ((Actor) (leftShadow)).posX = -400 << 10;
                ((Actor) (rightShadow)).posX = -800 << 10;
                // pendingAction 6 snaps to lane's fixed point (0xa3c00 or 0x10400, 0x34c00) and
                // sets goalBonus 3 when _bOutBound, else 2.
                if(MatchController.pendingAction == 6)
                {
                    MatchController.pendingAction = 1;
                    if(lane == 2)
                    {
                        MatchScene.actors[2].setAction(2);
                        posX = 0xa3c00;
                    } else
                    if(lane == 1)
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
                    accelZ = damping;
                    state = 0;
                    if(CombatUnit._bOutBound)
                        MatchController.goalBonus = 3;
                    else
                        MatchController.goalBonus = 2;
                } else
                {
                    if(lane == 2)
                        MatchScene.actors[2].setAction(1);
                    else
                    if(lane == 1)
                        MatchScene.actors[1].setAction(0x80000001);
                    // Rebound: x and y reverse at a third of their speed, z at half.
                    velY = -velY / 3;
                    spin = 0;
                    hitCount = 0;
                    velZ = -velZ / 2;
                    velX = -velX / 3;
                    accelZ = damping;
                    MatchController.pendingAction = 3;
                    state = 0;
                    if(lane == 2)
                        spawnEffect(44, 1, 0xa3c00, 0x34c00, -25 << 12);
                    else
                    if(lane == 1)
                        spawnEffect(44, 1, 0x10400, 0x34c00, -25 << 12);
                }
            }
            // Leaving x 20..700 px or y 140..330 px ends the flight with pendingAction 2.
            if(posX < 20480 || posX > 0xaf000 || posY > 0x52800 || posY < 0x23000)
            {
                CombatUnit.showBar = false;
                Actor.phaseMode = 2;
                state = 0;
                MatchController.pendingAction = 2;
                ((Actor) (leftShadow)).posX = -400 << 10;
                ((Actor) (rightShadow)).posX = -800 << 10;
                return;
            } else
            {
                return;
            }

        case 6: // '\006'
            break;
        }
        // State 6 falls through to here. It has no position checks, and the rebound pushes x by
        // 2048 away from the lane and z by an extra -2048.
        if(MatchScene.actors[lane].collides(this, 1))
        {
            Actor.phaseMode = 2;
            if(MatchController.pendingAction == 6)
            {
                MatchController.pendingAction = 1;
                if(lane == 2)
                {
                    MatchScene.actors[2].setAction(2);
                    posX = 0xa3c00;
                } else
                if(lane == 1)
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
                accelZ = damping;
                state = 0;
                MatchController.goalBonus = 2;
            } else
            {
                if(lane == 2)
                {
                    MatchScene.actors[2].setAction(1);
                    velX = -2048;
                } else
                if(lane == 1)
                {
                    MatchScene.actors[1].setAction(0x80000001);
                    velX = 2048;
                }
                velY = -velY / 3;
                spin = 0;
                hitCount = 0;
                velZ = -velZ - 2048;
                accelZ = damping;
                MatchController.pendingAction = 3;
                state = 0;
            }
            if(lane == 2)
                spawnEffect(44, 0, 0xa3c00, 0x34c00, -25 << 12);
            else
            if(lane == 1)
                spawnEffect(44, 0, 0x10400, 0x34c00, -25 << 12);
        }
    }

    public final void resetMotion()
    {
        velZ = velY = velX = accelZ = 0;
        spin = 0;
        hitCount = 0;
    }

    public final void startBounce()
    {
        accelZ = damping;
        velZ = -22528;
        state = 4;
    }

    /**
     * Lane 1 is chosen left of x 360 px, otherwise lane 2. Ticks = horizontal px / 20 (/ 18 beyond
     * 360 px) + vertical px / 10, minimum 6. For example, 400 px and 50 px give 22 + 5 = 27.
     */
    public final void launchTowards(int i)
    {
        int j = 0;
        if(i < 0x5a000)
            lane = 1;
        else
            lane = 2;
        int k = -posX + i;
        i = k >> 10;
        j = 0;
        if(i < 0)
            i = -i;
        int l = 0x34c00 - posY;
        j = l >> 10;
        if(j < 0)
            j = -j;
        int i1 = -0x18800 - posZ;
        if(i > 360)
            j = i / 18 + j / 10;
        else
            j = i / 20 + j / 10;
        if(j < 6)
            j = 6;
        velX = k / j;
        velY = l / j;
        // After j ticks, z rises by j*v + a*j(j-1)/2, so v = (2dz - j(j-1)a) / (2j) lands z
        // exactly at -0x18800.
        velZ = ((i1 << 1) - j * (j - 1) * damping) / j / 2;
        accelZ = damping;
        state = 3;
        if(Actor.phaseMode == 0)
            Actor.phaseMode = 1;
        if(MatchController.pendingAction != 6)
            MatchController.pendingAction = 4;
        MatchScene.getInstance().setFocus(MatchScene.actors[lane]);
        setTarget(null);
    }

    public final void startDive()
    {
        if(posX < 0x5a000)
            lane = 1;
        else
            lane = 2;
        velY = velX = 0;
        velZ = 10240;
        accelZ = damping;
        state = 6;
        if(MatchController.pendingAction != 6)
            MatchController.pendingAction = 4;
        setTarget(null);
    }

    /**
     * Steps = larger axis distance / 20480, minimum 1, and that count is returned. The dominant
     * axis moves 20480 per tick. A zero distance becomes 1 to avoid dividing by zero.
     */
    public final int aimAt(int i, int j, int k)
    {
        targetX = i;
        targetY = j;
        int l = i - posX;
        int i1 = j - posY;
        int j1 = k - posZ;
        int k1 = l;
        int l1 = i1;
        int i2 = 0;
        if(k1 < 0)
            k1 = -k1;
        else
        if(k1 == 0)
            k1 = 1;
        if(l1 < 0)
            l1 = -l1;
        else
        if(l1 == 0)
            l1 = 1;
        if(k1 > l1)
        {
            if((i2 = k1 / 20480) == 0)
                i2 = 1;
            // l / k1 is -1, 0 or 1. For example, dx 102400 and dy 30720 give 5 steps, velX 20480
            // and velY 6144.
            velX = 20480 * (l / k1);
            velY = i1 / l1 * (l1 / i2);
        } else
        {
            if((i2 = l1 / 20480) == 0)
                i2 = 1;
            velY = 20480 * (i1 / l1);
            velX = l / k1 * (k1 / i2);
        }
        velZ = j1 / i2;
        state = 2;
        stepsLeft = i2;
        return i2;
    }

    public final void updateVelocity()
    {
        // Position advances by the velocity from before this tick's acceleration, matching
        // launchTowards' formula.
        lastVelX = velX;
        lastVelY = velY;
        lastVelZ = velZ;
        velZ += accelZ;
        posX += lastVelX;
        posY += lastVelY;
        posZ += lastVelZ;
        // z >= 0 is ground: this tick's acceleration is undone, vertical speed reverses at half,
        // and y speed drops to 4/5.
        if(posZ >= 0)
        {
            velZ -= accelZ;
            velZ = -velZ / 2;
            velY = (velY << 2) / 5;
        }
        // Trails sit 1/3 and 1/2 of a tick behind and 2 px up in y. Outside states 2 and 3 they
        // are parked off-screen.
        if(state == 2 || state == 3)
        {
            ((Actor) (leftShadow)).posX = posX - velX / 3;
            ((Actor) (rightShadow)).posX = posX - velX / 2;
            leftShadow.posZ = posZ - velZ / 3;
            rightShadow.posZ = posZ - velZ / 2;
            ((Actor) (leftShadow)).posY = posY - velY / 3 - 2048;
            ((Actor) (rightShadow)).posY = posY - velY / 2 - 2048;
        } else
        {
            ((Actor) (leftShadow)).posX = -250 << 12;
            ((Actor) (rightShadow)).posX = -250 << 12;
        }
    }

    public final void paint(Graphics graphics, int i, int j)
    {
        // While the delay counts down, draw only on odd ticks
        if(delay == 0 || --delay > 0 && (delay & 1) != 0)
            try
            {
                // Screen y is world y minus the camera offset, plus height z.
                j = ((posY >> 10) - j) + (posZ >> 10);
                sprite.draw(graphics, MatchScene.getInstance().projectX(posX >> 10, posY >> 10) - i, j, action, frame, paletteIndex);
                advanceFrame();
            }
            catch(Exception exception)
            {
                System.out.println((new StringBuffer()).append("Type: ").append(super.type).append("curAction: ").append(action).append("curFrame: ").append(frame).toString());
                exception.printStackTrace();
            }
    }
}
