/*
 * Runs a basketball match between a user-controlled home five and a computer-driven away five,
 * plus a scripted tutorial on the same players. setTeams or setLineups must run before
 * assignPlayers or assignTutorialPlayers, which fill the player arrays that stepMatch and
 * runScript dereference on every call. Each stepMatch call advances one tick, moving players
 * through the shared CourtPlayer, Actor and Ball statics, with events arriving via recordFoul,
 * pendingAction and inboundRequested. drawHud and drawCountdown render the clocks and scores each
 * frame, and drawMatch takes over once a decided final period sets active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton that runs one basketball match as a state machine, advanced one tick per stepMatch
 * call. Most timers count calls rather than milliseconds; only the game clock, shot clock and
 * on-screen countdown use System.currentTimeMillis. States: 0 places players, 1 resolves the
 * opening possession, 2 inbounds, 3 is home possession, 4 is away possession, 5 is free throws,
 * 6–9 pause on a violation banner, 10–11 handle a foul, 12 ends a period and 13 starts the next.
 * Court positions are pixel values shifted left by 10 (multiplied by 1024) before they go to
 * moveToward or moveTowardForced, and actor posX/posY use the same scale. Much of the state is static, so only
 * one match can run at a time and reset() must clear it between matches.
 */
public final class MatchController {
    public static final String[] lineNames = {"中锋", "前锋", "后卫"};
    /**
     * The label arrays also fix array sizes: tacticNames.length sizes tacticEnabled and
     * foulNames.length sizes activeRules in getInstance, so adding a label grows the matching flag
     * array.
     */
    public static final String[] tacticNames = {"内线单打", "偏外打法", "内外结合", "跑轰战术", "挡拆战术", "区域联防", "半场紧盯", "全场紧盯"};
    /**
     * Each index doubles as an activeRules index that stepMatch tests: 0 gates the lane check, 1
     * the eight-second check, 2 the shot clock, 3 the backcourt rule and 5 the five-second
     * countdown.
     */
    public static final String[] foulNames = {"3秒违例", "8秒违例", "24秒违例", "球回后场", "走步犯规", "5秒违例"};
    /**
     * One row per entry of settingNames, and its length sizes options. The row order matches
     * applyOptions, where options[0] picks the difficulty and options[1] the clock length.
     */
    public static final String[][] optionNames = {{"容易", "难"}, {"3分钟", "6分钟"}, {"主场", "客场"}};
    public static final String[] settingNames = {"难度", "时间", "场地"};
    public boolean leagueMatch;
    /**
     * Entries 0..4 are the five on court, in player index order, and higher entries are the bench.
     * applySwaps exchanges entries in place, so this is a private copy made by setTeams or
     * setLineups.
     */
    public int[] homeLineup;
    private int[] awayLineup;
    /**
     * One entry per court index 0..4, holding the lineup index chosen to swap in, or -1 for none.
     * getInstance creates it as all zeros and only clearAssignments turns entries into -1, so
     * setTeams or setLineups must run before assignSlot can record anything.
     */
    public int[] assignments;
    public int selectedIndex;
    public int homeTeam;
    public int awayTeam;
    public boolean[] tacticEnabled;
    public boolean[] activeRules;
    public int[] options;
    private boolean[] defaultActive;
    private boolean[] defaultEnabled;
    /**
     * Set by applySwaps and cleared by drawHud once Hud.drawChoiceList reports done, which is also
     * when the pairings in assignments are wiped.
     */
    private boolean needsRefresh;
    /**
     * Millisecond bookkeeping for the three timers: each Start field is the last wall-clock
     * reading and each Elapsed field the milliseconds gathered toward the next one-second step.
     */
    private long shotClockStart;
    private long shotClockElapsed;
    private long clockStart;
    private long clockElapsed;
    private long countdownStart;
    private long countdownElapsed;
    private int homeScore = 0;
    private int awayScore = 0;
    /**
     * Seconds left in the period, shown by drawHud as minutes and seconds. setShotClock clamps the
     * shot clock to it, so the shot clock can never show more than the game clock.
     */
    private int timeLeft = 180;
    /**
     * Shot clock in seconds. updateRules sets -1 when the 24-second rule is off, and
     * isShotClockExpired only counts down while it is above 0.
     */
    private int shotClock = 24;
    /**
     * Seconds on the on-screen countdown. Any negative value hides it in drawCountdown, and
     * stepMatch reads it directly for the five-second rule.
     */
    private int countdown = 0;
    /**
     * Result-screen flag: stepMatch sets it when a decided period ends and returns at once while
     * it is set, and drawMatch draws only while it is set and clears it on the confirm key.
     */
    public static boolean active;
    /**
     * bannerIndex picks the bannerFrames row, animTimer counts down once per drawHud call, and
     * animStep is the horizontal pixels per count, so a banner slides left 10 px per frame.
     */
    private int bannerIndex;
    private int animTimer;
    private int animStep = 10;
    /**
     * Each row lists bannerSprites frames that drawHud draws side by side. startAnim's second
     * argument picks the row, so it must stay in 0..13. The shown code passes 0–3, 5 and 7–13.
     */
    private static final int[][] bannerFrames = {{20, 8, 9, 10}, {22, 8, 9, 10}, {23, 8, 9, 10}, {19, 21, 8, 9, 10}, {4, 5, 6, 7}, {17, 18, 6, 7}, {14, 11, 15, 16}, {24, 26, 25, 31, 32}, {24, 1, 25, 31, 32}, {24, 27, 25, 31, 32}, {24, 28, 25, 31, 32}, {33, 34, 30, 31, 32}, {11, 12, 13, 0}, {29, 30, 31, 32}};
    /**
     * Pause flag for both clocks: isClockExpired and isShotClockExpired stop counting while it is
     * set, and most dead-ball states set it again on every tick so no time runs during them.
     */
    private static boolean paused = false;
    private int subState = 0;
    /**
     * subState values are meaningful only within the current state; for example, 12 means outcome
     * resolution in states 3 and 4 but is never used by state 5.
     */
    private int state;
    /**
     * 0 while the home side has or is taking the ball, 1 for the away side. setSideMode is the
     * usual way to change it because it also clears the per-possession bookkeeping.
     */
    public static int sideMode;
    /**
     * Starts at 0 and only state 13 raises it. Periods 0 and 1 use one court orientation, 2 and 3
     * the mirrored one, and 4 stands for every period after the third.
     */
    public static int period;
    /**
     * Outcome code for the current play, read by stepMatch: 1 scores, 3 hands the ball to the
     * other side's rebounder, 4 and 6 keep subState 12 waiting, and 0 means nothing pending.
     * setSideMode and many transitions reset it to 0.
     */
    public static int pendingAction;
    /**
     * Asks state 2 to take the throw-in. The away side sets it itself, and state 2 clears it as
     * soon as it acts on it.
     */
    public static boolean inboundRequested;
    /**
     * One flag per fieldPositions index within a half (0..15), set while an attacking player has
     * been sent to that spot; slotOwner holds each player index's current spot so the flag can be
     * released when the player moves.
     */
    private static int[] occupiedSlots = new int[16];
    /**
     * Pixel coordinates: entries 0..4 are player indices 0..4 in one half and 5..9 the same
     * players in the other, picked with i + half * 5.
     */
    private static final int[][] startPositions = {{200, 204}, {120, 172}, {120, 272}, {50, 172}, {50, 264}, {492, 204}, {560, 172}, {560, 272}, {680, 172}, {680, 264}};
    /**
     * Indexed by inboundSpot, so inboundSpot must stay in 0..7. stepMatch only uses 0, 3, 4
     * and 7.
     */
    private static final int[][] inboundPositions = {{20, 264}, {20, 176}, {220, 332}, {220, 136}, {696, 264}, {696, 176}, {496, 332}, {496, 136}};
    /**
     * Same five-plus-five layout as startPositions. In each half entry 0 is the shooter's spot, 1
     * and 3 the shooting side's lane spots and 2 and 4 the other side's, as state 5 places them.
     */
    private static final int[][] freeThrowPositions = {{200, 219}, {80, 184}, {160, 184}, {80, 264}, {160, 264}, {520, 219}, {560, 184}, {640, 184}, {560, 264}, {640, 264}};
    /**
     * Opening-formation pixel spots for players 0..4, used only by state 0. The away set mirrors
     * the home set around x = 360: 264 and 456, 168 and 552, 336 and 384 each add up to 720.
     */
    private static final int[][] homeKickoffPositions = {{264, 196}, {264, 288}, {168, 256}, {168, 172}, {336, 232}};
    private static final int[][] awayKickoffPositions = {{456, 196}, {456, 288}, {552, 256}, {552, 172}, {384, 232}};
    /**
     * Two halves of 16 pixel spots, picked with index + (half << 4). For example slotOrder[1] = 4
     * in half 1 gives entry 20, (520, 181). Entries 0..14 of each half form a grid and 15 lies
     * nearest the halfway line.
     */
    private static final int[][] fieldPositions = {{240, 156}, {160, 156}, {80, 156}, {240, 181}, {160, 181}, {80, 181}, {240, 219}, {160, 219}, {80, 219}, {240, 272}, {160, 272}, {80, 272}, {240, 308}, {160, 308}, {80, 308}, {320, 219}, {440, 156}, {520, 156}, {600, 156}, {440, 181}, {520, 181}, {640, 181}, {440, 219}, {520, 219}, {640, 219}, {440, 272}, {520, 272}, {640, 272}, {440, 308}, {520, 308}, {600, 308}, {360, 219}};
    private static int[] slotOwner = new int[5];
    /**
     * Starting spot for player indices 0..4 within a half; when a possession begins the attacking
     * players are sent to fieldPositions[slotOrder[i] + (half << 4)] and those spots are marked in
     * occupiedSlots.
     */
    private static final int[] slotOrder = {6, 4, 10, 2, 14};
    /**
     * halfIndex and oppHalfIndex are 0 or 1 and select which half of the position tables to use.
     * Both start at 1 and reset() returns them to 1. The tip-off states set them to 0 and 1, and
     * state 13 swaps them to 1 and 0 once period reaches 2.
     */
    private static int halfIndex = 1;
    private static int oppHalfIndex = 1;
    /**
     * Tick counter for the current step, counted in stepMatch or runScript calls rather than
     * milliseconds. Some steps seed it from moveToward's return value so the wait matches a walk.
     */
    private int stateTimer;
    /**
     * Indices 0..4 are court positions matching homeLineup and awayLineup. assignPlayers fills
     * both arrays from scene indices 3..7 and 8..12, and reset sets every entry back to null.
     */
    public static CourtPlayer[] homePlayers = new CourtPlayer[5];
    private static CourtPlayer[] awayPlayers = new CourtPlayer[5];
    /**
     * Side (0 home, 1 away) that won the opening tip; state 13 uses it to choose who inbounds each
     * later period.
     */
    private static int firstSide;
    /**
     * Seconds per period. applyOptions sets 180 or 360, and reset restores 180.
     */
    private static int clockDuration = 180;
    private static int difficulty = 0;
    private static boolean homeCourt = true;
    /**
     * Per home player index, whether an earlier lane check found that player in the lane box
     * during the current possession.
     */
    private boolean[] seenInLane = new boolean[5];
    private long lastLaneCheck;
    /**
     * Shot clock value at the last off-ball reshuffle. State 3 reshuffles when the clock has
     * dropped 2 seconds from it, state 4 when it has dropped 1.
     */
    private long lastEventTick;
    /**
     * Index into inboundPositions for the next throw-in, set by whatever violation, basket or
     * period change led to state 2.
     */
    private int inboundSpot = 0;
    /**
     * Player indices picked by findRebounders for the last shot, or in state 5 the lane player
     * placed at the feed spot; the rebound branches use them to pick who receives the ball.
     */
    private int awayRebounder;
    private int homeRebounder;
    /**
     * Index of the ball carrier within the side that has the ball. This class sets it to 0 or 3
     * during inbounds, and state 3 treats -1 as no carrier.
     */
    public static int ballHolder = 0;
    /**
     * ballLocked is set by switchToNext so a manual focus choice holds for a while; lastClock is
     * the shot clock at the last automatic choice and nextPlayer is switchToNext's cursor.
     */
    private static boolean ballLocked;
    private static int lastClock;
    private static int nextPlayer = 0;
    /**
     * Per-type foul tallies indexed by recordFoul's foulType: 0..4 go to homeFoulCounts and 5..9
     * to awayFoulCounts at foulType - 5.
     */
    private static int[] homeFoulCounts = new int[5];
    private static int[] awayFoulCounts = new int[5];
    private boolean crossedHalfway;
    private int lastShotClock = 0;
    /**
     * Nonzero from recordFoul until stepMatch consumes it. States 10 and 11 clear it on each tick,
     * while subState 12 of states 3 and 4 turns it into free throws.
     */
    private int pendingFoul = 0;
    /**
     * Free-throw attempts left in state 5, decremented once per attempt whether it is made, missed
     * or forfeited by the countdown.
     */
    private static int freeThrowsLeft;
    /**
     * Team foul totals for the whole match; only reset zeroes them. State 11 sends a restart to
     * free throws once the defending side's total reaches 4.
     */
    private static int homeFouls;
    private static int awayFouls;
    /**
     * Points added for a made basket (pendingAction 1) in subState 12 of states 3 and 4. This
     * class only reads it, and reset sets it to 0.
     */
    public static int goalBonus;
    private static MatchController instance;

    /**
     * Creates the single instance on the first call and fills the rule and tactic flags. Both copy
     * loops run to activeRules.length (6), so only the first six defaults of each array are copied
     * and tacticEnabled[6] and [7] start false.
     */
    public static MatchController getInstance() {
        if (instance == null) {
            instance = new MatchController();
            // defaultActive turns on rules 0 to 2; defaultEnabled turns on tactics 0 and 5.
            instance.defaultActive = new boolean[]{true, true, true, false, false, false, false};
            instance.defaultEnabled = new boolean[]{true, false, false, false, false, true, false};
            instance.tacticEnabled = new boolean[tacticNames.length];
            instance.activeRules = new boolean[foulNames.length];
            instance.options = new int[optionNames.length];
            for (int i = 0; i < instance.activeRules.length; i++) {
                instance.activeRules[i] = instance.defaultActive[i];
            }
            for (int i = 0; i < instance.activeRules.length; i++) {
                instance.tacticEnabled[i] = instance.defaultEnabled[i];
            }
            instance.selectedIndex = 0;
            instance.assignments = new int[5];
        }
        return instance;
    }

