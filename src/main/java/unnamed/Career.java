package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Single shared instance holding the team records, per-step results and the mode 1 bracket, plus
 * the save layout for all of them. Most arrays start out null, so reset() has to run before
 * anything else uses the object.
 */
public final class Career
{
    private static Career instance;
    
    public TeamRecord[] teams;
    public int[][] scores;
    public int[] userResults;
    public boolean[] enabled;
    public int[] options;
    public int cursor;
    public int month;
    public int userTeam;
    public int money;
    public int mode;
    public int opponent;
    public int spare;
    
    int[] opponents;
    public boolean[] homeGames;
    int[][] divisions;
    int[][] conferences;
    public boolean standingsSorted;
    
    private byte[] pendingPairs;
    private int pendingCount;
    private int bestA;
    private int bestB;
    private int round;
    public int storedCount;
    public int champion;
    public SaveStore saveSlot;
    
    private byte[][] stageBuffers = new byte[MAX_GRID_SIZE][];
    /**
     * Rows 0 and 1 order the first-stage buffers, rows 2 and 3 feed buffers 3 and 4, and rows 4
     * and 5 feed buffers 6 and 7.
     */
    private int[][] permutations = new int[][]
    {
        {0,7,1,6,2,5,3,4,0,7,1,6,2,5,3,4},
        {7,0,6,1,5,2,4,3,7,0,6,1,5,2,4,3},
        {3,0,2,1,3,0,2,1},
        {0,3,1,2,0,3,1,2},
        {1,0,1,0},
        {0,1,0,1}
    };
    
    /**
     * Per-side bracket winners indexed by winner / 15; -1 is empty.
     */
    private int[][] firstRoundSlots;
    private int[][] secondRoundSlots;
    private int[] finalSlots;
    
    private Career()
    {
    }
    
    public static Career getInstance()
    {
        if (instance == null)
        {
            instance = new Career();
        }
        return instance;
    }
    
    /**
     * Consumes exactly the layout writeState produces, field for field in the same order, so any
     * change to one must be mirrored in the other. It fills the existing teams, enabled and
     * bracket arrays in place, so reset() must have built them first. A failure part way through
     * leaves every later field at its previous value.
     */
    private void readState(DataInputStream in)
    {
    	try
    	{
    	
                // month is read first because the sizes of userResults and scores below depend
                // on it.
                this.month = in.readByte();
                this.cursor = in.readByte();
                this.userTeam = in.readByte();
                this.money = in.readInt();
    
                int count = this.teams.length;
                for (int idx = 0; idx < count; idx++)
                {
                    TeamRecord entry = this.teams[idx];
                    // A failure here only skips the rest of this team; the loop still moves on to
                    // the next one.
                    try
                    {
                        entry.losses = in.readByte();
                        entry.wins = in.readByte();
                        entry.seriesWins = in.readByte();
                        
                        int slotCount = in.readByte();
                        // A count of zero leaves entry.slots as it was, so an empty saved list
                        // does not clear an existing one.
                        if (slotCount > 0)
                        {
                            entry.slots = new int[slotCount];
                            for (int k = 0; k < slotCount; k++)
                            {
                                entry.slots[k] = in.readShort();
                            }
                        }
                    }
                    catch (Exception ignored) {}
                }
                
                // userResults has no length prefix. Its size comes from monthDays for the month, which
                // must equal the length that was written.
                this.userResults = new int[CalendarCycle.monthDays[this.month]];
                for (int k = 0; k < this.userResults.length; k++)
                {
                    this.userResults[k] = in.readByte();
                }
                
                // enabled is not reallocated, so its length must be the same as when the state was
                // written.
                for (int k = 0; k < this.enabled.length; k++)
                {
                    this.enabled[k] = in.readBoolean();
                }
                
                this.scores = new int[CalendarCycle.monthDays[this.month]][];
                for (int k = 0; k < this.scores.length; k++)
                {
                    // Each entry length is one signed byte, so an entry may hold at most 127
                    // values; zero stands for a null entry.
                    int len = in.readByte();
                    if (len != 0)
                    {
                        this.scores[k] = new int[len];
                        for (int m = 0; m < this.scores[k].length; m++)
                        {
                            this.scores[k][m] = in.readByte();
                        }
                    }
                }
                
                this.mode = in.readByte();
                // The loaded records have not been sorted into the standings yet.
                this.standingsSorted = false;
                
                // Bracket data follows only when mode is non-zero, as in writeState.
                if (this.mode != 0)
                {
                    // Uses the same loop bounds as writeState, so both sides handle the same
                    // number of bytes.
                    for (int k = 0; k < firstRoundSlots.length; k++)
                    {
                        for (int m = 0; m < firstRoundSlots[k].length; m++)
                        {
                            firstRoundSlots[k][m] = in.readByte();
                        }
                    }
                    
                    for (int k = 0; k < secondRoundSlots.length; k++)
                    {
                        for (int m = 0; m < secondRoundSlots.length; m++)
                        {
                            secondRoundSlots[k][m] = in.readByte();
                        }
                    }
                    
                    for (int k = 0; k < finalSlots.length; k++)
                    {
                        finalSlots[k] = in.readByte();
                    }
                    
                    this.round = in.readByte();
                    this.storedCount = in.readByte();
    
                    // stageBuffers use the same convention as scores: a length byte, with zero
                    // for a null buffer.
                    for (int k = 0; k < stageBuffers.length; k++)
                    {
                        int bufLen = in.readByte();
                        if (bufLen != 0)
                        {
        					stageBuffers[k] = new byte[bufLen];
        					for (int m = 0; m < stageBuffers[k].length; m++)
        					{
        						stageBuffers[k][m] = in.readByte();
        					}
        				}
                    }
                }
            }
        catch (Exception ignored)
        {
       
    	}
    }
    
