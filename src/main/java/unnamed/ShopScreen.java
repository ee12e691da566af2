/*
 * Shows a standings table for one group of teams at a time: a division or a conference, chosen by
 * the static mode. reset sorts the career standings once and picks the group list. refreshItems
 * sizes the Paginator to the current group. paintRows draws a header, then each team's position,
 * name, wins, losses, win rate and a bonus arrow. Up and down cycle through the groups, left,
 * right and confirm page through the rows, and cancel returns to screen 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShopScreen implements Renderer, Screen {
	private int originX;
	private int panelX;
	private int panelWidth;
	private int panelY;
	/**
	 * Static and read by reset. 0 lists divisions under regionNames and 1 lists conferences
	 * under conferenceNames, so set it before the screen resets.
	 */
	private static int mode;
	private Career career;
	private Paginator menu;
	private static int labels[][] = {
		{196, 197}, 
		{198}, 
		{200},
		{198, 199}
	};
	private int items[][];
	private int cursor;
	public ShopScreen(){
		this.career=Career.getInstance();
		this.menu = new Paginator(this);
		this.originX = 0;
		this.panelX = 100;
		this.panelWidth = 240;
		// This works out to 195.
		this.panelY = 320 - this.panelX - 25;
	}
	public static void setModeBuy(){
		// Sets mode 1, so the next reset lists conferences.
		ShopScreen.mode = 1;
	}
	public static void setModeSell(){
		ShopScreen.mode = 0;
	}
	final public void paint(Graphics g){
		Hud.drawTitleScreen(g);
		Hud.drawHeaderBar(g, panelX-20, panelY+10);
		Hud.drawSpriteText(g, MenuScreen.menuLayouts[7], 120, 2, 17);
		Hud.drawActionButtons(g, 0, 1);
		String str = "";
		switch (mode) {
		case 0:
			// The title indexes the name list with cursor, so each name list needs an entry for
			// every group.
			str = Hud.regionNames[cursor];
			Hud.drawText(g,
					str, this.originX + this.panelWidth / 2, 30,
					17
			);
			break;
		case 1:
			str = Hud.conferenceNames[cursor];
			Hud.drawText(g,
					str, this.originX + this.panelWidth / 2, 30,
					17
			);
			break;
		}
		Hud.drawBlinkSprite(g, 12, 40, 43, 6);
		Hud.drawBlinkSprite(g, 0x80000000 | 12,
				this.originX + this.panelWidth - 40, 43,
				6
		);
		menu.paint(g);
		
	}
	final public void reset(){
		this.cursor = 0;
		
		if (mode == 0) {
			// The standingsSorted flag makes the reset and both sorts run only while it is false. Both modes
			// share it.
			if (!this.career.standingsSorted) {
				this.career.standingsSorted = true;
				this.career.resetTeams();
				this.career.sortDivisions();
				this.career.sortConferences();
			}
			this.items = this.career.divisions;
		} else {
			if (!this.career.standingsSorted) {
				this.career.standingsSorted = true;
				this.career.resetTeams();
				this.career.sortDivisions();
				this.career.sortConferences();
			}
			this.items = this.career.conferences;
		}
		this.refreshItems();
	}

	private void refreshItems() {
		// The pager gets one row per team in the current group.
		int count = this.items[this.cursor].length;
		this.menu.setup(0, this.panelX, this.panelWidth, this.panelY, count, 25);
	}
	final public void update(){
		int key=GameCanvas.getInstance().getLastKey();
		GameCanvas.getInstance().clearKey();
		// Confirm pages forward, the same as key 8.
		if(GameCanvas.isConfirmKey(key))
			this.menu.next();
		else if(GameCanvas.isCancelKey(key)){
			ScreenManager.getInstance().setScreen(2);
		}
		else{
			switch(key){
				case 1:
					// Keys 1 and 2 wrap through the groups and set up the pager again, because a
					// new group may hold a different number of teams.
					this.cursor--;
					if(this.cursor<0)
						this.cursor=this.items.length-1;
					this.refreshItems();
					break;
				case 2:
					this.cursor++;
					if(this.cursor>this.items.length-1)
						this.cursor=0;
					this.refreshItems();
					break;
				case 4:
					this.menu.prev();
					break;
				case 8:
					this.menu.next();
					break;
			}
		}		
	}
	/**
	 * The parameter firstIndex is the first visible row. this.cursor picks the group, and
	 * visibleCount is the number of rows drawn.
	 */
	final public void paintRows(Graphics g, int x, int y, int width, int height, int firstIndex, int visibleCount, int selectedRow, int rowHeight){
		int[] visibleItems = this.items[this.cursor];
		// The gauge shows the current page out of lastPage, along the list height minus one row.
		Hud.drawVerticalGauge(g, x + width - 15, y, height - rowHeight, this.menu.page, this.menu.lastPage);
		
		// The header panel and its four column labels sit 37 and 35 pixels above the first row.
		// Their x offsets of 20, 95, 120 and 145 are also used for the row values below.
		Hud.drawPanel(g, x + 12, y - 37, width - 40, true);
		Hud.drawSpriteText(g, labels[0], x + 20, y - 35, 20);
		Hud.drawSpriteText(g, labels[1], x + 95, y - 35, 20);
		Hud.drawSpriteText(g, labels[2], x + 120, y - 35, 20);
		Hud.drawSpriteText(g, labels[3], x + 145, y - 35, 20);
		for (int i = 0; i < visibleCount; i++) {
			// Row numbers are 1-based, so i + firstIndex + 1.
			Hud.drawNumber(g, x + 5,
					y + i * rowHeight + 2, i + firstIndex + 1, 29, false, true
			);
			Hud.drawLabelText(g, 
					visibleItems[i + firstIndex], x + 20,
					y + i * rowHeight - 1, 20, false
			);
			
			// Each value is drawn 5 pixels to the right of its column label.
			Hud.drawNumber(g, x + 95 + 5, y + i * rowHeight,
					this.career.teams[visibleItems[i + firstIndex]].wins, 29, false, true
			);
			
			Hud.drawNumber(g, x + 120 + 5,
					y + i * rowHeight, this.career.teams[visibleItems[i + firstIndex]].losses, 29, false, true
			);
			
			Hud.drawSignedNumber(g, x + 145 + 5, y + i
					* rowHeight, 29, this.career.teams[visibleItems[i + firstIndex]].winRate(), 3
			);
			Hud.drawArrowIcon(g, x + width - 40, y
					+ i * rowHeight, this.career.teams[visibleItems[i + firstIndex]].bonus
			);
		}
	}
}