    /**
     * Applies activeRules to the clocks. The shot clock becomes 24 with rule 2 on or -1 without
     * it, then rule 1 replaces either value with 20. The countdown restarts at 5 only when rule 5
     * is on while state 2 waits for the throw-in or state 5 waits for a free throw; turning rule 5
     * off hides it, and otherwise it keeps running.
     */
    public final void updateRules() {
        if (activeRules[2]) {
            setShotClock(24);
        } else {
            setShotClock(-1);
        }
        if (activeRules[1]) {
            setShotClock(20);
        }
        if (activeRules[5] && (state == 2 && subState == 1 || state == 5 && subState == 2)) {
            setCountdown(5);
        } else if (!activeRules[5]) {
            setCountdown(-1);
        }
    }

    /**
     * Copies each team's lineup from GameData, so applySwaps reorders only this copy, then marks
     * every court index as having no pending substitution.
     */
    public final void setTeams(int home, int away) {
        homeTeam = home;
        awayTeam = away;
        int[] lineup = GameData.getLineup(homeTeam);
        homeLineup = new int[lineup.length];
        System.arraycopy(lineup, 0, homeLineup, 0, lineup.length);
        int[] awayLine = GameData.getLineup(awayTeam);
        awayLineup = new int[awayLine.length];
        System.arraycopy(awayLine, 0, awayLineup, 0, awayLine.length);
        clearAssignments();
    }

    /**
     * Same as setTeams with caller-supplied lineups; the arrays are copied, so later swaps leave
     * the caller's arrays unchanged.
     */
    public final void setLineups(int home, int away, int[] homePlayers, int[] awayPlayers) {
        homeTeam = home;
        awayTeam = away;
        homeLineup = new int[homePlayers.length];
        awayLineup = new int[awayPlayers.length];
        System.arraycopy(homePlayers, 0, homeLineup, 0, homePlayers.length);
        System.arraycopy(awayPlayers, 0, awayLineup, 0, awayPlayers.length);
        clearAssignments();
    }

    /**
     * Pairs a court index (0..4) with another lineup index, taking the two in either order: a
     * first argument below 5 is the court index. The pair is kept only when that court index has
     * no pairing yet and the other index is used by no pairing, so assignSlot(2, 7) and
     * assignSlot(7, 2) both set assignments[2] = 7, and any later call for court index 2 is
     * ignored.
     */
    public final void assignSlot(int slot, int target) {
        if (slot < 5) {
            if (assignments[slot] == -1 && isSlotFree(target)) {
                assignments[slot] = target;
            }
        } else if (assignments[target] == -1 && isSlotFree(slot)) {
            assignments[target] = slot;
        }
    }

