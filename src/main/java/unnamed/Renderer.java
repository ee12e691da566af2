/*
 * Callback the Paginator calls to draw the visible rows of its current page within the given area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderer {
   void paintRows(Graphics graphics, int x, int y, int width, int height, int firstIndex, int visibleCount, int selectedRow, int rowHeight);
}
