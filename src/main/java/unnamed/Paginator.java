/*
 * Splits a list of itemCount rows into pages and tracks a cursor over the whole list. setup works
 * out rows per page and the last page index; onKey, next and prev move the cursor; update derives
 * page, firstIndex and visibleCount from it. paint hands these numbers to the Renderer, which
 * draws the rows, so the Paginator draws nothing itself. setup must run before the cursor moves,
 * because update divides by itemsPerPage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Paginator {
   private int y;
   private int firstIndex;
   private int itemCount;
   /**
    * Cursor position within its page, passed to the Renderer as the selected row.
    */
   private int rowOffset;
   private int itemHeight;
   private int width;
   private int itemsPerPage;
   private int height;
   int cursor;
   private int visibleCount;
   int page;
   private int x;
   private Renderer renderer;
   int lastPage;

   public Paginator(Renderer renderer) {
      this.renderer = renderer;
   }

   public final void setup(int x, int y, int width, int height, int itemCount, int itemHeight) {
      this.cursor = 0;
      this.rowOffset = 0;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.itemHeight = itemHeight;
      this.itemCount = itemCount;
      // E.g. height 156 and itemHeight 14 give 154 / 14 = 11 rows; height must allow at least one
      // row, or the divisions below fail.
      this.itemsPerPage = (this.height - 2) / this.itemHeight;
      // lastPage is the index of the last page, not a count: 14 items at 7 per page gives 1, 15
      // items gives 2.
      this.lastPage = this.itemCount / this.itemsPerPage;
      if (this.itemCount % this.itemsPerPage == 0) {
         --this.lastPage;
      }

      this.update();
   }

   public final void paint(Graphics graphics) {
      this.renderer.paintRows(graphics, this.x, this.y, this.width, this.height, this.firstIndex, this.visibleCount, this.rowOffset, this.itemHeight);
   }

   public final void onKey(int key) {
      switch(key) {
      // Key 4 moves the cursor back and wraps from 0 to the last item; key 8 moves it forward and
      // wraps to 0. Keys 35 and 42 are ignored.
      case 4:
         if (this.itemCount <= 0) {
            return;
         }

         --this.cursor;
         if (this.cursor < 0) {
            this.cursor = this.itemCount - 1;
         }

         // E.g. with 11 rows per page, cursor 13 gives rowOffset 2 on page 1.
         this.rowOffset = this.cursor % this.itemsPerPage;
         this.update();
         return;
      case 8:
         if (this.itemCount <= 0) {
            return;
         }

         ++this.cursor;
         if (this.cursor >= this.itemCount) {
            this.cursor = 0;
         }

         this.rowOffset = this.cursor % this.itemsPerPage;
         this.update();
         return;
      case 35:
      case 42:
         return;
      }
   }

   public final void next() {
      if (this.page >= this.lastPage) {
         return;
      } else {
         // Jumps to the first row of the next page: cursor 13 at rowOffset 2 becomes 13 + 11 - 2 =
         // 22, on page 2.
         this.cursor = this.cursor + this.itemsPerPage - this.rowOffset;
         this.rowOffset = 0;
         this.update();
      }
   }

   public final void prev() {
      if (this.page <= 0) {
         return;
      } else {
         // From cursor 13 at rowOffset 2 this gives 13 - 11 - 2 = 0, on page 0.
         this.cursor = this.cursor - this.itemsPerPage - this.rowOffset;
         this.rowOffset = 0;
         this.update();
      }
   }

   private void update() {
      this.page = this.cursor / this.itemsPerPage;
      // number of rows shown on the last page
      int lastCount = this.itemCount % this.itemsPerPage == 0 ? this.itemsPerPage : this.itemCount % this.itemsPerPage;
      this.firstIndex = this.itemsPerPage * this.page;
      (new StringBuffer()).append(this.page).append("/").append(this.lastPage).toString();
      if (this.page == this.lastPage) {
         this.visibleCount = lastCount;
      } else {
         this.visibleCount = this.itemsPerPage;
      }

   }

   /**
    * With itemCount 0 afterwards, onKey returns early and isEmpty reports true until setup runs
    * again.
    */
   public final void reset() {
      this.itemHeight = 0;
      this.cursor = 0;
      this.rowOffset = 0;
      this.itemCount = 0;
      this.lastPage = 0;
      this.page = 0;
      this.firstIndex = 0;
      this.visibleCount = 0;
      this.itemsPerPage = 0;
   }

   public final boolean isEmpty() {
      if (this.itemCount == 0) {
         return true;
      } else {
         return false;
      }
   }
}