    /**
     * Writes the save layout that readState must consume in this exact order. Most values go out
     * as single bytes and must fit in -128..127 to read back unchanged; only money is a full int.
     * The seriesLosses and bonus counters of each team are not written.
     */
    private void writeState(DataOutputStream out)
    {
    	try
    	{
                out.writeByte(this.month);
                out.writeByte(this.cursor);
                out.writeByte(this.userTeam);
                out.writeInt(this.money);
                
                int count = this.teams.length;
                for (int idx = 0; idx < count; idx++)
                {
                    TeamRecord entry = this.teams[idx];
                    
                    try
                    {
                        out.writeByte(entry.losses);
                        out.writeByte(entry.wins);
                        out.writeByte(entry.seriesWins);
                        
                        // A null slot list is written as a count of zero, which readState leaves
                        // untouched.
                        if (entry.slots != null)
                        {
                            out.writeByte(entry.slots.length);
                            for (int k = 0; k < entry.slots.length; k++)
                            {
                                out.writeShort(entry.slots[k]);
                            }
                        }
                        else
                        {
                            out.writeByte(0);
                        }
                    }
                    catch (Exception ignored) {}
                }
                
                // No count precedes userResults or enabled. readState sizes them from month and
                // from the existing array.
                for (int k = 0; k < this.getUserResults().length; k++)
                {
                    out.writeByte(this.userResults[k]);
                }
                
                for (int k = 0; k < this.enabled.length; k++)
                {
                    out.writeBoolean(this.enabled[k]);
                }
                
                for (int k = 0; k < this.scores.length; k++)
                {
                    if (this.scores[k] != null)
                    {
                        out.writeByte(this.scores[k].length);
                        for (int m = 0; m < this.scores[k].length; m++)
                        {
                            out.writeByte(this.scores[k][m]);
                        }
                    }
                    else
                    {
                        out.writeByte(0);
                    }
                }
                
                out.writeByte(this.mode);
                
                if (this.mode != 0)
                {
                    for (int k = 0; k < firstRoundSlots.length; k++)
                    {
                        for (int m = 0; m < firstRoundSlots[k].length; m++)
                        {
                            out.writeByte(firstRoundSlots[k][m]);
                        }
                    }
                    
                    for (int k = 0; k < secondRoundSlots.length; k++)
                    {
                        for (int m = 0; m < secondRoundSlots.length; m++)
                        {
                            out.writeByte(secondRoundSlots[k][m]);
                        }
                    }
                    
                    for (int k = 0; k < finalSlots.length; k++)
                    {
                        out.writeByte(finalSlots[k]);
                    }
                    
                    out.writeByte(this.round);
                    out.writeByte(this.storedCount);
                    
                    for (int k = 0; k < stageBuffers.length; k++)
                    {
                        if (stageBuffers[k] != null)
                        {
                            out.writeByte(stageBuffers[k].length);
                            for (int m = 0; m < stageBuffers[k].length; m++)
                            {
                                out.writeByte(stageBuffers[k][m]);
                            }
                        }
                        else
                        {
                            out.writeByte(0);
                        }
                    }
                }
    	}
        catch (Exception exception1)
        {
    	}
    }
    
