/*
 * Per-team career record: series and match results, a bonus value and a lineup copied lazily from
 * GameData.
 */
package unnamed;

public final class TeamRecord {
   public int[] slots;
   public int seriesWins;
   public int seriesLosses;
   public int wins;
   public int losses;
   public int bonus;
   public int teamIndex;

   /**
    * Returns thousandths: 3 wins and 1 loss give 750; -1 when no games were played.
    */
   public final int winRate() {
      if (this.wins + this.losses == 0) {
         return -1;
      } else {
         return this.wins * 1000 / (this.wins + this.losses);
      }
   }

   /**
    * The copy keeps lineup changes out of GameData's shared table.
    */
   public final int[] getSlots() {
      if (this.slots == null) {
         this.slots = new int[GameData.getLineup(this.teamIndex).length];
         System.arraycopy(GameData.getLineup(this.teamIndex), 0, this.slots, 0, this.slots.length);
      }

      return this.slots;
   }

   /**
    * Uses slots without building them, so getSlots must have run first. Only the first match
    * changes; with no match nothing does.
    */
   public final void replaceSlot(int oldId, int newId) {
      for(int i = 0; i < this.slots.length; ++i) {
         if (this.slots[i] == oldId) {
            this.slots[i] = newId;
            return;
         }
      }

   }
}
