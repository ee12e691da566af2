/*
 * Runs the main menu. A Paginator lists the menuSlots entries and calls back paintRows to draw
 * them. On confirm, update maps the cursor row to a screen change, a page or a ConfirmDialog;
 * cancel goes to screen 0. onSelect and onCancel receive the dialog's result. While a dialog or
 * the text page is up, update ignores keys and paint hands drawing to that page or dialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 主菜单界面
 */
public final class MainMenuScreen implements Callback,Renderer,Screen{
	/**
	 * Each row holds the sprite-text ids for one entry. The row index is the cursor value that
	 * update and onSelect switch on, so reordering rows changes which action fires.
	 */
	public static final int[][] menuSlots = {
		{24, 25, 52, 53}, 
		{19, 2}, 
		{2, 3},
		{26, 27}, 
		{210, 211, 212, 213}, 
		{50, 51, 12, 13}, 
		{28, 29}, 
		{30, 31}, 
		{52, 53, 56, 57}
	};
	private Paginator menu;
	private ConfirmDialog dialog;
	/**
	 * update picks dialog titles by index: 0 for the save prompt, 1 for quitting and 2 for sound.
	 */
	private static final String[] prompts = {"\u662f\u5426\u8bfb\u53d6\u5b58\u6863\uff1f", "\u662f\u5426\u9000\u51fa\u6e38\u620f", "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", "\u662f\u5426\u8fdb\u5165\u66f4\u591a\u6e38\u620f\uff1f"};
	private boolean showingTextPage;
	private boolean showingHelpPage;
	public MainMenuScreen(){
		this.menu=new Paginator(this);
		this.menu.setup(24, 106, 120, 160, menuSlots.length, 30);
	}
	final public void paint(Graphics g){
		if(this.showingTextPage){
			// When the page draw returns true, the flag drops and the menu is drawn again on the
			// next paint.
			if(Rng.drawTextPage(g))
				this.showingTextPage=false;
			Hud.drawActionButtons(g,-1,1);
			return;
		}
		if(this.showingHelpPage){
			if(Rng.drawHelpPage(g))
				this.showingHelpPage=false;
			Hud.drawActionButtons(g,-1,1);
			return;
		}
		Hud.drawScreenFrame(g);
		Hud.drawActionButtons(g, 0, -1);
		this.menu.paint(g);
		if(this.dialog!=null)
			this.dialog.paint(g);
		else{
			// The arrows blink only while no dialog covers the menu.
			Hud.drawBlinkSprite(g, 11, 84, 106, 36);
			Hud.drawBlinkSprite(g, 0x40000000 | 11, 84, 266, 20);
		}
	}
	final public void reset(){
	}
	final public void update(){
		// Keys are left for the dialog, which reads them in its own paint.
		if(this.dialog!=null)
			return;
		if(this.showingTextPage)
			return;
		int key=GameCanvas.getInstance().getLastKey();
		GameCanvas.getInstance().clearKey();
		if (GameCanvas.isConfirmKey(key)) {
			switch (this.menu.cursor) {
				case 0:
					GameScreen.pendingMode = 0;
					ScreenManager.getInstance().setScreen(1);
					((GameScreen) ScreenManager.getInstance().screens[1]).startNewGame();
					break;
				case 1:
					((GameScreen) ScreenManager.getInstance().screens[1]).openPlayerSelect();
					ScreenManager.getInstance().setScreen(1);
					break;
				case 2:
					// If a save exists, the player is asked first; otherwise screen 5 opens at
					// once.
					if (Career.getInstance().saveSlot.hasSave) {
						this.dialog = ConfirmDialog.getInstance(this);
						this.dialog.show(prompts[0], Hud.choiceLabels);
					} else
						ScreenManager.getInstance().setScreen(5);
					break;
				case 6:
					// Cases 6 and 7 only raise a flag, and paint then shows the page in place of
					// the menu.
					this.showingTextPage = true;
					break;
				case 3:
					GameCanvas.getInstance().gameFlow.startTutorial();

					break;
				case 4:
					GameCanvas.getInstance().gameFlow.openUrl("http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel");
					break;
				case 5:
					this.dialog = ConfirmDialog.getInstance(this);
					this.dialog.show(prompts[2], Hud.choiceLabels);

					break;
				case 8:
					this.dialog = ConfirmDialog.getInstance(this);
					this.dialog.show(prompts[1], Hud.choiceLabels);
					break;
				case 7:
					this.showingHelpPage = true;
					break;
			}
		} else if (GameCanvas.isCancelKey(key))
			ScreenManager.getInstance().setScreen(0);
		else
			this.menu.onKey(key);
	}
	/**
	 * selectedRow counts from the first visible row. With firstIndex 3 and selectedRow 1, the
	 * highlighted entry is menuSlots[4].
	 */
	final public void paintRows(Graphics g, int x, int y, int width, int height, int firstIndex, int visibleCount, int selectedRow, int rowHeight) {
		y+=2; // 整体向下偏移两个像素描画
		for (int i = 0; i < visibleCount; i++) {
			if (selectedRow == i){
				Hud.drawPanelWithText(g, menuSlots[i + firstIndex], x, y + rowHeight * i, width, true);
			} else {
				Hud.drawPanelWithText(g, menuSlots[i + firstIndex], x, y + rowHeight * i, width, false);
				
			}
		}
	}
	final public void onCancel() {
		this.dialog=null;
	}
	final public void onSelect(int choice){
		// The dialog is dropped first, so paint stops drawing it and update accepts keys
		// again.
		this.dialog=null;
		switch(this.menu.cursor){
			case 2:
				// For the load prompt, choice 0 opens screen 2. Any other choice resets the career
				// and deletes the save before opening screen 5.
				if(choice==0)
					ScreenManager.getInstance().setScreen(2);
				else{
					Career.getInstance().reset();
					Career.getInstance().saveSlot.deleteSave();
					ScreenManager.getInstance().setScreen(5);
				}
				break;
			case 5:
				if(choice==0){
					// Choice 0 turns sound on and refreshes it; any other choice stops the sound
					// and then turns it off.
					Rng.setSoundEnabled(true);
					Rng.refreshSound(0, -1);
				}else{
					Rng.stopSound();
					Rng.setSoundEnabled(false);					
				}
				break;
			case 8:
				if(choice==0)
					GameCanvas.getInstance().gameFlow.showExitPage();
				break;
		}
	}
}