    /**
     * Returns false only when no save exists. If reading the record throws, the trace is printed
     * and true is still returned.
     */
    public final boolean load()
    {
    	try
	    {
	            if (!this.saveSlot.hasSave)
	            {
	                return false;
	            }
	            
	            // Needs saveSlot set and reset() run first, because readState writes into existing
	            // arrays.
	            ByteArrayInputStream stream = new ByteArrayInputStream(this.saveSlot.readSave());
	            DataInputStream inStream = new DataInputStream(stream);
	            readState(inStream);
	            stream.close();
	            inStream.close();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	        return true;
    }
    
    /**
     * Keeps a single record in the store. The first record found is overwritten; otherwise one is
     * added.
     */
    public final void save()
    {
	    try
	    {
	            ByteArrayOutputStream stream = new ByteArrayOutputStream();
	            DataOutputStream outStream = new DataOutputStream(stream);
	            writeState(outStream);
	            byte[] data = stream.toByteArray();
	            try
	            {
	                RecordStore store = RecordStore.openRecordStore(SaveStore.STORE_NAME, true);
	                RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
	                try
	                {
	                    // overwrite the existing record if there is one
	                    if (enumeration.hasNextElement())
	                    {
	                        store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
	                    }
	                    else
	                    {
	                        store.addRecord(data, 0, data.length);
	                    }
	                    // hasSave is set only once the record is written; a failed write leaves it
	                    // as it was.
	                    this.saveSlot.hasSave = true;
	                }
	                finally
	                {
	                    enumeration.destroy();
	                    store.closeRecordStore();
	                }
	            }
	            catch (Exception ignored) {}
	            stream.close();
	            outStream.close();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
    }
    
    /**
     * Builds a fresh state. Every team is recreated with teamIndex equal to its position, divisions
     * and conferences get consecutive ids, bracket slots are set to -1 and money to 3000.
     */
    public final void reset()
    {
        this.month = 0;
        this.cursor = 4;
        this.userTeam = 0;
        
        if (this.teams == null)
        {
            this.teams = new TeamRecord[TOTAL_SLOTS];
        }
        
        int count = this.teams.length;
        for (int i = 0; i < count; i++)
        {
            this.teams[i] = null;
            (this.teams[i] = new TeamRecord()).teamIndex = i;
        }
        
        this.enabled = new boolean[SettingsMenu.PENALTY_LABELS.length];
        this.options = new int[SettingsMenu.OPTION_VALUES.length];
        
        // Cached arrays are cleared so getOpponents and getUserResults rebuild them for the new month.
        this.userResults = null;
        this.scores = null;
        this.opponents = null;
        this.homeGames = null;
        
        // Ids run 0..29 in both layouts. divisions is 6 x 5, so each row holds five ids. conferences
        // is 2 x 15, so row 0 holds 0..14 and row 1 holds 15..29. playMove relies on that split
        // through winner / 15.
        int slotIndex = 0;
        int pairIndex = 0;
        if (this.divisions == null)
        {
            this.divisions = new int[NUM_DIVISIONS][5];
        }
        if (this.conferences == null)
        {
            this.conferences = new int[NUM_CONFERENCES][15];
        }

        for (int x = 0; x < this.divisions.length; x++)
        {
            for (int y = 0; y < this.divisions[x].length; y++)
            {
                this.divisions[x][y] = slotIndex++;
            }
        }
        for (int x = 0; x < this.conferences.length; x++)
        {
            for (int y = 0; y < this.conferences[x].length; y++)
            {
                this.conferences[x][y] = pairIndex++;
            }
        }
        this.standingsSorted = true;
        this.resetTeams();
        
        // Allocated after month is set, so its size matches the month.
        this.scores = new int[CalendarCycle.monthDays[this.month]][];
        
        for (int i = 0; i < this.enabled.length; i++)
        {
            this.enabled[i] = true;
        }
        
        this.mode = 0;
        this.round = 0;
        // Each stage gets two prepared buffers; storedCount marks where the next batch of queued
        // deciding games is stored. Starting at 2 puts the first batch in buffer 2.
        this.storedCount = 2;
        
        if (this.stageBuffers == null)
        {
            this.stageBuffers = new byte[MAX_GRID_SIZE][];
        }
        
        int bufLen = this.stageBuffers.length;
        for (int i = 0; i < bufLen; i++)
        {
            this.stageBuffers[i] = null;
        }
        
        // -1 marks an empty bracket slot; playMove fills the first -1 it finds.
        if (this.firstRoundSlots == null)
        {
            this.firstRoundSlots = new int[2][4];
        }
        
        for (int x = 0; x < this.firstRoundSlots.length; x++)
        {
            for (int y = 0; y < this.firstRoundSlots[x].length; y++)
            {
                this.firstRoundSlots[x][y] = -1;
            }
        }
        
        if (this.secondRoundSlots == null)
        {
            this.secondRoundSlots = new int[2][2];
        }
        
        for (int x = 0; x < this.secondRoundSlots.length; x++)
        {
            for (int y = 0; y < this.secondRoundSlots[x].length; y++)
            {
                this.secondRoundSlots[x][y] = -1;
            }
        }
        
        if (this.finalSlots == null)
        {
            this.finalSlots = new int[2];
        }
        
        for (int i = 0; i < this.finalSlots.length; i++)
        {
            this.finalSlots[i] = -1;
        }
        
        this.money = 3000;
    }
    
    /**
     * Clears the bonus that sortConferences accumulates and forgets bestA and bestB, so the
     * next call picks them again.
     */
    void resetTeams()
    {
        for (int i = 0; i < this.teams.length; i++)
        {
            this.teams[i].bonus = 0;
        }
        this.bestA = -1;
        this.bestB = -1;
    }
    
    /**
     * Expects sortDivisions to have run, so divisions[i][0] is each division's leader and divisions[i][1] its
     * runner-up. bestA is the highest-ranked runner-up among divisions 0..2 and bestB among divisions
     * 3..5. An earlier pick stays as the starting candidate until resetTeams clears it.
     */
    public final void sortConferences()
    {
        for (int i = 0; i < 3; i++)
        {
            if (this.bestA == -1)
            {
                this.bestA = this.divisions[i][1];
            }
            else if (this.ranksAbove(this.teams[this.divisions[i][1]], this.teams[this.bestA]))
            {
                this.bestA = this.divisions[i][1];
            }
        }
        
        for (int i = 3; i < 6; i++)
        {
            if (this.bestB == -1)
            {
                this.bestB = this.divisions[i][1];
            }
            else if (this.ranksAbove(this.teams[this.divisions[i][1]], this.teams[this.bestB]))
            {
                this.bestB = this.divisions[i][1];
            }
        }
        
        // Each conferences row is then reordered in place by exchange sort. In mode 0 every swap
        // moves one point of bonus from the team pushed back to the team pulled forward, so the
        // bonuses always sum to zero.
        for (int k = 0; k < 2; k++)
        {
            for (int x = 0; x < this.conferences[k].length - 1; x++)
            {
                for (int y = x + 1; y < this.conferences[k].length; y++)
                {
                    boolean swap = false;
                    int vy = this.conferences[k][y];
                    int vx = this.conferences[k][x];
                    
                    // A team that isInGroup at y always swaps ahead of one that is not at x, and
                    // never the other way round. Every other pairing falls to ranksAbove.
                    if (this.isInGroup(k, vy) && !this.isInGroup(k, vx))
                    {
                        swap = true;
                    }
                    else if (this.isInGroup(k, vy) || !this.isInGroup(k, vx))
                    {
                        swap = this.ranksAbove(this.teams[vy], this.teams[vx]);
                    }
                    
                    if (swap)
                    {
                        if (this.mode == 0)
                        {
                            this.teams[this.conferences[k][y]].bonus++;
                            this.teams[this.conferences[k][x]].bonus--;
                        }
                        
                        int tmp = this.conferences[k][x];
                        this.conferences[k][x] = this.conferences[k][y];
                        this.conferences[k][y] = tmp;
                    }
                }
            }
        }
    }
    
    /**
     * True for bestA and bestB in either conference. Otherwise true for a leader of divisions 0..2
     * when conf is 0, or of divisions 3..5 for any other conf.
     */
    private boolean isInGroup(int conf, int teamIdx)
    {
        if (teamIdx == this.bestA || this.bestB == teamIdx)
        {
            return true;
        }
        
        if (conf == 0)
        {
            for (int i = 0; i < 3; i++)
            {
                if (teamIdx == this.divisions[i][0])
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            for (int i = 3; i < 6; i++)
            {
                if (teamIdx == this.divisions[i][0])
                {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Strict order used by every sort here: more wins ranks above. On equal wins, a ranks above
     * only when its winRate is positive and higher, or equal with more losses. A record never
     * ranks above itself, so a sort never swaps on a tie.
     */
    private boolean ranksAbove(TeamRecord a, TeamRecord b)
    {
        if (a == b)
        {
            return false;
        }
        else if (a.wins > b.wins)
        {
            return true;
        }
        else if (a.wins == b.wins)
        {
            if (a.winRate() > 0)
            {
                if (a.winRate() > b.winRate())
                {
                    return true;
                }
                else if (a.winRate() == b.winRate())
                {
                    if (a.losses > b.losses)
                    {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Puts the highest-ranked team at index 0 of every division; sortConferences and isInGroup
     * read positions 0 and 1.
     */
    public final void sortDivisions()
    {
        for (int k = 0; k < this.divisions.length; k++)
        {
            for (int x = 0; x < this.divisions[k].length - 1; x++)
            {
                for (int y = x + 1; y < this.divisions[k].length; y++)
                {
                    if (this.ranksAbove(this.teams[this.divisions[k][y]], this.teams[this.divisions[k][x]]))
                    {
                        int tmp = this.divisions[k][x];
                        this.divisions[k][x] = this.divisions[k][y];
                        this.divisions[k][y] = tmp;
                    }
                }
            }
        }
    }
    
    /**
     * Built once and cached until reset() clears it or computeOpponents rebuilds it. Each entry is
     * the player's opponent at that step, or -1 when the player has no game. homeGames is true
     * when the player is listed first in the pair. A mode other than 0 or 1 returns null.
     */
    public final int[] getOpponents()
    {
        if (this.opponents == null)
        {
            switch (this.mode)
            {
                case 1:
                {
                    computeOpponents(this.userTeam);
                    break;
                }
                
                case 0:
                {
                    this.opponents = new int[CalendarCycle.monthDays[month]];
                    this.homeGames = new boolean[CalendarCycle.monthDays[month]];
                    for (int i = 0; i < CalendarCycle.monthDays[month]; i++)
                    {
                        this.opponents[i] = -1;
                        // Steps past the end of the month's schedules stay -1. Each row is a flat
                        // list of pairs: an even index is the first side and the next odd index
                        // its opponent.
                        if (i < GameData.schedules[month].length && GameData.schedules[month][i] != null)
                        {
                            for (int k = 0; k < GameData.schedules[month][i].length; k++)
                            {
                                if (GameData.schedules[month][i][k] == this.userTeam)
                                {
                                    if (k % 2 == 0)
                                    {
                                        this.opponents[i] = GameData.schedules[month][i][k + 1];
                                        this.homeGames[i] = true;
                                    }
                                    else
                                    {
                                        this.opponents[i] = GameData.schedules[month][i][k - 1];
                                        this.homeGames[i] = false;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        return this.opponents;
    }
    
    /**
     * Mode 1 counterpart of getOpponents, read from stageBuffers; buffer m belongs to step m +
     * ROUND_STEP. Example: buffer 11 maps to step 27, which fits in the 31 entries. Also resets
     * round from cursor as a side effect.
     */
    private void computeOpponents(int team)
    {
    	round = selectRound(cursor);
    	
    	this.opponents = new int[Career.NUM_LEVELS];
    	this.homeGames = new boolean[Career.NUM_LEVELS];
    	
        for (int k = 0; k < this.opponents.length; k++)
        {
            this.opponents[k] = -1;
        }
        
        for (int m = 0; m < this.stageBuffers.length; m++)
        {
            if (this.stageBuffers[m] != null)
            {
                for (int k = 0; k < this.stageBuffers[m].length; k++)
                {
                    if (this.stageBuffers[m][k] == team)
                    {
                        if (k % 2 == 0)
                        {
                            this.opponents[m + Career.ROUND_STEP] = this.stageBuffers[m][k + 1];
                            this.homeGames[m + Career.ROUND_STEP] = true;
                        }
                        else
                        {
                            this.opponents[m + Career.ROUND_STEP] = this.stageBuffers[m][k - 1];
                            this.homeGames[m + Career.ROUND_STEP] = false;
                        }
                        break;
                    }
                }
            }
        }
    	
    }
    
    /**
     * Plays every pair of the current step. A myTeamScore of -1 simulates the player's game too.
     * Otherwise the given scores are used as they are, with no tie-break, so equal scores count as
     * a win for the second-listed side. Returns true only when mode 1 settles champion.
     */
    public final boolean playMove(int myTeamScore, int opponentScore)
    {
        this.standingsSorted = false;
        
        switch (this.mode)
        {
            case 1:
            {
                // No buffer for this round: nothing is played, and storedCount moves past the
                // empty deciders' buffer, as if it had been stored.
                if (this.stageBuffers[this.round] == null)
                {
                	storedCount++;
                    return false;
                }
                
                int len = this.stageBuffers[this.round].length / 2;
                // Unlike mode 0, this branch does not call getScores, so scores and userResults
                // must already be allocated.
                this.scores[this.cursor] = new int[this.stageBuffers[this.round].length];
                
                for (int k = 0; k < len; k++)
                {
                	byte h1 = this.stageBuffers[this.round][k << 1];
                	int teamstrengthOne = GameData.getTeamInfo(h1)[0];
                	
                    byte h2 = this.stageBuffers[this.round][(k << 1) + 1];
                    int teamstrengthTwo = GameData.getTeamInfo(h2)[0];
        
                    
                    if (h1 == this.userTeam || h2 == this.userTeam)
                    {
                    	if (myTeamScore != -1)
                    	{
	                        this.scores[this.cursor][k << 1] = myTeamScore;
	                        this.scores[this.cursor][(k << 1) + 1] = opponentScore;
                    	}
                    	else
                    	{
                    		
                   			// Simulated score: maxStrength is the stronger side's strength and baseScore
                   			// is half of it. Example with strengths 80 and 60: diff 20, baseScore 40,
                   			// so the first side scores 60 + randomInt(40) and the second 50 +
                   			// randomInt(40). The first-listed side always gets the full difference
                   			// and the second half of it, whichever side is stronger.
                   			int strengthDiff = teamstrengthOne - teamstrengthTwo;
                    		if (strengthDiff < 0)
                    		{
                    			strengthDiff = -strengthDiff;
                    		}
                    		int maxStrength = teamstrengthOne > teamstrengthTwo ? teamstrengthOne : teamstrengthTwo;
                    		int baseScore = maxStrength / 2;
		                    this.scores[this.cursor][k << 1] = baseScore + strengthDiff + Rng.randomInt(maxStrength - baseScore);
		                    this.scores[this.cursor][(k << 1) + 1] = baseScore + (strengthDiff / 2) + Rng.randomInt(maxStrength - baseScore);
		                    // simulated games never end in a tie
		                    if (this.scores[this.cursor][k << 1] == this.scores[this.cursor][(k << 1) + 1])
		                    {
		                    	this.scores[this.cursor][k << 1]++;
		                    }
                    	}
                    }
                    else
                    {
                   		int strengthDiff = teamstrengthOne - teamstrengthTwo;
                		if (strengthDiff < 0)
                		{
                			strengthDiff = -strengthDiff;
                		}
                		int maxStrength = teamstrengthOne > teamstrengthTwo ? teamstrengthOne : teamstrengthTwo;
                		int baseScore = maxStrength / 2;
	                    this.scores[this.cursor][k << 1] = baseScore + strengthDiff + Rng.randomInt(maxStrength - baseScore);
	                    this.scores[this.cursor][(k << 1) + 1] = baseScore + (strengthDiff / 2) + Rng.randomInt(maxStrength - baseScore);
	                    if (this.scores[this.cursor][k << 1] == this.scores[this.cursor][(k << 1) + 1])
	                    {
	                    	this.scores[this.cursor][k << 1]++;
	                    }
                    }
                    
                    if (this.scores[this.cursor][k << 1] > this.scores[this.cursor][(k << 1) + 1])
                    {
                        if (this.userTeam == h1)
                        {
                            this.userResults[this.cursor] = 1;
                        }
                        else if (this.userTeam == h2)
                        {
                            this.userResults[this.cursor] = 2;
                        }
                        
                        // In mode 1, seriesWins counts wins within the pairing and seriesLosses counts losses;
                        // wins and losses are left untouched.
                        this.teams[h1].seriesWins++;
                        this.teams[h2].seriesLosses++;
                    }
                    else
                    {
                        if (this.userTeam == h1)
                        {
                            this.userResults[this.cursor] = 2;
                        }
                        else if (this.userTeam == h2)
                        {
                            this.userResults[this.cursor] = 1;
                        }
                        
                        this.teams[h2].seriesWins++;
                        this.teams[h1].seriesLosses++;
                    }
                    
                    // At 1 - 1 after this game the pair is queued for a deciding game.
                    // pendingPairs holds up to 8 pairs, and further ones are dropped.
                    if (this.teams[h2].seriesWins == 1 && this.teams[h1].seriesWins == 1)
                    {
                        if (this.pendingPairs == null)
                        {
                            this.pendingPairs = new byte[16];
                            this.pendingCount = 0;
                            for (int x = 0; x < this.pendingPairs.length; x++)
                            {
                                this.pendingPairs[x] = -1;
                            }
                        }
                        
                        for (int x = 0; x < this.pendingPairs.length - 1; x += 2)
                        {
                            if (this.pendingPairs[x] == -1)
                            {
                                this.pendingPairs[x] = (byte) h1;
                                this.pendingPairs[x + 1] = (byte) h2;
                                this.pendingCount += 2;
                                break;
                            }
                        }
                    }
                    else if (this.teams[h2].seriesWins == 2 || this.teams[h1].seriesWins == 2)
                    {
                        byte winner = this.teams[h1].seriesWins > this.teams[h2].seriesWins ? h1 : h2;
                        this.teams[h1].seriesWins = 0;
                        this.teams[h2].seriesWins = 0;
                        
                        if (this.round < 3)
                        {
                            for (int x = 0; x < 4; x++)
                            {
                                if (this.firstRoundSlots[winner / 15][x] == -1)
                                {
                                    this.firstRoundSlots[winner / 15][x] = winner;
                                    break;
                                }
                            }
                        }
                        else if (this.round < 6)
                        {
                            for (int x = 0; x < 2; x++)
                            {
                                if (this.secondRoundSlots[winner / 15][x] == -1)
                                {
                                    this.secondRoundSlots[winner / 15][x] = winner;
                                    break;
                                }
                            }
                        }
                        else if (this.round < 9)
                        {
                            this.finalSlots[winner / 15] = winner;
                        }
                        else
                        {
                            // Returns at once, so pairs queued at this step are not moved into a
                            // buffer.
                            this.champion = winner;
                            return true;
                        }
                    }
                }
                
                // The queued deciders go into the buffer at the old storedCount, right after the
                // stage's two prepared buffers. Only pendingCount bytes are copied.
                if (this.pendingPairs != null && this.storedCount < 30)
                {
                    this.storedCount++;
                    this.stageBuffers[this.storedCount - 1] = new byte[this.pendingCount];
                    System.arraycopy(this.pendingPairs, 0, this.stageBuffers[this.storedCount - 1], 0, this.pendingCount);
                    this.pendingPairs = null;
                    this.pendingCount = 0;
                }
                break;
            }
            
            case 0:
            {
                // No games at this step for the month: nothing changes.
                if (this.cursor >= GameData.schedules[this.month].length || GameData.schedules[this.month][this.cursor] == null)
                {
                    return false;
                }
                
                int len = GameData.schedules[this.month][this.cursor].length / 2;
                // Makes sure scores exists before its entry is replaced.
                this.getScores();
                this.scores[this.cursor] = new int[GameData.schedules[this.month][this.cursor].length];
                
                for (int k = 0; k < len; k++)
                {
                	byte h1 = GameData.schedules[this.month][this.cursor][k << 1];
                	int teamstrengthOne = GameData.getTeamInfo(h1)[2];
                	
                    byte h2 = GameData.schedules[this.month][this.cursor][(k << 1) + 1];
                    int teamstrengthTwo = GameData.getTeamInfo(h2)[2];
        
                    
                    if (h1 == this.userTeam || h2 == this.userTeam)
                    {
                    	if (myTeamScore != -1)
                    	{
	                        this.scores[this.cursor][k << 1] = myTeamScore;
	                        this.scores[this.cursor][(k << 1) + 1] = opponentScore;
                    	}
                    	else
                    	{
                    		
                   			int strengthDiff = teamstrengthOne - teamstrengthTwo;
                    		if (strengthDiff < 0)
                    		{
                    			strengthDiff = -strengthDiff;
                    		}
                    		int maxStrength = teamstrengthOne > teamstrengthTwo ? teamstrengthOne : teamstrengthTwo;
                    		int baseScore = maxStrength / 2;
                    		
		                    this.scores[this.cursor][k << 1] = baseScore + strengthDiff + Rng.randomInt(maxStrength - baseScore);
		                    this.scores[this.cursor][(k << 1) + 1] = baseScore + (strengthDiff / 2) + Rng.randomInt(maxStrength - baseScore);
		                    if (this.scores[this.cursor][k << 1] == this.scores[this.cursor][(k << 1) + 1])
		                    {
		                    	this.scores[this.cursor][k << 1]++;
		                    }
                    	}
                    }
                    else
                    {
                   		int strengthDiff = teamstrengthOne - teamstrengthTwo;
                		if (strengthDiff < 0)
                		{
                			strengthDiff = -strengthDiff;
                		}
                		int maxStrength = teamstrengthOne > teamstrengthTwo ? teamstrengthOne : teamstrengthTwo;
                		int baseScore = maxStrength / 2;
                		
	                    this.scores[this.cursor][k << 1] = baseScore + strengthDiff + Rng.randomInt(maxStrength - baseScore);
	                    this.scores[this.cursor][(k << 1) + 1] = baseScore + (strengthDiff / 2) + Rng.randomInt(maxStrength - baseScore);
	                    if (this.scores[this.cursor][k << 1] == this.scores[this.cursor][(k << 1) + 1])
	                    {
	                    	this.scores[this.cursor][k << 1]++;
	                    }
                    }
                    
                    if (this.scores[this.cursor][k << 1] > this.scores[this.cursor][(k << 1) + 1])
                    {
                        if (this.userTeam == h1)
                        {
                            // The player gains 500 only for a win in mode 0.
                            this.money += 500;
                            this.userResults[this.cursor] = 1;
                        }
                        else if (this.userTeam == h2)
                        {
                            this.userResults[this.cursor] = 2;
                        }
                        
                        this.teams[h1].wins++;
                        this.teams[h2].losses++;
                    }
                    else
                    {
                        if (this.userTeam == h1)
                        {
                            this.userResults[this.cursor] = 2;
                        }
                        else if (this.userTeam == h2)
                        {
                            this.userResults[this.cursor] = 1;
                            this.money += 500;
                        }
                        
                        this.teams[h2].wins++;
                        this.teams[h1].losses++;
                    }
                }
                break;
            }
        }
        return false;
    }
     
    /**
     * In mode 1, prepareRound derives round from the new cursor again, so round always ends up as
     * cursor - ROUND_STEP.
     */
    public final int advanceStep()
    {
        this.cursor++;
        
        if (this.mode == 1)
        {
            this.round++;
            prepareRound();
        }
        
        return this.cursor;
    }
    
    /**
     * Lazily sized from the current month. The returned entry stays null until playMove fills that
     * step.
     */
    public final int[] getScores()
    {
        if (this.scores == null)
        {
            this.scores = new int[CalendarCycle.monthDays[this.month]][];
        }
        return this.scores[this.cursor];
    }
    
    public final int[] getScoresAt(int idx)
    {
        if (this.scores == null)
        {
            this.scores = new int[CalendarCycle.monthDays[this.month]][];
        }
        return this.scores[idx];
    }
    
    /**
     * In mode 1, cursor must be at least ROUND_STEP, or the buffer index is negative. This call
     * also updates round.
     */
    public final byte[] getCurrentRecord()
    {
        if (this.mode == 0)
        {
            if (GameData.schedules[this.month].length <= this.cursor)
            {
                return null;
            }
            return GameData.schedules[this.month][this.cursor];
        }
        else if (this.mode == 1)
        {
            return this.stageBuffers[selectRound(this.cursor)];
        }
        return null;
    }
    
    public final byte[] getRecordAt(int idx)
    {
        if (this.mode == 0)
        {
            return GameData.schedules[this.month][idx];
        }
        else if (this.mode == 1)
        {
            // In mode 1, steps before ROUND_STEP still come from the month's schedules.
            int offset = idx - Career.ROUND_STEP;
            if (offset >= 0)
            {
                return this.stageBuffers[offset];
            }
            else
            {
                if (GameData.schedules[this.month].length <= idx)
                {
                    return null;
                }
                return GameData.schedules[this.month][idx];
            }
        }
        return null;
    }
    
    public final int[] getUserResults()
    {
        if (this.userResults == null)
        {
            this.userResults = new int[CalendarCycle.monthDays[this.month]];
        }
        return this.userResults;
    }
    
    /**
     * Stores and returns cursor - ROUND_STEP. Example: step 18 is round 2.
     */
    private int selectRound(int idx)
    {
        this.round = idx - Career.ROUND_STEP;
    	
        return this.round;
    }
    
    /**
     * Builds the stageBuffers for the current cursor's round, then rebuilds the player's choices.
     * Each stage owns three buffers: two prepared here and one at storedCount for the deciding
     * games playMove queues. Rounds 0..2 use buffers 0..2, rounds 3..5 use 3..5, rounds 6..8 use
     * 6..8, and later rounds use 9..11.
     */
    public final void prepareRound()
    {
    	this.round = selectRound(this.cursor);
    	
        if (this.storedCount <= 0)
        {
            this.storedCount = 2;
        }
        
        if (this.round < 3)
        {
        	
            // First-stage buffers are built only while null, so calling this again never
            // reshuffles pairings already played. Positions 0..7 draw from conferences[0] and
            // positions 8..15 from conferences[1].
            for (int k = 0; k < 2; k++)
            {
                if (this.stageBuffers[k] == null)
                {
                    this.stageBuffers[k] = new byte[this.permutations[0].length];
                    for (int x = 0; x < this.stageBuffers[k].length; x++)
                    {
                        this.stageBuffers[k][x] = (byte) this.conferences[x / 8][this.permutations[k][x]];
                    }
                }
            }
        }
        else if (this.round < 6)
        {
            // Raises storedCount so this stage's deciders land in buffer 5, after buffers 3 and 4.
            if (this.storedCount <= 3)
            {
                this.storedCount = 5;
            }
            
            if (this.stageBuffers[3] == null)
            {
                this.stageBuffers[3] = new byte[this.permutations[2].length];
            }
            if (this.stageBuffers[4] == null)
            {
                this.stageBuffers[4] = new byte[this.permutations[3].length];
            }
            
            // Refilled on every call from the current firstRoundSlots: positions 0..3 use side 0
            // and positions 4..7 use side 1.
            for (int x = 0; x < this.stageBuffers[3].length; x++)
            {
                this.stageBuffers[3][x] = (byte) this.firstRoundSlots[x / 4][this.permutations[2][x]];
            }
            for (int x = 0; x < this.stageBuffers[4].length; x++)
            {
                this.stageBuffers[4][x] = (byte) this.firstRoundSlots[x / 4][this.permutations[3][x]];
            }
        }
        else if (this.round < 9)
        {
            // Raises storedCount so this stage's deciders land in buffer 8.
            if (this.storedCount <= 6)
            {
                this.storedCount = 8;
            }
            
            if (this.stageBuffers[6] == null)
            {
                this.stageBuffers[6] = new byte[this.permutations[4].length];
            }
            if (this.stageBuffers[7] == null)
            {
                this.stageBuffers[7] = new byte[this.permutations[5].length];
            }
            
            for (int x = 0; x < this.stageBuffers[6].length; x++)
            {
                this.stageBuffers[6][x] = (byte) this.secondRoundSlots[x / 2][this.permutations[4][x]];
            }
            for (int x = 0; x < this.stageBuffers[7].length; x++)
            {
                this.stageBuffers[7][x] = (byte) this.secondRoundSlots[x / 2][this.permutations[5][x]];
            }
        }
        else
        {
            // This stage's deciders go to buffer 11, the last of MAX_GRID_SIZE.
            if (this.storedCount < MAX_GRID_SIZE)
            {
                this.storedCount = 11;
            }
            
            if (this.stageBuffers[9] == null)
            {
                this.stageBuffers[9] = new byte[2];
            }
            if (this.stageBuffers[10] == null)
            {
                this.stageBuffers[10] = new byte[2];
            }
            
            for (int x = 0; x < 2; x++)
            {
                this.stageBuffers[9][x] = (byte) this.finalSlots[x];
            }
            for (int x = 1; x >= 0; x--)
            {
                this.stageBuffers[10][x] = (byte) this.finalSlots[1 - x];
            }
        }
        computeOpponents(this.userTeam);
    }
    
    /**
     * homeGames must already exist from getOpponents or prepareRound; it is indexed by cursor.
     */
    public final boolean isHomeGame()
    {
        return this.homeGames[this.cursor];
    }
    
    public final int[] getPlayerSet()
    {
        return this.teams[this.userTeam].getSlots();
    }
    
    /**
     * Four bracket stages with three buffers each.
     */
    private static final int MAX_GRID_SIZE = 12;
     /**
      * Mode 1 steps start at this cursor; buffer m belongs to step m + ROUND_STEP.
      */
     static final int ROUND_STEP = 16;
     static final int NUM_DIVISIONS = 6;
     static final int NUM_LEVELS = 31;
     private static final int NUM_CONFERENCES = 2;
     private static final int TOTAL_SLOTS = 31;
}