    /**
     * True when no court index has already been paired with slot; a linear scan over the five
     * entries.
     */
    private boolean isSlotFree(int slot) {
        for (int i = 0; i < assignments.length; i++) {
            if (slot == assignments[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Performs each pending substitution: for a court index i paired with lineup index 5 or more,
     * entries i and that index trade places in homeLineup. Pairings below 5 are skipped.
     * assignments is left untouched here; drawHud clears it once the choice list it shows because
     * of needsRefresh reports done.
     */
    private void applySwaps() {
        needsRefresh = true;
        for (int i = 0; i < assignments.length; i++) {
            if (assignments[i] != -1 && assignments[i] >= 5) {
                int benchIdx = assignments[i];
                int tmp = homeLineup[benchIdx];
                homeLineup[benchIdx] = homeLineup[i];
                homeLineup[i] = tmp;
                if (homePlayers[i] != null) {
                    homePlayers[i].sprite = null;
                    // The on-court actor keeps its slot; only its animation (from index 6 of the
                    // incoming player's stats), control flag and team id are replaced.
                    homePlayers[i].sprite = Animation.getAnimation(GameData.getPlayerStats(homeLineup[i])[6]);
                    homePlayers[i].setPlayerControlled(true);
                    homePlayers[i].setTeam(homeLineup[i]);
                }
            }
        }
    }

    /**
     * Marks every court index as unpaired (-1).
     */
    private void clearAssignments() {
        for (int i = 0; i < assignments.length; i++) {
            if (assignments[i] != -1) {
                assignments[i] = -1;
            }
        }
    }

    /**
     * True when value appears in assignments, so isAssigned(-1) is true while any court index is
     * unpaired.
     */
    public final boolean isAssigned(int value) {
        for (int i = 0; i < assignments.length; i++) {
            if (assignments[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restarts the period clock at duration seconds with a fresh millisecond baseline, so the
     * first second is a full second.
     */
    private void resetClock(int duration) {
        timeLeft = duration;
        clockStart = System.currentTimeMillis();
        clockElapsed = 0L;
    }

    /**
     * Returns true when the period clock is at 0 or paused; otherwise banks the milliseconds since
     * the last call and takes one second off once 1000 have gathered. The remainder is dropped:
     * 1300 ms banked removes one second and the next starts from 0. After a pause the first call
     * banks the whole paused span, but it still removes only one second.
     */
    public final boolean isClockExpired() {
        if (timeLeft > 0 && !paused) {
            clockElapsed += System.currentTimeMillis() - clockStart;
            clockStart = System.currentTimeMillis();
            if (clockElapsed >= 1000L) {
                timeLeft--;
                clockElapsed = 0L;
            }
            return false;
        }
        return true;
    }

    /**
     * Clamps to the time left in the period; for example, 24 with 15 seconds left gives 15. The
     * game clock's start and elapsed values are copied so both clocks roll over on the same call.
     * lastShotClock keeps the starting value for the eight-second check. lastLaneCheck starts there
     * too and then holds the second of the last three-second check, so that check runs once at
     * each later fourth second.
     */
    private void setShotClock(int duration) {
        shotClock = duration;
        if (shotClock > timeLeft) {
            shotClock = timeLeft;
        }
        lastShotClock = shotClock;
        lastLaneCheck = shotClock;
        shotClockStart = clockStart;
        shotClockElapsed = clockElapsed;
    }

    /**
     * Same accounting as isClockExpired for the shot clock. It returns true at 0 or below and
     * while paused, so a disabled clock of -1 never moves, and the shot clock advances only while
     * something keeps calling this.
     */
    public final boolean isShotClockExpired() {
        if (shotClock > 0 && !paused) {
            shotClockElapsed += System.currentTimeMillis() - shotClockStart;
            shotClockStart = System.currentTimeMillis();
            if (shotClockElapsed >= 1000L) {
                shotClock--;
                shotClockElapsed = 0L;
            }
            return false;
        }
        return true;
    }

    /**
     * Restarts the on-screen countdown from seconds with a fresh millisecond baseline; a negative
     * value hides it.
     */
    private void setCountdown(int seconds) {
        countdownStart = System.currentTimeMillis();
        countdownElapsed = 0L;
        countdown = seconds;
    }

    /**
     * Draws the countdown box at the fixed point (200, 100) and returns false, or returns true
     * without drawing when rules 1, 2 and 5 are all off or the countdown is negative. The
     * countdown advances only here, so it runs only while drawn: setCountdown(5) shows 5 down to
     * 0, and a second after 0 it turns -1 and disappears.
     */
    public final boolean drawCountdown(Graphics g, int x, int y) {
        if (!(activeRules[1] || activeRules[2] || activeRules[5])) {
            return true;
        }
        if (countdown < 0) {
            return true;
        }
        Hud.drawClippedBackground(g, 200, 100, 24, 35);
        Hud.drawNumber(g, 203, 103, countdown, 10, false, true);
        countdownElapsed += System.currentTimeMillis() - countdownStart;
        countdownStart = System.currentTimeMillis();
        if (countdownElapsed >= 1000) {
            countdown--;
            countdownElapsed = 0;
        }
        return false;
    }

    /**
     * Result screen shown after the final period. The confirm key leaves it, either to screen 0
     * or, when leagueMatch is set, back to the league screen after recording the result.
     */
    public final void drawMatch(Graphics g, int x, int y, int w, int h) {
        if (!active) {
            return;
        }
        // The highlight flag passed to drawMatchResult is set only when the home side won a league
        // match.
        Hud.drawMatchResult(g, 0, 55, 240, 140, homeTeam, awayTeam, homeScore, awayScore, homeScore > awayScore && leagueMatch);
        if (GameCanvas.isConfirmKey(GameCanvas.getInstance().getLastKey())) {
            ScreenManager mgr = ScreenManager.getInstance();
            if (!leagueMatch) {
                GameCanvas.getInstance().gameFlow.enterMenus();
                mgr.setScreen(0);
            } else {
                GameCanvas.getInstance().gameFlow.enterMenus();
                LeagueMatchScreen screen = (LeagueMatchScreen) mgr.screens[3];
                // playMove takes the player's own score first. For example, home 80, away 75
                // with the player away gives playMove(75, 80).
                int myScore = screen.career.isHomeGame() ? homeScore : awayScore;
                int oppScore = screen.career.isHomeGame() ? awayScore : homeScore;
                // When playMove returns true the league screen moves to its state 4; otherwise it
                // goes to state 2 after its own reset.
                if (screen.career.playMove(myScore, oppScore)) {
                    screen.state = 4;
                } else {
                    screen.state = 2;
                    screen.reset();
                }
                mgr.setScreen(3);
            }
            // Leaving, clearing active and releasing the scene all wait for the confirm key, so
            // the result screen stays up across calls until it arrives.
            active = false;
            MatchScene.getInstance().release();
            GameCanvas.getInstance().clearKey();
        }
    }

    /**
     * Draws the scoreboard each frame: team icons and names, both scores, the shot clock only
     * while rule 2 is on, the period marker, the game clock and any running banner. It also
     * decrements animTimer, so banner timing follows drawHud calls rather than stepMatch ticks.
     */
    public final void drawHud(Graphics g, int w, int h) {
        Hud.uiSprites.drawFrame(g, 0, 0, 32);
        Hud.drawTypeIcon(g, homeTeam, 8, 2, 20, 3);
        Hud.drawTypeIcon(g, awayTeam, 8, 26, 20, 3);
        Hud.drawGlyphRow(g, homeTeam, 40, 5, 20, false);
        Hud.drawGlyphRow(g, awayTeam, 40, 30, 20, false);
        Hud.drawNumber(g, 125, 6, homeScore, 49, false, false);
        Hud.drawNumber(g, 125, 30, awayScore, 49, false, false);
        if (activeRules[2]) {
            Hud.drawNumber(g, 215, 28, shotClock, 39, false, true);
        }
        // Below period 4 the marker is frame period + 190 between frames 174 and 175, so periods 0
        // to 3 draw frames 190 to 193.
        if (period < 4) {
            Hud.symbolSprites.drawFrame(g, 174, 4, 174);
            Hud.symbolSprites.drawFrame(g, 206, 4, 175);
            Hud.symbolSprites.drawFrame(g, 190, 4, period + 190);
        } else {
            Hud.symbolSprites.drawFrame(g, 178, 4, 208);
            Hud.symbolSprites.drawFrame(g, 200, 4, 209);
        }
        // While substitutions are pending the choice list is drawn; once Hud.drawChoiceList
        // reports done the pairings are cleared, which lets assignSlot accept new ones.
        if (needsRefresh) {
            boolean done = Hud.drawChoiceList(g, 0, 53, assignments, homeLineup);
            if (done) {
                clearAssignments();
                needsRefresh = false;
            }
        }
        // Minutes and seconds from timeLeft with digit frame 59 between them; timeLeft 95 draws as
        // 01 and 35.
        Hud.drawTwoDigitNumber(g, 160, 28, timeLeft / 60);
        Hud.drawTwoDigitNumber(g, 190, 28, timeLeft % 60);
        Hud.digitSprites.drawFrame(g, 180, 28, 59);
        // startAnim sets animTimer to 40, so the banner shows on the next 39 calls. Each frame of
        // the row sits spacing px right of the previous one, and the row starts at x = -80 + 10 *
        // animTimer: 310 on the first call and -70 on the last, 10 px further left each frame.
        animTimer--;
        if (animTimer > 0) {
            int spacing = MatchScene.bannerSprites.getFrameWidth(0);
            for (int i = 0; i < bannerFrames[bannerIndex].length; i++) {
                MatchScene.bannerSprites.drawFrame(g, -80 + i * spacing + animStep * animTimer, 160, bannerFrames[bannerIndex][i]);
            }
        }
        g.setColor(0);
        // While a manual selection is locked on a home player, that player's name is shown;
        // otherwise Actor.userPlayer's name is shown.
        if (ballLocked && CourtPlayer.getFocusUnit() != null && CourtPlayer.getFocusUnit().isPlayerControlled()) {
            Rng.drawOutlinedText(g, GameData.getName(CourtPlayer.getFocusUnit().getTeam()), 230, 295, 24, 0, 0xFFFFFF);
        } else if (Actor.userPlayer != null) {
            Rng.drawOutlinedText(g, GameData.getName(Actor.userPlayer.getTeam()), 230, 295, 24, 0, 0xFFFFFF);
        }
    }

    /**
     * Starts banner row banner, playing track 1 when sound is on. animTimer restarts at 40 on
     * every call, so a new banner replaces one still sliding.
     */
    private void startAnim(int timer, int banner) {
        if (Rng.soundOn) {
            Rng.playTrack(1, 1);
        }
        animTimer = 40;
        bannerIndex = banner;
    }

    /**
     * Spawns the ten match actors and binds them to homePlayers and awayPlayers. Pending
     * substitutions are applied first, so the spawned sprites follow the updated lineup.
     */
    public final void assignPlayers(Actor[] allPlayers, int homeFirstSlot, int awayFirstSlot) {
        applySwaps();
        int homeKit;
        int awayKit;
        // Career is consulted only for league matches; an away league game gives the home actors
        // kit column 5 and the away actors column 4 instead of the reverse.
        if (leagueMatch && !Career.getInstance().isHomeGame()) {
            homeKit = 5;
            awayKit = 4;
        } else {
            homeKit = 4;
            awayKit = 5;
        }
        // Spawn i uses the sprite of homeLineup[5 - i] at scene index i + 3, so indices 3..7 take
        // lineup entries 5 down to 1; the palette index is the team's kit value minus 1.
        for (int i = 0; i < 5; i++) {
            MatchScene.getInstance().spawnActor(GameData.getPlayerStats(homeLineup[5 - i])[6], i + 3).setPaletteIndex(GameData.getTeamInfo(homeTeam)[homeKit] - 1);
        }
        for (int i = 0; i < 5; i++) {
            MatchScene.getInstance().spawnActor(GameData.getPlayerStats(awayLineup[5 - i])[6], i + 8).setPaletteIndex(GameData.getTeamInfo(awayTeam)[awayKit] - 1);
        }
        // The copies read allPlayers at the same indices handed to spawnActor, and each actor then
        // takes team id homeLineup[i] or awayLineup[i]; home actors are flagged player-controlled
        // and away actors not.
        System.arraycopy(allPlayers, 3, homePlayers, 0, homePlayers.length);
        System.arraycopy(allPlayers, 8, awayPlayers, 0, awayPlayers.length);
        for (int i = 0; i < homePlayers.length; i++) {
            homePlayers[i].setPlayerControlled(true);
            homePlayers[i].setTeam(homeLineup[i]);
            awayPlayers[i].setPlayerControlled(false);
            awayPlayers[i].setTeam(awayLineup[i]);
        }
    }

    public static void setClockDuration(int duration) {
        clockDuration = duration;
    }

    public static void setDifficulty(int level) {
        difficulty = level;
    }

    /**
     * Option 0 gives difficulty 0 or 1 and option 1 a clock of 180 or 360; reset() undoes both.
     */
    public static void applyOptions(int[] options) {
        if (options[0] == 0) setDifficulty(0); else setDifficulty(1);
        if (options[1] == 0) setClockDuration(180); else setClockDuration(360);
    }

    public static int getDifficulty() {
        return difficulty;
    }

    public static void setHomeCourt(boolean home) {
        homeCourt = home;
    }

    public static boolean isHomeCourt() {
        return homeCourt;
    }

    /**
     * Advances the match by one tick and does nothing while the result screen is up. homePlayers
     * and awayPlayers must be filled by assignPlayers before the first call. The period-end check
     * runs before the state switch, so any live state is cut off when timeLeft reaches 0, except
     * the period-change states 12 and 13.
     */
    public final void stepMatch() {
        if (active) {
            return;
        }
        // Period clock ran out: show the period-end message, or end the game when the scores differ
        if (timeLeft <= 0 && state != 12 && state != 13) {
            // Period-end banner: before period 3 it is row period + 7 (7, 8 or 9). From
            // period 3 a tie shows row 10 or 11 and leads to another period. A decided score
            // shows row 13, freezes play and sets active, which hands control to drawMatch.
            if (period < 3) {
                startAnim(20, period + 7);
            } else if (homeScore == awayScore) {
                if (period == 3) {
                    startAnim(20, 10);
                } else {
                    startAnim(20, 11);
                }
            } else {
                startAnim(20, 13);
                Actor.userPlayer.suspended = true;
                paused = true;
                active = true;
                return;
            }
            // stateTimer 40 is the wait state 12 counts before it leaves for screen 1.
            subState = 0;
            state = 12;
            stateTimer = 40;
        }
        switch (state) {
            case 0:
                // Both clocks are re-armed on every setup tick, so no game time runs until the
                // tip-off finishes.
                resetClock(clockDuration);
                setShotClock(24);
                setCountdown(-1);
                switch (subState) {
                    case 0:
                        halfIndex = 0;
                        oppHalfIndex = 1;
                        for (int i = 0; i < homePlayers.length; i++) {
                            homePlayers[i].patternIndex = homePlayers[i].moveToward(homeKickoffPositions[i][0] << 10, homeKickoffPositions[i][1] << 10, 0);
                        }
                        for (int i = 0; i < awayPlayers.length; i++) {
                            awayPlayers[i].patternIndex = awayPlayers[i].moveToward(awayKickoffPositions[i][0] << 10, awayKickoffPositions[i][1] << 10, 0);
                        }
                        subState = 1;
                        stateTimer = 0;
                        break;
                    case 1:
                        // Waits 31 ticks for the players to reach the formation, then state 1
                        // starts with homePlayers[4], the one placed nearest halfway at (336,
                        // 232), as the user player.
                        if (++stateTimer > 30) {
                            state = 1;
                            subState = 0;
                            stateTimer = 6;
                            CourtPlayer.setUserPlayer(homePlayers[4]);
                        }
                        break;
                }
                break;
            case 1:
                pendingAction = 0;
                // pendingAction is cleared and the clocks re-armed on every tip-off tick, so
                // nothing reported before the tip carries into play.
                resetClock(clockDuration);
                setShotClock(24);
                setCountdown(-1);
                switch (subState) {
                    case 0:
                        halfIndex = 0;
                        oppHalfIndex = 1;
                        // The ball bounce starts once; subState 1 then counts 8 ticks and judges
                        // the jump when the count reaches 0.
                        Actor.sharedBall.startBounce();
                        subState = 1;
                        stateTimer = 8;
                        break;
                    case 1:
                        stateTimer--;
                        if (stateTimer == 0) {
                            // Home wins the tip when its jumper (player 4) is in action 14 with
                            // frame not less than the away jumper's, so equal frames go home. The
                            // ball is aimed 22 px from the receiver (22528 = 22 << 10), toward
                            // larger x for home and smaller x for away, at posZ minus 45 px (46080
                            // = 45 << 10).
                            if (homePlayers[4].actionIndex == 14 && homePlayers[4].frame >= awayPlayers[4].frame) {
                                CourtPlayer.setFocusUnit(homePlayers[0]);
                                Actor.sharedBall.aimAt(homePlayers[0].posX + 22528, homePlayers[0].posY, homePlayers[0].posZ - 46080);
                                stateTimer = 4;
                                ballHolder = 0;
                                sideMode = 0;
                                subState = 2;
                                firstSide = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].patternIndex = homePlayers[i].moveTowardForced(startPositions[i][0] << 10, startPositions[i][1] << 10, 0);
                                }
                            } else {
                                CourtPlayer.setFocusUnit(awayPlayers[0]);
                                Actor.sharedBall.aimAt(awayPlayers[0].posX - 22528, awayPlayers[0].posY, awayPlayers[0].posZ - 46080);
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].patternIndex = homePlayers[i].moveTowardForced(startPositions[i][0] << 10, startPositions[i][1] << 10, 0);
                                }
                                ballHolder = 0;
                                sideMode = 1;
                                stateTimer = 4;
                                subState = 2;
                                firstSide = 1;
                            }
                        } else if (stateTimer == 5) {
                            awayPlayers[4].startIdleAlt();
                        }
                        break;
                    case 2:
                        stateTimer--;
                        // After 4 more ticks the side with the ball spreads out: away players 1..4
                        // go to their slotOrder spots in half 0, or home players 1..4 go to
                        // startPositions 6..9. Player 0, who caught the tip, stays put, and both
                        // clocks restart so the period begins with full time.
                        if (stateTimer <= 0) {
                            if (sideMode == 1) {
                                for (int i = 1; i < awayPlayers.length; i++) {
                                    awayPlayers[i].patternIndex = awayPlayers[i].moveToward(fieldPositions[slotOrder[i] + (halfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (halfIndex << 4)][1] << 10, 0);
                                    occupiedSlots[slotOrder[i]] = 1;
                                    slotOwner[i] = slotOrder[i];
                                }
                                state = 4;
                            } else if (sideMode == 0) {
                                for (int i = 1; i < homePlayers.length; i++) {
                                    homePlayers[i].patternIndex = homePlayers[i].moveTowardForced(startPositions[i + (oppHalfIndex * 5)][0] << 10, startPositions[i + (oppHalfIndex * 5)][1] << 10, 0);
                                }
                                state = 3;
                                clearSeenInLane();
                            }
                            subState = 0;
                            // Clearing paused here lets both clocks run for the first possession.
                            paused = false;
                            resetClock(clockDuration);
                            setShotClock(24);
                        }
                        break;
                }
                break;
            case 2:
                // Holding the shot clock at 24 on every inbound tick means it only starts counting
                // once the throw-in completes and state 3 or 4 begins.
                setShotClock(24);
                switch (subState) {
                    case 0:
                        // paused stops both clocks during the setup; subState 1 lifts it when the
                        // throw is taken.
                        paused = true;
                        if (sideMode == 0) {
                            CourtPlayer.setFocusUnit(homePlayers[0]);
                            CourtPlayer.setUserPlayer(homePlayers[0]);
                            // Player 3 is always the inbounder and appears at
                            // inboundPositions[inboundSpot]. Player 0 walks to the receiving spot,
                            // and moveToward's return value becomes the wait before the next step.
                            homePlayers[3].placeAt(inboundPositions[inboundSpot][0], inboundPositions[inboundSpot][1]);
                            if (inboundSpot == 0) {
                                stateTimer = homePlayers[0].moveToward(fieldPositions[11][0] << 10, fieldPositions[11][1] << 10, 0);
                            } else if (inboundSpot == 4) {
                                stateTimer = homePlayers[0].moveToward(fieldPositions[27][0] << 10, fieldPositions[27][1] << 10, 0);
                            } else if (inboundSpot == 3) {
                                stateTimer = homePlayers[0].moveToward(fieldPositions[4][0] << 10, fieldPositions[4][1] << 10, 0);
                            } else if (inboundSpot == 7) {
                                stateTimer = homePlayers[0].moveToward(fieldPositions[20][0] << 10, fieldPositions[20][1] << 10, 0);
                            }
                            ballHolder = 3;
                            // Every away defender, player 0 included, retreats to its
                            // startPositions spot in the oppHalfIndex half.
                            for (int i = 0; i < awayPlayers.length; i++) {
                                awayPlayers[i].moveTowardForced(startPositions[i + oppHalfIndex * 5][0] << 10, startPositions[i + oppHalfIndex * 5][1] << 10, 0);
                            }
                        } else if (sideMode == 1) {
                            CourtPlayer.setFocusUnit(awayPlayers[0]);
                            // On this branch moveToward's result is not stored, so stateTimer
                            // keeps the value the entering state left (25, 30 or 80) before the
                            // minimum below is applied.
                            awayPlayers[3].placeAt(inboundPositions[inboundSpot][0], inboundPositions[inboundSpot][1]);
                            ballHolder = 3;
                            if (inboundSpot == 0) {
                                awayPlayers[0].moveToward(fieldPositions[11][0] << 10, fieldPositions[11][1] << 10, 0);
                            } else if (inboundSpot == 4) {
                                awayPlayers[0].moveToward(fieldPositions[27][0] << 10, fieldPositions[27][1] << 10, 0);
                            } else if (inboundSpot == 3) {
                                // Here + binds tighter than <<, so the receiver stands 50 px
                                // further right: spot 4 gives x = 160 + 50 = 210 px before the
                                // shift.
                                awayPlayers[0].moveToward(fieldPositions[4][0] + 50 << 10, fieldPositions[4][1] << 10, 0);
                            } else if (inboundSpot == 7) {
                                awayPlayers[0].moveToward(fieldPositions[20][0] + 50 << 10, fieldPositions[20][1] << 10, 0);
                            }
                            // Home defenders 1..4 go back to startPositions of halfIndex; home
                            // player 0 stays where it is.
                            for (int i = 1; i < homePlayers.length; i++) {
                                homePlayers[i].moveTowardForced(startPositions[i + halfIndex * 5][0] << 10, startPositions[i + halfIndex * 5][1] << 10, 0);
                            }
                        }
                        subState = 10;
                        // The inbound setup waits at least 25 ticks, even when moveToward returns less
                        // or is not called for this inboundSpot.
                        if (stateTimer < 25) {
                            stateTimer = 25;
                        }
                        break;
                    case 1:
                        // The throw-in happens once inboundRequested is set. The home side moves
                        // on after 1 tick; the away inbounder (player 3) passes to player 0 and
                        // gets 8 ticks. The countdown is hidden and ballHolder becomes the
                        // receiver, index 0.
                        if (inboundRequested) {
                            paused = false;
                            if (sideMode == 0) {
                                stateTimer = 1;
                            } else if (sideMode == 1) {
                                CourtPlayer.setFocusUnit(awayPlayers[0]);
                                awayPlayers[3].passTo(awayPlayers[0]);
                                stateTimer = 8;
                            }
                            setCountdown(-1);
                            ballHolder = 0;
                            inboundRequested = false;
                            subState = 2;
                        } else if (activeRules[5]) {
                            if (countdown <= 0) {
                                // Five-second violation: the ball changes hands, spot 0 becomes 3
                                // and 7 becomes 4 while other spots stay, and the view offset
                                // switches to 48 or 192 for the new side and period.
                                if (inboundSpot == 0) {
                                    inboundSpot = 3;
                                } else if (inboundSpot == 7) {
                                    inboundSpot = 4;
                                }
                                if (sideMode == 0) {
                                    setSideMode(1);
                                    if (period >= 2) {
                                        Actor.setViewOffset(48);
                                    } else {
                                        Actor.setViewOffset(192);
                                    }
                                } else {
                                    setSideMode(0);
                                    if (period < 2) {
                                        Actor.setViewOffset(48);
                                    } else {
                                        Actor.setViewOffset(192);
                                    }
                                }
                                startAnim(20, 1);
                                paused = true;
                                state = 6;
                            } else if (sideMode == 1 && Rng.randomInt(10) < 3) {
                                inboundRequested = true;
                            }
                        }
                        break;
                    case 2:
                        // The 1- or 8-tick wait set in subState 1; then live play starts with
                        // crossedHalfway and seenInLane cleared and the clocks unpaused.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            if (sideMode == 1) {
                                state = 4;
                            } else if (sideMode == 0) {
                                state = 3;
                            }
                            subState = 0;
                            paused = false;
                            crossedHalfway = false;
                            clearSeenInLane();
                        }
                        break;
                    case 10:
                        // Counts down the setup wait of at least 25 ticks. At 20 ticks left the
                        // other attackers, all but inbounder 3 and receiver 0, walk to their
                        // slotOrder spots; at 0 the five-second countdown starts under rule 5, or
                        // the away side requests the throw itself.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            if (activeRules[5]) {
                                setCountdown(5);
                            } else if (sideMode == 1) {
                                inboundRequested = true;
                            }
                            subState = 1;
                        } else if (stateTimer == 20) {
                            if (sideMode == 1) {
                                for (int i = 1; i < awayPlayers.length; i++) {
                                    if (i != 3) {
                                        awayPlayers[i].moveToward(fieldPositions[slotOrder[i] + (halfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (halfIndex << 4)][1] << 10, 0);
                                    }
                                }
                            } else if (sideMode == 0) {
                                for (int i = 1; i < homePlayers.length; i++) {
                                    if (i != 3) {
                                        homePlayers[i].moveToward(fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][1] << 10, 0);
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
            case 3:
                // Backcourt rule for the home side's possession
                if (activeRules[3] && subState <= 4) {
                    // crossedHalfway records that the ball (Actor.sharedBall) has crossed into the
                    // attacking half. Only after that does a return across the halfway line count
                    // as a backcourt violation. Every possession change resets crossedHalfway to false.
                    if (!crossedHalfway) {
                        if (period < 2) {
                            // 368640 is 360 << 10, the halfway line at x = 360. While period <
                            // 2 the home side attacks toward larger x; from period 2 the court
                            // is mirrored, which is why every half-court test here has two
                            // branches.
                            if (Actor.sharedBall.posX > 368640) {
                                crossedHalfway = true;
                            }
                        } else if (Actor.sharedBall.posX < 368640) {
                            crossedHalfway = true;
                        }
                    } else if (period < 2) {
                        if (Actor.sharedBall.posX < 368640) {
                            startAnim(20, 12);
                            setCountdown(-1);
                            setSideMode(1);
                            inboundSpot = 7;
                            Actor.setViewOffset(192);
                            state = 9;
                            stateTimer = 20;
                            paused = true;
                            crossedHalfway = false;
                        }
                    } else if (Actor.sharedBall.posX > 368640) {
                        startAnim(20, 12);
                        setCountdown(-1);
                        setSideMode(1);
                        inboundSpot = 3;
                        Actor.setViewOffset(48);
                        state = 9;
                        stateTimer = 20;
                        paused = true;
                        crossedHalfway = false;
                    }
                }
                // Three-second lane check. From a shot clock of 24 it runs at 20, 16, 12, 8, 4 and
                // 0, once each. A home player inside the box, x beyond 600 px (614400 = 600 << 10)
                // and y between 194 and 244 px, is marked on one check and flagged on any later
                // check in the same possession, since seenInLane is cleared only when a possession
                // starts or changes.
                if (shotClock % 4 == 0 && shotClock != lastLaneCheck && lastLaneCheck != 0L) {
                    lastLaneCheck = shotClock;
                    boolean laneViolation = false;
                    if (period < 2) {
                        for (int i = 0; i < homePlayers.length; i++) {
                            if (homePlayers[i].posX > 614400 && homePlayers[i].posY > 198656 && homePlayers[i].posY < 249856) {
                                if (seenInLane[i]) {
                                    laneViolation = true;
                                    break;
                                }
                                seenInLane[i] = true;
                            }
                        }
                    } else {
                        // Mirrored box from period 2: x below 140 px (143360 = 140 << 10), same y
                        // band.
                        for (int i = 0; i < homePlayers.length; i++) {
                            if (homePlayers[i].posX < 143360 && homePlayers[i].posY > 198656 && homePlayers[i].posY < 249856) {
                                if (seenInLane[i]) {
                                    laneViolation = true;
                                    break;
                                }
                                seenInLane[i] = true;
                            }
                        }
                    }
                    // The violation counts only while play is live (subState 4 or below) and rule
                    // 0 is on; the marks in seenInLane are made either way.
                    if (laneViolation && subState <= 4 && activeRules[0]) {
                        startAnim(20, 0);
                        setCountdown(-1);
                        setSideMode(1);
                        if (period < 2) {
                            inboundSpot = 7;
                            Actor.setViewOffset(192);
                        } else {
                            inboundSpot = 3;
                            Actor.setViewOffset(48);
                        }
                        state = 9;
                        stateTimer = 20;
                        paused = true;
                        crossedHalfway = false;
                    }
                }
                // The eight-second check matches only at exactly 8 seconds after the last
                // setShotClock, so from 24 it is judged once, at 16. If the ball is then still in
                // the home side's own half (x below 360 px before period 2, above it after), the
                // away side inbounds.
                if (shotClock == lastShotClock - 8 && subState <= 4 && activeRules[1]) {
                    if (period < 2) {
                        if (Actor.sharedBall.posX < 368640) {
                            paused = true;
                            setCountdown(-1);
                            startAnim(20, 2);
                            setSideMode(1);
                            inboundSpot = 3;
                            state = 8;
                            stateTimer = 20;
                            Actor.setViewOffset(192);
                        }
                    } else if (Actor.sharedBall.posX > 368640) {
                        paused = true;
                        setCountdown(-1);
                        startAnim(20, 2);
                        setSideMode(1);
                        inboundSpot = 7;
                        state = 8;
                        stateTimer = 20;
                        Actor.setViewOffset(48);
                    }
                } else if (shotClock == 8 && activeRules[2]) {
                    setCountdown(8);
                    countdownStart = shotClockStart;
                    countdownElapsed = shotClockElapsed;
                } else if (shotClock <= 0 && subState <= 4 && activeRules[2]) {
                    startAnim(20, 3);
                    setCountdown(-1);
                    setSideMode(1);
                    if (period < 2) {
                        inboundSpot = 7;
                        Actor.setViewOffset(192);
                    } else {
                        inboundSpot = 3;
                        Actor.setViewOffset(48);
                    }
                    state = 9;
                    stateTimer = 20;
                    paused = true;
                    crossedHalfway = false;
                }
                // A manual choice from switchToNext holds until the shot clock has fallen more
                // than 3 seconds from lastClock: with lastClock 20, the automatic pick resumes at
                // 16.
                if (ballLocked && lastClock - shotClock > 3) {
                    ballLocked = false;
                }
                if (!ballLocked) {
                    lastClock = shotClock;
                    int closest;
                    // Mark the teammate nearest to the ball holder
                    if (ballHolder != -1) {
                        int bestDist = 100000;
                        int bestIdx = 0;
                        for (int i = 0; i < homePlayers.length; i++) {
                            if (i != ballHolder) {
                                int dx = (homePlayers[i].posX - homePlayers[ballHolder].posX) >> 10;
                                int dy = (homePlayers[i].posY - homePlayers[ballHolder].posY) >> 10;
                                if (bestDist > dx * dx + dy * dy) {
                                    bestDist = dx * dx + dy * dy;
                                    bestIdx = i;
                                }
                            }
                        }
                        closest = bestIdx;
                    } else {
                        closest = 0;
                    }
                    CourtPlayer.setFocusUnit(homePlayers[closest]);
                }
                switch (subState) {
                    case 0:
                        // A shot or rebound event (pendingAction 3, 4 or 6) goes straight to the
                        // shot wait in subState 11. Otherwise every home player except the user's
                        // runs to its slotOrder spot in the attacking half, and subState 3 waits
                        // out the stateTimer the entering state left: 40 after a change of
                        // possession, 0 or less right after an inbound, which makes the defenders
                        // engage on the next tick.
                        if (pendingAction == 4 || pendingAction == 6 || pendingAction == 3) {
                            stateTimer = 10;
                            subState = 11;
                        } else {
                            pendingAction = 0;
                            // With the ball at player 0, focus does not stay on the carrier: home
                            // actors sit at scene indices 3..7, so sceneSlot ballHolder + 3 is the
                            // carrier itself, and focus moves to player 1.
                            if (ballHolder == 0 && (CourtPlayer.getFocusUnit() == null || CourtPlayer.getFocusUnit() != null && CourtPlayer.getFocusUnit().sceneSlot == ballHolder + 3)) {
                                CourtPlayer.setFocusUnit(homePlayers[1]);
                            }
                            subState = 3;
                            for (int i = 0; i < homePlayers.length; i++) {
                                if (homePlayers[i].sceneSlot != Actor.userPlayer.sceneSlot) {
                                    homePlayers[i].moveToward(fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][1] << 10, 0);
                                    occupiedSlots[slotOrder[i]] = 1;
                                    slotOwner[i] = slotOrder[i];
                                }
                            }
                        }
                        break;
                    case 3:
                        if (ballHolder == 0 && (CourtPlayer.getFocusUnit() == null || CourtPlayer.getFocusUnit() != null && CourtPlayer.getFocusUnit().sceneSlot == ballHolder + 3)) {
                            CourtPlayer.setFocusUnit(homePlayers[1]);
                        }
                        if (pendingAction == 4 || pendingAction == 6 || pendingAction == 3) {
                            stateTimer = 10;
                            subState = 11;
                        } else {
                            stateTimer--;
                            // When the wait runs out, lastEventTick starts the two-second
                            // reshuffle timer and each away player i marks home player i.
                            if (stateTimer <= 0) {
                                lastEventTick = shotClock;
                                subState = 4;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    awayPlayers[i].engage(homePlayers[i]);
                                    awayPlayers[i].startChase();
                                }
                            }
                        }
                        break;
                    case 4:
                        if (ballHolder == 0 && (CourtPlayer.getFocusUnit() == null || CourtPlayer.getFocusUnit() != null && CourtPlayer.getFocusUnit().sceneSlot == ballHolder + 3)) {
                            CourtPlayer.setFocusUnit(homePlayers[1]);
                        }
                        if (pendingAction == 4 || pendingAction == 6 || pendingAction == 3) {
                            stateTimer = 10;
                            subState = 11;
                        } else if (lastEventTick - shotClock == 2) {
                            lastEventTick = shotClock;
                            int idx = Rng.randomInt(5);
                            int target = Rng.randomInt(15);
                            if (homePlayers[idx].sceneSlot != Actor.userPlayer.sceneSlot) {
                                if (occupiedSlots[7] != 0) {
                                    for (int i = 0; i < slotOwner.length; i++) {
                                        if (slotOwner[i] == 7) {
                                            idx = i;
                                            break;
                                        }
                                    }
                                    for (int i = 0; i < occupiedSlots.length; i++) {
                                        if (occupiedSlots[i] == 0 && i != 8) {
                                            target = i;
                                            break;
                                        }
                                    }
                                    homePlayers[idx].moveToward(fieldPositions[target + (oppHalfIndex << 4)][0] << 10, fieldPositions[target + (oppHalfIndex << 4)][1] << 10, 0);
                                    occupiedSlots[slotOwner[idx]] = 0;
                                    occupiedSlots[target] = 1;
                                    slotOwner[idx] = target;
                                }
                                if (occupiedSlots[8] != 0) {
                                    for (int i = 0; i < slotOwner.length; i++) {
                                        if (slotOwner[i] == 8) {
                                            idx = i;
                                            break;
                                        }
                                    }
                                    for (int i = 0; i < occupiedSlots.length; i++) {
                                        if (occupiedSlots[i] == 0 && i != 7) {
                                            target = i;
                                            break;
                                        }
                                    }
                                    homePlayers[idx].moveToward(fieldPositions[target + (oppHalfIndex << 4)][0] << 10, fieldPositions[target + (oppHalfIndex << 4)][1] << 10, 0);
                                    occupiedSlots[slotOwner[idx]] = 0;
                                    occupiedSlots[target] = 1;
                                    slotOwner[idx] = target;
                                } else if (occupiedSlots[target] == 0) {
                                    homePlayers[idx].moveToward(fieldPositions[target + (oppHalfIndex << 4)][0] << 10, fieldPositions[target + (oppHalfIndex << 4)][1] << 10, 0);
                                    occupiedSlots[slotOwner[idx]] = 0;
                                    occupiedSlots[target] = 1;
                                    slotOwner[idx] = target;
                                }
                            }
                        }
                        break;
                    case 5:
                        // Entered after a home basket: the away side inbounds from spot 4 before
                        // period 2 or spot 0 after, and pending substitutions are applied while
                        // play is dead.
                        setCountdown(-1);
                        setSideMode(1);
                        CourtPlayer.setFocusUnit(null);
                        subState = 0;
                        stateTimer = 25;
                        applySwaps();
                        state = 2;
                        if (period < 2) {
                            inboundSpot = 4;
                        } else {
                            inboundSpot = 0;
                        }
                        crossedHalfway = false;
                        break;
                    case 11:
                        // A 10-tick wait for the shot. At 9 ticks left the nearest non-carrier of
                        // each side, measured to the basket at the oppHalfIndex end, runs to that
                        // end's fieldPositions 8 spot; with oppHalfIndex 1 that is entry 24, (640,
                        // 219). At 0 subState 12 reads the outcome.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            subState = 12;
                        } else if (stateTimer == 9) {
                            int[] rebounders = findRebounders(oppHalfIndex);
                            homeRebounder = rebounders[0];
                            awayRebounder = rebounders[1];
                            homePlayers[homeRebounder].moveToward(fieldPositions[8 + (oppHalfIndex << 4)][0] << 10, fieldPositions[8 + (oppHalfIndex << 4)][1] << 10, 0);
                            awayPlayers[awayRebounder].moveToward(fieldPositions[8 + (oppHalfIndex << 4)][0] << 10, fieldPositions[8 + (oppHalfIndex << 4)][1] << 10, 0);
                        }
                        break;
                    case 12:
                        // pendingAction 4 or 6 keeps subState 12 waiting on later ticks until
                        // another outcome arrives.
                        if (pendingAction != 4 && pendingAction != 6) {
                            // pendingFoul is set by recordFoul, so this is a foul during the play,
                            // and it leads to free throws in state 5. freeThrowsLeft becomes the number
                            // of attempts: 1 after a made basket (which also adds goalBonus),
                            // otherwise 2, or 3 for the home side when CourtPlayer.threePointShot is set.
                            if (pendingFoul != 0) {
                                pendingFoul = 0;
                                if (pendingAction == 1) {
                                    freeThrowsLeft = 1;
                                    pendingAction = 0;
                                    for (int i = 0; i < awayPlayers.length; i++) {
                                        awayPlayers[i].engage(null);
                                        awayPlayers[i].startRest();
                                    }
                                    for (int i = 0; i < homePlayers.length; i++) {
                                        homePlayers[i].startRest();
                                    }
                                    homeScore += goalBonus;
                                } else {
                                    pendingAction = 0;
                                    if (CourtPlayer.threePointShot) {
                                        freeThrowsLeft = 3;
                                    } else {
                                        freeThrowsLeft = 2;
                                    }
                                    for (int i = 0; i < awayPlayers.length; i++) {
                                        awayPlayers[i].engage(null);
                                    }
                                }
                                stateTimer = 20;
                                // State 5 starts at subState 0 with a 20-tick pause; sideMode
                                // still names the shooting side.
                                state = 5;
                                subState = 0;
                            } else if (pendingAction == 1) {
                                stateTimer = 20;
                                pendingAction = 0;
                                subState = 14;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    awayPlayers[i].engage(null);
                                    awayPlayers[i].startRest();
                                }
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].startRest();
                                }
                                homeScore += goalBonus;
                                if (period < 2) {
                                    Actor.setViewOffset(192);
                                } else {
                                    Actor.setViewOffset(48);
                                }
                            } else if (pendingAction == 2) {
                                pendingAction = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    awayPlayers[i].engage(null);
                                }
                                subState = 14;
                                if (period < 2) {
                                    Actor.setViewOffset(192);
                                } else {
                                    Actor.setViewOffset(48);
                                }
                            } else if (pendingAction == 3) {
                                // pendingAction 3 gives the ball to the away player taken from
                                // findRebounders. Control moves to the matching home player, and
                                // the ball holder's team stays on defence through subState 13.
                                awayPlayers[awayRebounder].startReceive(true);
                                homePlayers[homeRebounder].startReceive(false);
                                CourtPlayer.setUserPlayer(homePlayers[homeRebounder]);
                                pendingAction = 0;
                                if (period < 2) {
                                    Actor.setViewOffset(192);
                                } else {
                                    Actor.setViewOffset(48);
                                }
                                subState = 13;
                                stateTimer = 15;
                            } else if (pendingAction == 5) {
                                pendingAction = 0;
                                if (period < 2) {
                                    Actor.setViewOffset(192);
                                } else {
                                    Actor.setViewOffset(48);
                                }
                                subState = 13;
                                stateTimer = 0;
                                crossedHalfway = false;
                            }
                        }
                        break;
                    case 13:
                        // After the wait, home players return to startPositions of halfIndex, away
                        // players take their slotOrder spots, the user switches to the home player
                        // nearest the new carrier, and state 4 begins with a fresh shot clock.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            for (int i = 0; i < homePlayers.length; i++) {
                                homePlayers[i].moveTowardForced(startPositions[i + halfIndex * 5][0] << 10, startPositions[i + halfIndex * 5][1] << 10, 0);
                            }
                            for (int i = 0; i < awayPlayers.length; i++) {
                                awayPlayers[i].moveToward(fieldPositions[slotOrder[i] + (halfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (halfIndex << 4)][1] << 10, 0);
                                occupiedSlots[slotOrder[i]] = 1;
                                slotOwner[i] = slotOrder[i];
                            }
                            // After possession is lost, control passes to the home player nearest
                            // Ball.holder, or to player 0 when there is no target.
                            CourtPlayer.setUserPlayer(homePlayers[findNearestPlayer(Ball.holder)]);
                            setCountdown(-1);
                            CourtPlayer.setFocusUnit(null);
                            setShotClock(24);
                            state = 4;
                            crossedHalfway = false;
                            subState = 0;
                            stateTimer = 20;
                            setSideMode(1);
                        }
                        break;
                    case 14:
                        // Holds play for the 20 ticks set in subState 12. At 10 ticks left the
                        // home players start back toward their startPositions, and at 0 subState 5
                        // hands over the ball.
                        paused = true;
                        stateTimer--;
                        if (stateTimer <= 0) {
                            subState = 5;
                            if (period < 2) {
                                Actor.setViewOffset(192);
                            } else {
                                Actor.setViewOffset(48);
                            }
                        } else if (stateTimer == 10) {
                            for (int i = 0; i < homePlayers.length; i++) {
                                homePlayers[i].moveTowardForced(startPositions[i + halfIndex * 5][0] << 10, startPositions[i + halfIndex * 5][1] << 10, 0);
                            }
                        }
                        break;
                }
                break;
            case 4:
                // Backcourt rule for the away side's possession
                if (activeRules[3] && subState <= 4) {
                    if (!crossedHalfway) {
                        // Mirror of the home test: before period 2 the away side attacks toward
                        // smaller x, so its ball crosses when posX drops below 360 px and a return
                        // above it is the violation.
                        if (period < 2) {
                            if (Actor.sharedBall.posX < 368640) {
                                crossedHalfway = true;
                            }
                        } else if (Actor.sharedBall.posX > 368640) {
                            crossedHalfway = true;
                        }
                    } else if (period < 2) {
                        if (Actor.sharedBall.posX > 368640) {
                            startAnim(20, 12);
                            paused = true;
                            setCountdown(-1);
                            setSideMode(0);
                            inboundSpot = 3;
                            Actor.setViewOffset(48);
                            state = 9;
                            crossedHalfway = false;
                            stateTimer = 20;
                        }
                    } else if (Actor.sharedBall.posX < 368640) {
                        startAnim(20, 12);
                        paused = true;
                        setCountdown(-1);
                        setSideMode(0);
                        inboundSpot = 7;
                        Actor.setViewOffset(192);
                        state = 9;
                        crossedHalfway = false;
                        stateTimer = 20;
                    }
                }
                // The eight-second and shot-clock checks use subState 7 as the live limit, since
                // away play runs through subStates 0, 6 and 7; the backcourt test above stops
                // after subState 4, and there is no lane check for the away side.
                if (shotClock == lastShotClock - 8 && subState <= 7 && activeRules[1]) {
                    if (period < 2) {
                        if (Actor.sharedBall.posX > 368640) {
                            paused = true;
                            setCountdown(-1);
                            startAnim(20, 2);
                            setSideMode(0);
                            inboundSpot = 7;
                            state = 8;
                            stateTimer = 20;
                            Actor.setViewOffset(48);
                        }
                    } else if (Actor.sharedBall.posX < 368640) {
                        paused = true;
                        setCountdown(-1);
                        startAnim(20, 2);
                        setSideMode(0);
                        inboundSpot = 3;
                        state = 8;
                        stateTimer = 20;
                        Actor.setViewOffset(192);
                    }
                } else if (shotClock == 8 && activeRules[2]) {
                    setCountdown(8);
                    countdownStart = shotClockStart;
                    countdownElapsed = shotClockElapsed;
                } else if (shotClock <= 0 && subState <= 7 && activeRules[2]) {
                    startAnim(20, 3);
                    paused = true;
                    setCountdown(-1);
                    setSideMode(0);
                    if (period < 2) {
                        inboundSpot = 3;
                        Actor.setViewOffset(48);
                    } else {
                        inboundSpot = 7;
                        Actor.setViewOffset(192);
                    }
                    state = 9;
                    stateTimer = 20;
                }
                switch (subState) {
                    case 0:
                        pendingAction = 0;
                        // The wait is the ball carrier's moveToward result plus 10 ticks. Player 3
                        // heads to its own slot at the same time.
                        stateTimer = awayPlayers[0].moveToward(fieldPositions[slotOrder[0] + (halfIndex << 4)][0] << 10, fieldPositions[slotOrder[0] + (halfIndex << 4)][1] << 10, 0) + 10;
                        awayPlayers[3].moveToward(fieldPositions[slotOrder[3] + (halfIndex << 4)][0] << 10, fieldPositions[slotOrder[3] + (halfIndex << 4)][1] << 10, 0);
                        subState = 6;
                        occupiedSlots[slotOrder[0]] = 1;
                        slotOwner[0] = slotOrder[0];
                        break;
                    case 6:
                        // When the walk-up wait ends, each home player i marks away player i and
                        // chases, the user takes over whichever home player marks the away
                        // carrier, and lastEventTick starts the one-second reshuffle timer.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            lastEventTick = shotClock;
                            subState = 7;
                            for (int i = 0; i < homePlayers.length; i++) {
                                homePlayers[i].engage(awayPlayers[i]);
                                // Ball.holder may be null here, in which case the user player is
                                // left as it was.
                                if (Ball.holder != null && awayPlayers[i].sceneSlot == Ball.holder.sceneSlot) {
                                    CourtPlayer.setUserPlayer(homePlayers[i]);
                                }
                                homePlayers[i].startChase();
                            }
                        }
                        break;
                    case 7:
                        // Runs once per shot-clock second, twice as often as the home reshuffle.
                        // The spot logic matches state 3's but has no check against the user's
                        // player, since it moves only away players.
                        if (lastEventTick - shotClock == 1) {
                            lastEventTick = shotClock;
                            int idx = Rng.randomInt(5);
                            int target = Rng.randomInt(15);
                            if (occupiedSlots[7] != 0) {
                                for (int i = 0; i < slotOwner.length; i++) {
                                    if (slotOwner[i] == 7) {
                                        idx = i;
                                        break;
                                    }
                                }
                                for (int i = 0; i < occupiedSlots.length; i++) {
                                    if (occupiedSlots[i] == 0 && i != 8) {
                                        target = i;
                                        break;
                                    }
                                }
                                awayPlayers[idx].moveToward(fieldPositions[target + (halfIndex << 4)][0] << 10, fieldPositions[target + (halfIndex << 4)][1] << 10, 0);
                                occupiedSlots[slotOwner[idx]] = 0;
                                occupiedSlots[target] = 1;
                                slotOwner[idx] = target;
                            }
                            if (occupiedSlots[8] != 0) {
                                for (int i = 0; i < slotOwner.length; i++) {
                                    if (slotOwner[i] == 8) {
                                        idx = i;
                                        break;
                                    }
                                }
                                for (int i = 0; i < occupiedSlots.length; i++) {
                                    if (occupiedSlots[i] == 0 && i != 7) {
                                        target = i;
                                        break;
                                    }
                                }
                                awayPlayers[idx].moveToward(fieldPositions[target + (halfIndex << 4)][0] << 10, fieldPositions[target + (halfIndex << 4)][1] << 10, 0);
                                occupiedSlots[slotOwner[idx]] = 0;
                                occupiedSlots[target] = 1;
                                slotOwner[idx] = target;
                            } else if (occupiedSlots[target] == 0) {
                                awayPlayers[idx].moveToward(fieldPositions[target + (halfIndex << 4)][0] << 10, fieldPositions[target + (halfIndex << 4)][1] << 10, 0);
                                occupiedSlots[slotOwner[idx]] = 0;
                                occupiedSlots[target] = 1;
                                slotOwner[idx] = target;
                            }
                            // Each reshuffle also makes a random away decision. Values above 4
                            // call shoot on the target and start the contest. Values 0..4
                            // pass the leader mark to that player unless they already hold the
                            // ball, which keeps the awayPlayers index in range.
                            int switchIdx = Rng.randomInt(8);
                            if (Ball.holder != null) {
                                if (switchIdx > 4) {
                                    Ball.holder.shoot();
                                    stateTimer = 10;
                                    subState = 11;
                                } else if (switchIdx != ballHolder) {
                                    CourtPlayer.setFocusUnit(awayPlayers[switchIdx]);
                                    Ball.holder.passTo(awayPlayers[switchIdx]);
                                }
                            }
                        }
                        // pendingAction 5 ends the possession at once, without waiting for a
                        // reshuffle tick.
                        if (pendingAction == 5) {
                            subState = 12;
                        }
                        break;
                    case 8:
                        // Entered after an away basket: the home side inbounds from spot 0 before
                        // period 2 or spot 4 after, with pending substitutions applied.
                        paused = true;
                        setCountdown(-1);
                        setSideMode(0);
                        CourtPlayer.setFocusUnit(null);
                        subState = 0;
                        applySwaps();
                        state = 2;
                        stateTimer = 25;
                        if (period < 2) {
                            inboundSpot = 0;
                        } else {
                            inboundSpot = 4;
                        }
                        crossedHalfway = false;
                        break;
                    case 11:
                        // Same shot wait as the home side's subState 11, measured to the basket at
                        // the halfIndex end.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            subState = 12;
                        } else if (stateTimer == 9) {
                            int[] rebounders = findRebounders(halfIndex);
                            homeRebounder = rebounders[0];
                            awayRebounder = rebounders[1];
                            homePlayers[homeRebounder].moveToward(fieldPositions[8 + (halfIndex << 4)][0] << 10, fieldPositions[8 + (halfIndex << 4)][1] << 10, 0);
                            awayPlayers[awayRebounder].moveToward(fieldPositions[8 + (halfIndex << 4)][0] << 10, fieldPositions[8 + (halfIndex << 4)][1] << 10, 0);
                        }
                        break;
                    case 12:
                        if (pendingAction != 4 && pendingAction != 6) {
                            // Without a made basket the away side always gets 2 attempts; the
                            // three-attempt case exists only for the home side.
                            if (pendingFoul != 0) {
                                pendingFoul = 0;
                                if (pendingAction == 1) {
                                    freeThrowsLeft = 1;
                                    awayScore += goalBonus;
                                    pendingAction = 0;
                                    for (int i = 0; i < homePlayers.length; i++) {
                                        homePlayers[i].engage(null);
                                        homePlayers[i].startRest();
                                    }
                                    for (int i = 0; i < awayPlayers.length; i++) {
                                        awayPlayers[i].startRest();
                                    }
                                } else {
                                    pendingAction = 0;
                                    freeThrowsLeft = 2;
                                    for (int i = 0; i < homePlayers.length; i++) {
                                        homePlayers[i].engage(null);
                                    }
                                }
                                stateTimer = 20;
                                state = 5;
                                subState = 0;
                            } else if (pendingAction == 1) {
                                stateTimer = 20;
                                pendingAction = 0;
                                subState = 14;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].engage(null);
                                    homePlayers[i].startRest();
                                }
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    awayPlayers[i].startRest();
                                }
                                awayScore += goalBonus;
                                if (period < 2) {
                                    Actor.setViewOffset(48);
                                } else {
                                    Actor.setViewOffset(192);
                                }
                            } else if (pendingAction == 2) {
                                pendingAction = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].engage(null);
                                }
                                subState = 14;
                                if (period < 2) {
                                    Actor.setViewOffset(48);
                                } else {
                                    Actor.setViewOffset(192);
                                }
                            } else if (pendingAction == 3) {
                                // pendingAction 3 here gives the ball to the home rebounder, who
                                // also becomes the user player; the away rebounder gets
                                // startReceive(false) only when its index differs from ballHolder.
                                if (awayRebounder != ballHolder) {
                                    awayPlayers[awayRebounder].startReceive(false);
                                }
                                CourtPlayer.setUserPlayer(homePlayers[homeRebounder]);
                                homePlayers[homeRebounder].startReceive(true);
                                pendingAction = 0;
                                if (period < 2) {
                                    Actor.setViewOffset(48);
                                } else {
                                    Actor.setViewOffset(192);
                                }
                                subState = 13;
                                stateTimer = 15;
                            } else if (pendingAction == 5) {
                                pendingAction = 0;
                                if (period < 2) {
                                    Actor.setViewOffset(48);
                                } else {
                                    Actor.setViewOffset(192);
                                }
                                subState = 13;
                                stateTimer = 5;
                            }
                        }
                        break;
                    case 13:
                        // Turns the ball over to the home side: away players run back to
                        // startPositions of oppHalfIndex, home players except the user's take
                        // their slots, and state 3 starts with stateTimer 40, the wait before the
                        // away defenders engage.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            for (int i = 0; i < awayPlayers.length; i++) {
                                awayPlayers[i].moveTowardForced(startPositions[i + (oppHalfIndex * 5)][0] << 10, startPositions[i + (oppHalfIndex * 5)][1] << 10, 0);
                            }
                            for (int i = 0; i < homePlayers.length; i++) {
                                homePlayers[i].engage(null);
                                if (homePlayers[i].sceneSlot != Actor.userPlayer.sceneSlot) {
                                    homePlayers[i].moveToward(fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][1] << 10, 0);
                                    occupiedSlots[slotOrder[i]] = 1;
                                    slotOwner[i] = slotOrder[i];
                                }
                            }
                            CourtPlayer.setFocusUnit(null);
                            setSideMode(0);
                            setCountdown(-1);
                            setShotClock(24);
                            clearSeenInLane();
                            state = 3;
                            crossedHalfway = false;
                            subState = 0;
                            stateTimer = 40;
                            sideMode = 0;
                            pendingAction = 0;
                        }
                        break;
                    case 14:
                        // A 20-tick hold after an away basket, then subState 8 gives the home side
                        // the throw-in.
                        paused = true;
                        stateTimer--;
                        if (stateTimer <= 0) {
                            subState = 8;
                            if (period < 2) {
                                Actor.setViewOffset(48);
                            } else {
                                Actor.setViewOffset(192);
                            }
                        }
                        break;
                }
                break;
            case 5:
                // Free throws after a foul
                paused = true;
                switch (subState) {
                    case 0:
                        // A 20-tick pause, then subState 1 lines the players up after 30 more
                        // ticks.
                        stateTimer--;
                        if (stateTimer <= 0) {
                            subState = 1;
                            stateTimer = 30;
                        }
                        break;
                    case 1:
                        stateTimer--;
                        // Lines up each attempt. The shooter is ballHolder of the fouled side at
                        // freeThrowPositions entry 0 of the defended half, the other side's
                        // players 4 and 3 take lane entries 2 and 4, and its players 0..2 stand in
                        // a column at x = 360 + 40 * half. These calls take plain pixel values,
                        // not the << 10 scale.
                        if (stateTimer <= 0) {
                            if (sideMode == 0) {
                                homePlayers[ballHolder].spawnEnemy(freeThrowPositions[0 + (oppHalfIndex * 5)][0], freeThrowPositions[0 + (oppHalfIndex * 5)][1]);
                                awayPlayers[4].paintAt(freeThrowPositions[2 + (oppHalfIndex * 5)][0], freeThrowPositions[2 + (oppHalfIndex * 5)][1]);
                                awayPlayers[3].paintAt(freeThrowPositions[4 + (oppHalfIndex * 5)][0], freeThrowPositions[4 + (oppHalfIndex * 5)][1]);
                                awayPlayers[2].paintAt(360 + oppHalfIndex * 40, 180);
                                awayPlayers[1].paintAt(360 + oppHalfIndex * 40, 220);
                                awayPlayers[0].paintAt(360 + oppHalfIndex * 40, 260);
                                int feedIdx;
                                int helpIdx;
                                // The shooting side's two lane players are chosen so neither is
                                // the shooter: holder 4 uses 3 and 2, holder 3 uses 4 and 2, any
                                // other uses 4 and 3. The feed player is stored as the rebounder,
                                // and the rest stand at x = 360 - 40 * half, y = 180 + 40 * i.
                                if (ballHolder == 4) {
                                    feedIdx = 3;
                                    helpIdx = 2;
                                } else if (ballHolder == 3) {
                                    feedIdx = 4;
                                    helpIdx = 2;
                                } else {
                                    feedIdx = 4;
                                    helpIdx = 3;
                                }
                                homeRebounder = feedIdx;
                                homePlayers[feedIdx].paintAt(freeThrowPositions[1 + (oppHalfIndex * 5)][0], freeThrowPositions[1 + (oppHalfIndex * 5)][1]);
                                homePlayers[helpIdx].paintAt(freeThrowPositions[3 + (oppHalfIndex * 5)][0], freeThrowPositions[3 + (oppHalfIndex * 5)][1]);
                                for (int i = 0; i < homePlayers.length; i++) {
                                    if (i != feedIdx && i != helpIdx && i != ballHolder) {
                                        homePlayers[i].paintAt(360 - oppHalfIndex * 40, 180 + i * 40);
                                    }
                                }
                            } else if (sideMode == 1) {
                                awayPlayers[ballHolder].spawnEnemy(freeThrowPositions[0 + halfIndex * 5][0], freeThrowPositions[0 + halfIndex * 5][1]);
                                homePlayers[4].paintAt(freeThrowPositions[2 + halfIndex * 5][0], freeThrowPositions[2 + halfIndex * 5][1]);
                                homePlayers[3].paintAt(freeThrowPositions[4 + halfIndex * 5][0], freeThrowPositions[4 + halfIndex * 5][1]);
                                homePlayers[2].paintAt(360 + halfIndex * 40, 180);
                                homePlayers[1].paintAt(360 + halfIndex * 40, 220);
                                homePlayers[0].paintAt(360 + halfIndex * 40, 260);
                                int feedIdx;
                                int helpIdx;
                                if (ballHolder == 4) {
                                    feedIdx = 3;
                                    helpIdx = 2;
                                } else if (ballHolder == 3) {
                                    feedIdx = 4;
                                    helpIdx = 2;
                                } else {
                                    feedIdx = 4;
                                    helpIdx = 3;
                                }
                                awayRebounder = feedIdx;
                                awayPlayers[feedIdx].paintAt(freeThrowPositions[1 + halfIndex * 5][0], freeThrowPositions[1 + halfIndex * 5][1]);
                                awayPlayers[helpIdx].paintAt(freeThrowPositions[3 + halfIndex * 5][0], freeThrowPositions[3 + halfIndex * 5][1]);
                                for (int i = 0; i < homePlayers.length; i++) {
                                    if (i != feedIdx && i != helpIdx && i != ballHolder) {
                                        awayPlayers[i].paintAt(360 - halfIndex * 40, 180 + i * 40);
                                    }
                                }
                            }
                            subState = 2;
                            // Under rule 5 each attempt gets a five-second countdown before it is
                            // forfeited.
                            stateTimer = 0;
                            if (activeRules[5]) {
                                setCountdown(5);
                            }
                        }
                        break;
                    case 2:
                        // Under rule 5 an attempt with no outcome when the countdown runs out is
                        // used up. With attempts left the line-up repeats (30 ticks for home, 40
                        // for away); after the last one the home side goes through subState 14 to
                        // the away inbound, and the away side rests both teams and ends with the
                        // home inbound.
                        if (activeRules[5] && countdown <= 0 && pendingAction == 0) {
                            freeThrowsLeft--;
                            if (sideMode == 0) {
                                if (freeThrowsLeft == 0) {
                                    CourtPlayer.setFocusUnit(null);
                                    stateTimer = 25;
                                    if (period < 2) {
                                        inboundSpot = 4;
                                    } else {
                                        inboundSpot = 0;
                                    }
                                    subState = 14;
                                    stateTimer = 15;
                                } else {
                                    stateTimer = 30;
                                    subState = 1;
                                }
                            } else if (freeThrowsLeft == 0) {
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].engage(null);
                                    homePlayers[i].startRest();
                                }
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    awayPlayers[i].startRest();
                                }
                                if (period < 2) {
                                    Actor.setViewOffset(48);
                                } else {
                                    Actor.setViewOffset(192);
                                }
                                subState = 14;
                                stateTimer = 15;
                            } else {
                                stateTimer = 40;
                                subState = 1;
                            }
                        }
                        if (sideMode == 0) {
                            // A made free throw scores 1 and uses up the attempt; the last one
                            // ends as above, otherwise the line-up repeats after 40 ticks.
                            if (pendingAction == 1) {
                                pendingAction = 0;
                                homeScore++;
                                freeThrowsLeft--;
                                if (freeThrowsLeft == 0) {
                                    CourtPlayer.setFocusUnit(null);
                                    stateTimer = 25;
                                    if (period < 2) {
                                        inboundSpot = 4;
                                    } else {
                                        inboundSpot = 0;
                                    }
                                    subState = 14;
                                    stateTimer = 15;
                                } else {
                                    stateTimer = 40;
                                    subState = 1;
                                }
                            } else if (pendingAction == 3) {
                                pendingAction = 0;
                                freeThrowsLeft--;
                                if (freeThrowsLeft == 0) {
                                    awayPlayers[4].startReceive(true);
                                    homePlayers[homeRebounder].startReceive(false);
                                    CourtPlayer.setUserPlayer(homePlayers[0]);
                                    pendingAction = 0;
                                    if (period < 2) {
                                        Actor.setViewOffset(192);
                                    } else {
                                        Actor.setViewOffset(48);
                                    }
                                    subState = 13;
                                    stateTimer = 15;
                                } else {
                                    stateTimer = 40;
                                    subState = 1;
                                }
                            }
                        } else if (sideMode == 1) {
                            if (pendingAction == 1) {
                                pendingAction = 0;
                                awayScore++;
                                freeThrowsLeft--;
                                if (freeThrowsLeft == 0) {
                                    for (int i = 0; i < homePlayers.length; i++) {
                                        homePlayers[i].engage(null);
                                        homePlayers[i].startRest();
                                    }
                                    for (int i = 0; i < awayPlayers.length; i++) {
                                        awayPlayers[i].startRest();
                                    }
                                    if (period < 2) {
                                        Actor.setViewOffset(48);
                                    } else {
                                        Actor.setViewOffset(192);
                                    }
                                    subState = 14;
                                    stateTimer = 15;
                                } else {
                                    stateTimer = 40;
                                    subState = 1;
                                }
                            } else if (pendingAction == 3) {
                                pendingAction = 0;
                                freeThrowsLeft--;
                                if (freeThrowsLeft == 0) {
                                    if (awayRebounder != ballHolder) {
                                        awayPlayers[awayRebounder].startReceive(false);
                                    }
                                    homePlayers[4].startReceive(true);
                                    CourtPlayer.setUserPlayer(homePlayers[4]);
                                    pendingAction = 0;
                                    if (period < 2) {
                                        Actor.setViewOffset(48);
                                    } else {
                                        Actor.setViewOffset(192);
                                    }
                                    subState = 13;
                                    stateTimer = 15;
                                } else {
                                    stateTimer = 40;
                                    subState = 1;
                                }
                            }
                        }
                        break;
                    case 5:
                        // Same hand-over as subState 5 of state 3, without applying substitutions
                        // and with CourtPlayer.showBar cleared; subState 8 below is the matching
                        // hand-over to the home side.
                        setCountdown(-1);
                        setSideMode(1);
                        CourtPlayer.setFocusUnit(null);
                        subState = 0;
                        stateTimer = 25;
                        state = 2;
                        CourtPlayer.showBar = false;
                        if (period < 2) {
                            inboundSpot = 4;
                        } else {
                            inboundSpot = 0;
                        }
                        break;
                    case 8:
                        paused = true;
                        setCountdown(-1);
                        setSideMode(0);
                        CourtPlayer.setFocusUnit(null);
                        subState = 0;
                        state = 2;
                        CourtPlayer.showBar = false;
                        stateTimer = 25;
                        if (period >= 2) {
                            inboundSpot = 4;
                        } else {
                            inboundSpot = 0;
                        }
                        break;
                    case 13:
                        // crossedHalfway is cleared on every tick here. After a home attempt the
                        // away side takes possession; otherwise the home side does, and play
                        // resumes with paused cleared.
                        crossedHalfway = false;
                        if (sideMode == 0) {
                            stateTimer--;
                            if (stateTimer <= 0) {
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    awayPlayers[i].moveToward(fieldPositions[slotOrder[i] + (halfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (halfIndex << 4)][1] << 10, 0);
                                    occupiedSlots[slotOrder[i]] = 1;
                                    slotOwner[i] = slotOrder[i];
                                }
                                setCountdown(-1);
                                CourtPlayer.setUserPlayer(homePlayers[findNearestPlayer(Ball.holder)]);
                                CourtPlayer.setFocusUnit(null);
                                setShotClock(24);
                                state = 4;
                                subState = 0;
                                stateTimer = 20;
                                setSideMode(1);
                                paused = false;
                                CourtPlayer.showBar = false;
                            }
                        } else {
                            stateTimer--;
                            if (stateTimer <= 0) {
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    awayPlayers[i].moveTowardForced(startPositions[i + (oppHalfIndex * 5)][0] << 10, startPositions[i + (oppHalfIndex * 5)][1] << 10, 0);
                                }
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].engage(null);
                                    if (homePlayers[i].sceneSlot != Actor.userPlayer.sceneSlot) {
                                        homePlayers[i].moveToward(fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][1] << 10, 0);
                                        occupiedSlots[slotOrder[i]] = 1;
                                        slotOwner[i] = slotOrder[i];
                                    }
                                }
                                CourtPlayer.setFocusUnit(null);
                                setSideMode(0);
                                setCountdown(-1);
                                setShotClock(24);
                                clearSeenInLane();
                                state = 3;
                                subState = 0;
                                stateTimer = 40;
                                sideMode = 0;
                                paused = false;
                                CourtPlayer.showBar = false;
                            }
                        }
                        break;
                    case 14:
                        // Mirror of subState 14 in states 3 and 4: a home shooter's side heads
                        // back on defence at 10 ticks left before the away inbound, while after
                        // away attempts it only waits before the home inbound.
                        crossedHalfway = false;
                        if (sideMode == 0) {
                            paused = true;
                            stateTimer--;
                            if (stateTimer <= 0) {
                                subState = 5;
                                if (period < 2) {
                                    Actor.setViewOffset(192);
                                } else {
                                    Actor.setViewOffset(48);
                                }
                            } else if (stateTimer == 10) {
                                for (int i = 0; i < homePlayers.length; i++) {
                                    homePlayers[i].moveTowardForced(startPositions[i + (halfIndex * 5)][0] << 10, startPositions[i + (halfIndex * 5)][1] << 10, 0);
                                }
                            }
                        } else {
                            paused = true;
                            stateTimer--;
                            if (stateTimer <= 0) {
                                subState = 8;
                                if (period < 2) {
                                    Actor.setViewOffset(48);
                                } else {
                                    Actor.setViewOffset(192);
                                }
                            }
                        }
                        break;
                }
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // Violation banners wait stateTimer ticks before the throw-in. States 8 and 9
                // arrive with 20; state 6 arrives with the count already at 0 or below from state
                // 2, so it moves on at the next tick while the banner keeps sliding in drawHud.
                // stateTimer 80 then carries into state 2, where the home side replaces it with
                // the receiver's walk time but the away side keeps it.
                paused = true;
                stateTimer--;
                if (stateTimer <= 0) {
                    subState = 0;
                    state = 2;
                    stateTimer = 80;
                    // When the home side inbounds, the away players fall back to their slotOrder
                    // spots in the oppHalfIndex half, with moveToward's last argument 1; when the
                    // away side inbounds, home players 0..4 go to fieldPositions 0..4 of
                    // halfIndex.
                    if (sideMode == 0) {
                        for (int i = 0; i < awayPlayers.length; i++) {
                            awayPlayers[i].moveToward(fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][0] << 10, fieldPositions[slotOrder[i] + (oppHalfIndex << 4)][1] << 10, 1);
                        }
                    } else if (sideMode == 1) {
                        for (int i = 0; i < homePlayers.length; i++) {
                            homePlayers[i].moveToward(fieldPositions[i + (halfIndex << 4)][0] << 10, fieldPositions[i + (halfIndex << 4)][1] << 10, 0);
                        }
                    }
                }
                break;
            case 10:
                // Waits the 20 ticks set by recordFoul with play paused, then state 11 decides the
                // restart.
                pendingFoul = 0;
                paused = true;
                stateTimer--;
                if (stateTimer <= 0) {
                    state = 11;
                }
                break;
            case 11:
                pendingFoul = 0;
                // The side that had the ball keeps it. When the defending side's team total is 4
                // or more, it goes to free throws with the subState 0 and two attempts set by
                // recordFoul; for example, awayFouls reaching 4 during a home possession gives the
                // home side two shots. Otherwise it inbounds after 30 ticks from spot 7 or 3
                // (home) or 3 or 7 (away).
                if (sideMode == 0) {
                    for (int i = 0; i < awayPlayers.length; i++) {
                        awayPlayers[i].engage(null);
                    }
                    if (awayFouls >= 4) {
                        setCountdown(-1);
                        crossedHalfway = false;
                        state = 5;
                        stateTimer = 20;
                        paused = true;
                    } else {
                        setCountdown(-1);
                        if (period < 2) {
                            inboundSpot = 7;
                        } else {
                            inboundSpot = 3;
                        }
                        subState = 0;
                        state = 2;
                        stateTimer = 30;
                        paused = true;
                    }
                } else {
                    for (int i = 0; i < homePlayers.length; i++) {
                        homePlayers[i].engage(null);
                    }
                    if (homeFouls >= 4) {
                        setCountdown(-1);
                        crossedHalfway = false;
                        state = 5;
                        stateTimer = 20;
                        paused = true;
                    } else {
                        setCountdown(-1);
                        if (period < 2) {
                            inboundSpot = 3;
                        } else {
                            inboundSpot = 7;
                        }
                        subState = 0;
                        state = 2;
                        stateTimer = 30;
                        paused = true;
                    }
                }
                break;
            case 12:
                // Counts down the 40 ticks set at period end, then leaves for screen 1. State 13
                // is already waiting with timeLeft still 0, so the next period starts on the first
                // stepMatch call after the game returns.
                stateTimer--;
                if (stateTimer <= 0) {
                    crossedHalfway = false;
                    // Leaves for screen 1 only when play continues: before period 3, or tied
                    // after it. The decided case has already returned at the period-end check.
                    if (period < 3) {
                        state = 13;
                        GameCanvas.getInstance().gameFlow.enterMenus();
                        ScreenManager mgr = ScreenManager.getInstance();
                        ((GameScreen) mgr.screens[1]).resetToMenu();
                        mgr.setScreen(1);
                    } else if (homeScore == awayScore) {
                        state = 13;
                        GameCanvas.getInstance().gameFlow.enterMenus();
                        ScreenManager mgr = ScreenManager.getInstance();
                        ((GameScreen) mgr.screens[1]).resetToMenu();
                        mgr.setScreen(1);
                    }
                }
                break;
            case 13:
                // Start the next period once the clock has run out
                if (timeLeft <= 0) {
                    // Periods 1 and 2 go to the side that lost the opening tip and period 3 to the
                    // side that won it: with firstSide 0 that is away, away, home. Period 3
                    // assigns sideMode directly rather than through setSideMode.
                    if (period < 3) {
                        period++;
                        if (period == 1 || period == 2) {
                            if (firstSide == 0) {
                                setSideMode(1);
                            } else {
                                setSideMode(0);
                            }
                        } else {
                            sideMode = firstSide;
                        }
                        // The court flips from period 2: halfIndex and oppHalfIndex swap, and the
                        // inbounding side's spot and view offset follow, home using spot 0 and
                        // offset 48 before the flip and spot 4 and 192 after.
                        if (period < 2) {
                            if (sideMode == 0) {
                                inboundSpot = 0;
                                Actor.setViewOffset(48);
                            } else {
                                inboundSpot = 4;
                                Actor.setViewOffset(192);
                            }
                            halfIndex = 0;
                            oppHalfIndex = 1;
                        } else {
                            if (sideMode == 0) {
                                inboundSpot = 4;
                                Actor.setViewOffset(192);
                            } else {
                                inboundSpot = 0;
                                Actor.setViewOffset(48);
                            }
                            halfIndex = 1;
                            oppHalfIndex = 0;
                        }
                        resetClock(clockDuration);
                        paused = true;
                        setCountdown(-1);
                        // Each new period clears Ball.holder and the focus and enters state 2
                        // paused with a 25-tick setup.
                        Ball.setHolder(null);
                        CourtPlayer.setFocusUnit(null);
                        subState = 0;
                        state = 2;
                        crossedHalfway = false;
                        stateTimer = 25;
                    } else {
                        // Periods after the third use period 4 (drawHud switches to frames 208
                        // and 209 at 4). The home side inbounds and the clock runs for half the
                        // period, for example 180 / 2 = 90 seconds.
                        period++;
                        if (period > 4) {
                            period = 4;
                        }
                        setSideMode(0);
                        inboundSpot = 4;
                        Actor.setViewOffset(192);
                        halfIndex = 1;
                        oppHalfIndex = 0;
                        resetClock(clockDuration / 2);
                        paused = true;
                        setCountdown(-1);
                        Ball.setHolder(null);
                        CourtPlayer.setFocusUnit(null);
                        subState = 0;
                        state = 2;
                        crossedHalfway = false;
                        stateTimer = 25;
                    }
                }
                break;
        }
    }

    /**
     * Clears seenInLane only. occupiedSlots and slotOwner are cleared in setSideMode and reset.
     */
    private void clearSeenInLane() {
        for (int i = 0; i < seenInLane.length; i++) {
            seenInLane[i] = false;
        }
    }

    /**
     * Index of the home player closest to target by squared pixel distance, or 0 when target is
     * null or no player is within about 316 px (bestDist starts at 100000). When target is itself
     * a home player, its own index wins at distance 0.
     */
    private int findNearestPlayer(CourtPlayer target) {
        if (target == null) {
            return 0;
        }
        int bestDist = 100000;
        int bestIdx = 0;
        for (int i = 0; i < homePlayers.length; i++) {
            int dx = (homePlayers[i].posX - target.posX) >> 10;
            int dy = (homePlayers[i].posY - target.posY) >> 10;
            if (bestDist > dx * dx + dy * dy) {
                bestDist = dx * dx + dy * dy;
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    /**
     * Picks the nearest home and the nearest away player to the basket at side 0 (x = 65) or side
     * 1 (x = 655), both at y = 211, by squared pixel distance. Index ballHolder is skipped in both
     * arrays. For example, a player at (640, 219) with side 1 scores 15 * 15 + 8 * 8 = 289. If
     * nobody is within about 316 px the entry stays 0.
     */
    private int[] findRebounders(int side) {
        int bestDist = 100000;
        int[] result = new int[2];
        int i = 0;
        int basketX = 0;
        if (side == 0) {
            basketX = 65;
        } else {
            basketX = 655;
        }
        for (i = 0; i < homePlayers.length; i++) {
            if (i != ballHolder) {
                int dx = (homePlayers[i].posX >> 10) - basketX;
                int dy = (homePlayers[i].posY >> 10) - 211;
                if (bestDist > dx * dx + dy * dy) {
                    bestDist = dx * dx + dy * dy;
                    result[0] = i;
                }
            }
        }
        int awayBest = 100000;
        for (i = 0; i < awayPlayers.length; i++) {
            if (i != ballHolder) {
                int dx = (awayPlayers[i].posX >> 10) - basketX;
                int dy = (awayPlayers[i].posY >> 10) - 211;
                if (awayBest > dx * dx + dy * dy) {
                    awayBest = dx * dx + dy * dy;
                    result[1] = i;
                }
            }
        }
        return result;
    }

    /**
     * Hands the ball to side mode (0 home, 1 away) and releases that side's engage targets. It
     * then clears the slot bookkeeping, seenInLane and crossedHalfway, sets Actor.phase to 2 and drops
     * any pendingAction, so every possession change starts clean.
     */
    private void setSideMode(int mode) {
        sideMode = mode;
        if (mode == 0) {
            for (int i = 0; i < homePlayers.length; i++) {
                homePlayers[i].engage(null);
            }
        } else if (mode == 1) {
            for (int i = 0; i < awayPlayers.length; i++) {
                awayPlayers[i].engage(null);
            }
        }
        for (int i = 0; i < occupiedSlots.length; i++) {
            occupiedSlots[i] = 0;
        }
        for (int i = 0; i < slotOwner.length; i++) {
            slotOwner[i] = 0;
        }
        clearSeenInLane();
        crossedHalfway = false;
        Actor.phaseMode = 2;
        pendingAction = 0;
    }

    /*
    The 'switchPlayer' method selects the next player to control from the home team's lineup.
    It finds the currently controlled player and advances to the subsequent one, cycling through the set of players allowed by the current game mode.
    */
    public static void switchPlayer() {
        // If Actor.userPlayer is not a home player the index stays 0 and control goes to player 1.
        // In MatchScene mode 1 the cycle is 0, 1, 2; otherwise it runs 0 to 4, so from 4 it wraps
        // to 0.
        int currentIndex = 0;
        for (int i = 0; i < homePlayers.length; i++) {
            if (homePlayers[i].sceneSlot == Actor.userPlayer.sceneSlot) {
                currentIndex = i;
                break;
            }
        }
        int maxPlayers = MatchScene.mode == 1 ? 2 : 4;
        if (++currentIndex > maxPlayers) {
            currentIndex = 0;
        }
        CourtPlayer.setUserPlayer(homePlayers[currentIndex]);
    }

    /*
    The 'switchToNext' method moves the leader mark to the next home player,
    skipping the ball holder and respecting the number of players allowed by the game mode.
    */
    public static void switchToNext() {
        // Setting ballLocked first makes stepMatch keep this choice until the shot clock falls
        // more than 3 seconds. CourtPlayer.getFocusUnit() must not be null, and if it is not a
        // home player the cursor starts from its previous value. In mode 0 with focus on 4 and
        // ballHolder 0, the cursor wraps to 0, which is the holder, so it steps on to 1.
        ballLocked = true;
        for (int i = 0; i < homePlayers.length; i++) {
            if (homePlayers[i].sceneSlot == CourtPlayer.getFocusUnit().sceneSlot) {
                nextPlayer = i;
                break;
            }
        }
        int maxPlayers = MatchScene.mode == 1 ? 2 : 4;
        if (++nextPlayer > maxPlayers) {
            nextPlayer = 0;
        }
        if (nextPlayer == ballHolder) {
            nextPlayer++;
        }
        if (nextPlayer > maxPlayers) {
            if (ballHolder == 0) {
                nextPlayer = 1;
            } else {
                nextPlayer = 0;
            }
        }
        CourtPlayer.setFocusUnit(homePlayers[nextPlayer]);
    }

    public static void setBallLocked(boolean locked) {
        ballLocked = locked;
    }

    /*
    The 'recordFoul' method handles a foul event: it enters the foul sequence unless a conflicting action is pending,
    shows the foul message and updates the per-player and team foul counts.
    */
    public final void recordFoul(int playerIdx, int foulType) {
        // Fouls during pendingAction 4 or 6 leave the current state running. Their pendingFoul is
        // picked up later in subState 12 instead of through states 10 and 11.
        if (pendingAction != 4 && pendingAction != 6) {
            // State 10 then holds for 20 ticks and state 11 picks the restart; freeThrowsLeft 2 is
            // what state 5 uses if the team-foul total sends the restart to free throws.
            state = 10;
            stateTimer = 20;
            freeThrowsLeft = 2;
            subState = 0;
        }
        pendingFoul = 2;
        // pendingFoul is always 2 here, so the foul banner is row 5.
        startAnim(20, pendingFoul + 3);
        // foulType 0..4 counts against the home tallies and 5..9 against the away tallies,
        // indexing the per-type arrays, so it must stay in 0..9.
        if (foulType < 5) {
            homeFoulCounts[foulType]++;
            homeFouls++;
        } else {
            awayFoulCounts[foulType - 5]++;
            awayFouls++;
        }
        crossedHalfway = false;
    }

    /**
     * Returns all match state, including the statics, to a fresh match. It also restores
     * clockDuration to 180, so any chosen duration must be set after reset. The player arrays are
     * emptied, so assignPlayers or assignTutorialPlayers must run again before stepping.
     */
    public final void reset() {
        freeThrowsLeft = 0;
        homeFouls = 0;
        awayFouls = 0;
        for (int i = 0; i < homeFoulCounts.length; i++) {
            homeFoulCounts[i] = 0;
        }
        for (int i = 0; i < awayFoulCounts.length; i++) {
            awayFoulCounts[i] = 0;
        }
        for (int i = 0; i < slotOwner.length; i++) {
            slotOwner[i] = 0;
        }
        for (int i = 0; i < occupiedSlots.length; i++) {
            occupiedSlots[i] = 0;
        }
        for (int i = 0; i < homePlayers.length; i++) {
            homePlayers[i] = null;
        }
        for (int i = 0; i < awayPlayers.length; i++) {
            awayPlayers[i] = null;
        }
        goalBonus = 0;
        pendingFoul = 0;
        ballLocked = false;
        lastClock = 0;
        nextPlayer = 0;
        ballHolder = 0;
        inboundRequested = false;
        // period 0 is the first period, which drawHud shows as frame 190.
        period = 0;
        sideMode = 0;
        halfIndex = 1;
        oppHalfIndex = 1;
        crossedHalfway = false;
        state = 0;
        active = false;
        subState = 0;
        difficulty = 0;
        clockDuration = 180;
        homeScore = 0;
        awayScore = 0;
        pendingAction = 0;
        // setShotClock runs before resetClock, so it clamps against the old timeLeft: after a
        // period that ran out, the shot clock starts at 0 until the next setShotClock(24), which
        // state 0 makes on its first tick.
        setShotClock(24);
        resetClock(180);
        MatchScene.paused = false;
    }

    // Scripted tutorial sequence
    public final void runScript() {
        // The tutorial reuses state as its own step counter. assignTutorialPlayers must have filled
        // homePlayers[0..2] and awayPlayers[0..1]. Most steps wait for
        // Actor.userPlayer.isInputDone() before moving on.
        switch (state) {
            // Places the three home and two away tutorial players, makes home player 0 the user
            // player and starts the ball bouncing with the scene paused. Home player 2 is placed
            // at y = 800, far below the court rows used elsewhere (at most 332).
            case 0:
                MatchScene.paused = true;
                CourtPlayer.setUserPlayer(homePlayers[0]);
                homePlayers[0].placeAt(1, 330, 238);
                homePlayers[0].layer = 0;
                homePlayers[1].placeAt(1, 280, 260);
                homePlayers[2].placeAt(1, 280, 800);
                awayPlayers[0].placeAt(-2147483647, 390, 238);
                awayPlayers[1].placeAt(-2147483647, 430, 270);
                awayPlayers[0].layer = Integer.MIN_VALUE;
                awayPlayers[1].layer = Integer.MIN_VALUE;
                state = 1;
                Actor.sharedBall.startBounce();
                break;
            case 1:
                // Shows hint 0 and limits input to code 5 with bubble 5 on every tick until the
                // user player reports the input done; then the scene unpauses and away player 0
                // starts its alternate idle.
                MatchScene.getInstance().setHintIndex(0);
                Actor.userPlayer.restrictInput(5, -1, -1, -1, 1);
                Actor.userPlayer.setBubble(5);
                if (Actor.userPlayer.isInputDone()) {
                    Actor.userPlayer.setBubble(-1);
                    MatchScene.getInstance().setHintIndex(-1);
                    Actor.userPlayer.inputPending = false;
                    MatchScene.paused = false;
                    state = 2;
                    awayPlayers[0].startIdleAlt();
                }
                break;
            case 2:
                // A 9-tick pause before the opening pass, set up here so step 3 only counts down.
                stateTimer = 9;
                state = 3;
                break;
            case 3:
                stateTimer--;
                if (stateTimer <= 0) {
                    // Passes to home player 1 with the same 22 px and 45 px offsets as the match
                    // tip-off, then sends the user player toward (600, 180) px and the away pair
                    // toward x = 630.
                    CourtPlayer.setFocusUnit(homePlayers[1]);
                    Actor.sharedBall.aimAt(homePlayers[1].posX + 22528, homePlayers[1].posY, homePlayers[1].posZ - 46080);
                    Actor.setViewOffset(48);
                    stateTimer = 4;
                    ballHolder = 1;
                    sideMode = 0;
                    firstSide = 0;
                    state = 4;
                    homePlayers[0].moveToward(600 << 10, 180 << 10, 0);
                    for (int i = 0; i < 2; i++) {
                        awayPlayers[i].moveToward(630 << 10, (220 + i * 80) << 10, 0);
                    }
                }
                break;
            case 4:
                stateTimer--;
                // After 4 ticks this step shows hint 1 and sets blocked on every tick until the
                // user player is past x = 360 px (360 << 10); it then stands and waits for input
                // code 5.
                if (stateTimer <= 0) {
                    MatchScene.getInstance().setHintIndex(1);
                    CourtPlayer.setFocusUnit(homePlayers[0]);
                    Actor.userPlayer.blocked = true;
                    if (Actor.userPlayer.posX > 360 << 10) {
                        Actor.userPlayer.blocked = false;
                        state = 5;
                        Actor.userPlayer.startStand();
                        Actor.userPlayer.restrictInput(5, -1, -1, -1, 1);
                        Actor.userPlayer.setBubble(5);
                    }
                }
                break;
            case 5:
                // Once isFinished reports true, updates are locked and hint 2 shows; the input
                // then releases the lock and starts a 10-tick wait.
                if (Actor.userPlayer.isFinished()) {
                    Actor.userPlayer.updateLocked = true;
                    MatchScene.getInstance().setHintIndex(2);
                }
                if (Actor.userPlayer.isInputDone()) {
                    Actor.userPlayer.setBubble(-1);
                    MatchScene.getInstance().setHintIndex(-1);
                    stateTimer = 10;
                    Actor.userPlayer.inputPending = false;
                    MatchScene.paused = false;
                    state = 6;
                    Actor.userPlayer.updateLocked = false;
                    pendingAction = 0;
                }
                break;
            case 6:
                stateTimer--;
                // After 10 ticks, input code 0 makes the user shoot; pendingAction 6,
                // Actor.pattern 6 and Actor.lastIndex 7 are set, and the user is suspended during
                // the away attack that follows.
                if (stateTimer <= 0) {
                    Actor.userPlayer.updateLocked = false;
                    MatchScene.getInstance().setHintIndex(3);
                    Actor.userPlayer.restrictInput(0, -1, -1, -1, 1);
                    Actor.userPlayer.setBubble(0);
                    if (Actor.userPlayer.isInputDone()) {
                        Actor.userPlayer.setBubble(-1);
                        MatchScene.getInstance().setHintIndex(-1);
                        Actor.userPlayer.inputPending = false;
                        Actor.userPlayer.shoot();
                        Actor.pattern = 6;
                        Actor.lastIndex = 7;
                        pendingAction = 6;
                        state = 7;
                        stateTimer = 40;
                        Actor.userPlayer.suspended = true;
                    }
                }
                break;
            case 7:
                stateTimer--;
                // The away attack: home players retreat toward x = 80, away player 1 is placed at
                // inboundPositions[4], (696, 264), and player 0 walks to fieldPositions[27], (520,
                // 272). The pass follows after 10 ticks and the run toward x = 100 after 5 more.
                if (stateTimer <= 0) {
                    for (int i = 0; i < 2; i++) {
                        homePlayers[i].moveToward(80 << 10, (180 + i * 100) << 10, 0);
                    }
                    CourtPlayer.setFocusUnit(awayPlayers[0]);
                    Actor.setViewOffset(192);
                    sideMode = 1;
                    awayPlayers[1].placeAt(inboundPositions[4][0], inboundPositions[4][1]);
                    awayPlayers[0].moveToward(fieldPositions[27][0] << 10, fieldPositions[27][1] << 10, 0);
                    stateTimer = 10;
                    state = 8;
                }
                break;
            case 8:
                stateTimer--;
                if (stateTimer <= 0) {
                    awayPlayers[1].passTo(awayPlayers[0]);
                    stateTimer = 5;
                    state = 9;
                }
                break;
            case 9:
                stateTimer--;
                if (stateTimer <= 0) {
                    for (int i = 0; i < 2; i++) {
                        awayPlayers[i].moveToward(100 << 10, (180 + i * 80) << 10, 0);
                    }
                    state = 10;
                }
                break;
            case 10:
                // Waits until the away carrier is past x = 280 px, then frees the user player and
                // stops the carrier.
                if (awayPlayers[0].posX < 280 << 10) {
                    Actor.userPlayer.suspended = false;
                    MatchScene.getInstance().setHintIndex(4);
                    awayPlayers[0].startStand();
                    state = 11;
                }
                break;
            case 11: {
                // distX and distY are pixels from the carrier to the user. The prompt appears when
                // the user is 11 to 39 px to the carrier's left and within 5 px vertically; for
                // example, user at x 250 and carrier at 270 gives distX = -20.
                int distX = (Actor.userPlayer.posX - awayPlayers[0].posX) >> 10;
                int distY = (Actor.userPlayer.posY - awayPlayers[0].posY) >> 10;
                if (distX < -10 && distX > -40 && distY < 6 && distY > -6) {
                    Actor.userPlayer.state = 0;
                    Actor.userPlayer.setTarget(awayPlayers[0]);
                    MatchScene.getInstance().setHintIndex(5);
                    Actor.userPlayer.setBubble(5);
                    Actor.userPlayer.restrictInput(5, -1, -1, -1, 1);
                    state = 12;
                }
                break;
            }
            case 12:
                // Waits for the input prompted in step 11, then 10 ticks before the counter
                // attack.
                if (Actor.userPlayer.isInputDone()) {
                    MatchScene.getInstance().setHintIndex(-1);
                    Actor.userPlayer.setBubble(-1);
                    Actor.userPlayer.inputPending = false;
                    state = 13;
                    stateTimer = 10;
                }
                break;
            case 13:
                stateTimer--;
                if (stateTimer <= 0) {
                    Actor.setViewOffset(48);
                    Actor.userPlayer.setTarget(null);
                    sideMode = 0;
                    // The wait is the user's walk time to fieldPositions[24], (640, 219), plus 5
                    // ticks.
                    stateTimer = Actor.userPlayer.moveToward(fieldPositions[24][0] << 10, fieldPositions[24][1] << 10, 0) + 5;
                    state = 14;
                    homePlayers[1].moveToward(580 << 10, 180 << 10, 0);
                    pendingAction = 0;
                    for (int i = 0; i < 2; i++) {
                        awayPlayers[i].moveToward(600 << 10, (220 + i * 80) << 10, 0);
                    }
                }
                break;
            case 14:
                stateTimer--;
                if (stateTimer <= 0) {
                    // Prompts input code 0 on every tick after the walk and sets Actor.pattern to
                    // 5 each time; the input starts a 40-tick wait.
                    MatchScene.getInstance().setHintIndex(6);
                    Actor.userPlayer.restrictInput(0, -1, -1, -1, 1);
                    Actor.userPlayer.setBubble(0);
                    boolean event = Actor.userPlayer.isInputDone();
                    Actor.pattern = 5;
                    if (event) {
                        Actor.userPlayer.setBubble(-1);
                        Actor.userPlayer.inputPending = false;
                        stateTimer = 40;
                        state = 15;
                    }
                }
                break;
            case 15:
                // After 40 ticks the shot is judged by pendingAction: anything but 1 puts the ball
                // back with the user and returns to step 14, so the step loops until a made
                // basket.
                Actor.userPlayer.restrictInput(0, -1, -1, -1, 1);
                stateTimer--;
                if (stateTimer <= 0) {
                    if (pendingAction != 1) {
                        Actor.userPlayer.startStand();
                        state = 14;
                        Ball.setHolder(Actor.userPlayer);
                    } else if (pendingAction == 1) {
                        Actor.userPlayer.setBubble(-1);
                        Actor.userPlayer.inputPending = false;
                        state = 16;
                        stateTimer = 20;
                        MatchScene.getInstance().setHintIndex(-1);
                    }
                }
                break;
            case 16:
                stateTimer--;
                if (stateTimer <= 0) {
                    // Second away attack, laid out as in steps 7 to 10; this time the user is
                    // suspended and set to mark the carrier while home player 0 moves to (250,
                    // 200) px.
                    for (int i = 0; i < 2; i++) {
                        homePlayers[i].moveToward(80 << 10, (180 + i * 100) << 10, 0);
                    }
                    CourtPlayer.setFocusUnit(awayPlayers[0]);
                    sideMode = 1;
                    awayPlayers[1].placeAt(inboundPositions[4][0], inboundPositions[4][1]);
                    awayPlayers[0].moveToward(fieldPositions[27][0] << 10, fieldPositions[27][1] << 10, 0);
                    stateTimer = 10;
                    state = 17;
                    Actor.setViewOffset(192);
                }
                break;
            case 17:
                stateTimer--;
                if (stateTimer <= 0) {
                    awayPlayers[1].passTo(awayPlayers[0]);
                    stateTimer = 5;
                    state = 18;
                }
                break;
            case 18:
                stateTimer--;
                if (stateTimer <= 0) {
                    for (int i = 0; i < 2; i++) {
                        awayPlayers[i].moveToward(100 << 10, (180 + i * 80) << 10, 0);
                    }
                    state = 19;
                }
                break;
            case 19:
                if (awayPlayers[0].posX < 280 << 10) {
                    Actor.userPlayer.suspended = true;
                    awayPlayers[0].startStand();
                    Actor.userPlayer.setTarget(awayPlayers[0]);
                    homePlayers[0].moveToward(250 << 10, 200 << 10, 0);
                    state = 20;
                    stateTimer = 15;
                }
                break;
            case 20:
                stateTimer--;
                // Input code 0 here makes the away carrier shoot and starts the user's chase.
                if (stateTimer <= 0) {
                    MatchScene.getInstance().setHintIndex(7);
                    Actor.userPlayer.restrictInput(0, -1, -1, -1, 1);
                    Actor.userPlayer.setBubble(0);
                    if (Actor.userPlayer.isInputDone()) {
                        Actor.userPlayer.suspended = false;
                        MatchScene.getInstance().setHintIndex(-1);
                        awayPlayers[0].shoot();
                        Actor.userPlayer.inputPending = false;
                        stateTimer = 20;
                        state = 21;
                        Actor.userPlayer.startChase2();
                        pendingAction = 0;
                    }
                }
                break;
            case 21:
                stateTimer--;
                // After 20 ticks the user walks back to fieldPositions[24] while home players 1
                // and 2 move to x = 500; step 22 then waits 35 ticks.
                if (stateTimer <= 0) {
                    sideMode = 0;
                    Actor.userPlayer.setBubble(-1);
                    Actor.setViewOffset(48);
                    Actor.userPlayer.moveToward(fieldPositions[24][0] << 10, fieldPositions[24][1] << 10, 0);
                    stateTimer = 35;
                    state = 22;
                    CourtPlayer.setFocusUnit(homePlayers[1]);
                    homePlayers[1].moveToward(500 << 10, 180 << 10, 0);
                    homePlayers[2].moveToward(500 << 10, 280 << 10, 0);
                }
                break;
            case 22:
                stateTimer--;
                if (stateTimer <= 0) {
                    // Two prompts in sequence: input code 10 with bubble 11 under hint 8, then
                    // code 5 with bubble 5 under hint 9.
                    MatchScene.getInstance().setHintIndex(8);
                    Actor.userPlayer.restrictInput(10, -1, -1, -1, 1);
                    Actor.userPlayer.setBubble(11);
                    if (Actor.userPlayer.isInputDone()) {
                        Actor.userPlayer.setBubble(-1);
                        MatchScene.getInstance().setHintIndex(9);
                        Actor.userPlayer.inputPending = false;
                        state = 23;
                        pendingAction = 0;
                    }
                }
                break;
            case 23:
                Actor.userPlayer.restrictInput(5, -1, -1, -1, 1);
                Actor.userPlayer.setBubble(5);
                if (Actor.userPlayer.isInputDone()) {
                    Actor.userPlayer.setBubble(-1);
                    MatchScene.getInstance().setHintIndex(-1);
                    Actor.userPlayer.inputPending = false;
                    state = 24;
                    stateTimer = 20;
                }
                break;
            case 24:
                stateTimer--;
                if (stateTimer <= 0) {
                    // Final step: hint 10 stays up until key code 16 arrives, which returns to
                    // screen 0 and releases the scene. state is not changed, so the step repeats
                    // on each call until then.
                    MatchScene.getInstance().setHintIndex(10);
                    int key = GameCanvas.getInstance().getLastKey();
                    if (key == 16) {
                        ScreenManager mgr = ScreenManager.getInstance();
                        GameCanvas.getInstance().gameFlow.enterMenus();
                        mgr.setScreen(0);
                        MatchScene.getInstance().release();
                        GameCanvas.getInstance().clearKey();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tutorial version of assignPlayers: spawns three home actors at scene indices 3..5 and two
     * away actors at 8..9, with the fixed kit columns 4 and 5 and sprites from lineup entries 5,
     * 4, 3 and 5, 4. No pending substitutions are applied, and each actor then takes team id
     * lineup[i].
     */
    public final void assignTutorialPlayers(Actor[] allPlayers, int homeFirstSlot, int awayFirstSlot) {
        for (int i = 0; i < 3; i++) {
            MatchScene.getInstance().spawnActor(GameData.getPlayerStats(homeLineup[5 - i])[6], i + 3).setPaletteIndex(GameData.getTeamInfo(homeTeam)[4] - 1);
        }
        for (int i = 0; i < 2; i++) {
            MatchScene.getInstance().spawnActor(GameData.getPlayerStats(awayLineup[5 - i])[6], i + 8).setPaletteIndex(GameData.getTeamInfo(awayTeam)[5] - 1);
        }
        System.arraycopy(allPlayers, 3, homePlayers, 0, 3);
        System.arraycopy(allPlayers, 8, awayPlayers, 0, 2);
        for (int i = 0; i < 2; i++) {
            homePlayers[i].setPlayerControlled(true);
            homePlayers[i].setTeam(homeLineup[i]);
            awayPlayers[i].setPlayerControlled(false);
            awayPlayers[i].setTeam(awayLineup[i]);
        }
        homePlayers[2].setPlayerControlled(true);
        homePlayers[2].setTeam(homeLineup[2]);
    }
}
