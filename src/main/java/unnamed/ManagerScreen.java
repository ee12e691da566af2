/*
 * Lets the player browse every team's roster and, when home is set, buy a player from another team
 * by giving one of their own in exchange. mode drives a small state machine: 0 lists the roster of
 * the team at cursor, 1 shows the chosen player's stats, and 2 lists the user's team to pick who
 * is given away. The Paginator keeps list positions and calls back into paintRows. While a
 * ConfirmDialog is open it takes over painting and input until onSelect or onCancel clears it. A
 * confirmed trade charges Career money, swaps the ids in both teams' slot arrays and saves the
 * career.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ManagerScreen implements Callback, Renderer, Screen {
   /**
    * Player picked from the browsed team in mode 0 and bought in the trade.
    */
   private int selectedId;
   /**
    * Player from the user's team picked in mode 2 to be given away.
    */
   private int targetId;
   private int mode;
   /**
    * Index of the browsed team, 0 to 29; mode 1 also passes it to drawTypeIcon.
    */
   private int cursor;
   private int scrollX;
   private int topY;
   private int width;
   private int height;
   private Career career = Career.getInstance();
   private Paginator pager;
   public static boolean home;
   private ConfirmDialog dialog;

   public ManagerScreen() {
      this.pager = new Paginator(this);
      this.mode = 0;
      this.scrollX = 0;
      this.topY = 60;
      this.width = 240;
      // The list area is 320 - 60 - 25 = 235 pixels tall.
      this.height = 320 - this.topY - 25;
   }

   public final void paint(Graphics graphics) {
      Hud.drawTitleScreen(graphics);
      if (this.dialog != null) {
         this.dialog.paint(graphics);
      } else {
         // home selects which menu layout is drawn as the title; canTrade also requires it.
         if (home) {
            Hud.drawSpriteText(graphics, MenuScreen.menuLayouts[2], 120, 2, 17);
         } else {
            Hud.drawSpriteText(graphics, MenuScreen.menuLayouts[4], 120, 2, 17);
         }

         Hud.drawNumber(graphics, 80, 300, this.career.money, 0, false, true);
         switch(this.mode) {
         case 0:
            Hud.drawHeaderBar(graphics, this.topY - 10, this.height + 10);
            this.pager.paint(graphics);
            Hud.drawActionButtons(graphics, 0, 1);
            Hud.drawTeamHeader(graphics, 0, this.topY - 10, this.width, this.cursor);
            return;
         case 1:
            Hud.drawHeaderBar(graphics, this.topY - 10, this.height + 10);
            // The stat grid takes the upper half of the area: 235 / 2 = 117 pixels.
            Hud.drawStatGrid(graphics, 20, this.topY, this.width - 40, this.height / 2, GameData.getPlayerStats(this.selectedId));
            Hud.drawTypeIcon(graphics, this.cursor, 0 + this.width / 4, this.topY + this.height, 33, 2);
            Hud.drawText(graphics, GameData.getName(this.selectedId), 10, this.topY + this.height - 90, 20);
            graphics.setColor(16777215);
            graphics.drawRect(0, this.topY + this.height - 100, this.width, 1);
            // Without a possible trade, different action buttons are shown and the rest of the
            // mode 1 drawing is skipped.
            if (!this.canTrade()) {
               Hud.drawActionButtons(graphics, -1, 1);
               return;
            }

            Hud.drawActionButtons(graphics, 3, 1);
            break;
         case 2:
            Hud.drawHeaderBar(graphics, this.topY - 10, this.height + 10);
            Hud.drawTypeIcon(graphics, this.career.userTeam, 40, this.topY + 3, 36, 1);
            this.pager.paint(graphics);
            Hud.drawActionButtons(graphics, 0, 1);
            return;
         }

      }
   }

   /**
    * ScreenManager calls this on every switch to the screen; the browsed team in cursor is kept.
    */
   public final void reset() {
      this.mode = 0;
      this.refresh();
   }

   private void refresh() {
      switch(this.mode) {
      case 0:
         // The roster list uses the lower two thirds: y = 60 + 235 / 3 = 138, height 470 / 3 =
         // 156.
         this.pager.setup(0, this.topY + this.height / 3, this.width, (this.height << 1) / 3, this.career.teams[this.cursor].getSlots().length, Hud.fontHeight + 2);
         return;
      case 1:
      default:
         return;
      case 2:
         this.pager.setup(0, this.topY, this.width, this.height, this.career.getPlayerSet().length, Hud.fontHeight + 2);
      }
   }

   public final void update() {
      // The last key is read and cleared once per call and ignored while the dialog is open.
      if (this.dialog == null) {
         int key = GameCanvas.getInstance().getLastKey();
         GameCanvas.getInstance().clearKey();
         switch(this.mode) {
         case 0:
            if (GameCanvas.isConfirmKey(key)) {
               // getSlots builds the browsed team's slot array on first use, which the trade later
               // relies on.
               this.selectedId = this.career.teams[this.cursor].getSlots()[this.pager.cursor];
               this.mode = 1;
               return;
            }

            if (GameCanvas.isCancelKey(key)) {
               // Cancel leaves this screen for screen slot 2.
               ScreenManager.getInstance().setScreen(2);
               return;
            }

            switch(key) {
            case 1:
               // Team cursor wraps over 0 to 29, so career.teams needs at least 30 entries.
               if (this.cursor > 0) {
                  --this.cursor;
               } else {
                  this.cursor = 29;
               }

               this.refresh();
               return;
            case 2:
               if (this.cursor < 29) {
                  ++this.cursor;
               } else {
                  this.cursor = 0;
               }

               this.refresh();
               return;
            default:
               // Other keys move the pager's row cursor.
               this.pager.onKey(key);
               return;
            }
         case 1:
            // Keys other than confirm and cancel fall through to the mode 2 branch, which hands
            // them to the pager.
            if (GameCanvas.isConfirmKey(key)) {
               if (this.canTrade()) {
                  this.mode = 2;
                  this.refresh();
               }

               return;
            }

            if (GameCanvas.isCancelKey(key)) {
               this.mode = 0;
               this.refresh();
               return;
            }
         case 2:
            if (GameCanvas.isConfirmKey(key)) {
               // Reads the user's team slot under the pager cursor; the dialog then waits for
               // onSelect or onCancel.
               this.targetId = this.career.teams[this.career.userTeam].getSlots()[this.pager.cursor];
               this.dialog = ConfirmDialog.getInstance(this);
               this.dialog.show("\u662f\u5426\u4ea4\u6613\u7403\u5458\uff1f", Hud.choiceLabels);
               return;
            } else if (GameCanvas.isCancelKey(key)) {
               // No refresh is needed here, since refresh does nothing in mode 1.
               this.mode = 1;
               return;
            } else {
               this.pager.onKey(key);
            }
         default:
         }
      }
   }

   private boolean canTrade() {
      // Trading needs home set, another team than the user's, and money of at least the selected
      // player's stat 5.
      if (home && this.cursor != this.career.userTeam && this.career.money >= GameData.getPlayerStats(this.selectedId)[5]) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * In mode 1 only the page gauge is drawn; modes 0 and 2 then draw the visible rows of the
    * browsed team or the user's team.
    */
   public final void paintRows(Graphics graphics, int x, int y, int width, int height, int firstIndex, int visibleCount, int selectedRow, int rowHeight) {
      TeamRecord team;
      Hud.drawVerticalGauge(graphics, x + width - 15, y, height - rowHeight, this.pager.page, this.pager.lastPage);
      switch(this.mode) {
      case 0:
         team = this.career.teams[this.cursor];
         break;
      case 1:
      default:
         return;
      case 2:
         team = this.career.teams[this.career.userTeam];
      }

      for(int row = 0; row < visibleCount; ++row) {
         // firstIndex is the page start, so row maps to slot firstIndex + row.
         int playerId = team.getSlots()[firstIndex + row];
         if (selectedRow == row) {
            int textColor = 16777215;
            int accent = Hud.accentColor;
            Hud.drawScrollingText(graphics, GameData.getName(playerId), x + 26, y + rowHeight * row, 240 - (Hud.charWidth << 1) - 26 - 30, 20, accent, textColor);
            // Stat 7 is a 1-based index into lineNames, so it must be at least 1.
            Hud.drawOutlinedText(graphics, MatchController.lineNames[GameData.getPlayerStats(playerId)[7] - 1], x + width - 20, y + rowHeight * row, 24, accent, textColor);
         } else {
            int textColor = Hud.whiteColor;
            // The clip cuts off long names; it is reset to the full 240 by 320 screen before the
            // next draw.
            graphics.setClip(x + 26, y + rowHeight * row, 213 - (Hud.charWidth << 1) - 20, Hud.fontHeight);
            Hud.drawOutlinedText(graphics, GameData.getName(playerId), x + 26, y + rowHeight * row, 20, 0, textColor);
            graphics.setClip(0, 0, 240, 320);
            Hud.drawOutlinedText(graphics, MatchController.lineNames[GameData.getPlayerStats(playerId)[7] - 1], x + width - 20, y + rowHeight * row, 24, 0, textColor);
         }
      }

   }

   /**
    * Closing the dialog leaves the screen in mode 2 with no change.
    */
   public final void onCancel() {
      this.dialog = null;
   }

   public final void onSelect(int result) {
      this.dialog = null;
      // Result 0 means the trade was accepted; any other result only closes the dialog.
      if (result == 0) {
         // Money is charged before the swap. replaceSlot reads slots directly; both teams' arrays
         // were created by earlier getSlots calls in update.
         this.career.money -= GameData.getPlayerStats(this.selectedId)[5];
         // The user's team puts the bought player where the given player was; the browsed team
         // does the reverse below.
         this.career.teams[this.career.userTeam].replaceSlot(this.targetId, this.selectedId);
         this.career.teams[this.cursor].replaceSlot(this.selectedId, this.targetId);
         this.mode = 0;
         this.refresh();
         // Saved only after money and both lineups are updated.
         this.career.save();
      }

   }
}
