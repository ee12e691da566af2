/*
 * Shows one shared dialog with a title and a column of options. paint both draws the dialog and
 * consumes the last key. Up and down move a selection that wraps, confirm reports the selected
 * index and cancel reports a cancel, each to the listener set by getInstance. show must run after
 * getInstance to lay out the dialog and reset the selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <p>自定义对话框类（一个有题目，有多个选择的对话框，可以取消，也可以选择其中一项）</p>
 */
public final class ConfirmDialog {
	private int state;
	private String title;
	private String[] options;
	private int titleY;
	private int panelTop;
	private int panelHeight;
	private int itemSpacing;
	private int selectedIndex;
	private int optionsTop;
	private Callback listener;
	private static ConfirmDialog instance;
	final public void paint(Graphics g){
		switch(this.state){
			case 0:
				break;
			case 1:
				Hud.drawHeaderBar(g, this.panelTop, this.panelHeight);
				if(this.title!=null)
					Hud.drawText(g, this.title, 120, this.titleY , 17);
				int i=0;
				while(i<this.options.length){
					if(i==this.selectedIndex)
						Hud.drawPanel(g, 65, this.optionsTop+this.itemSpacing*i, 120, true);
					if(i==0)
						Hud.symbolSprites.drawFrameWithAnchor(g, 120, this.optionsTop+this.itemSpacing*i+2, 34, 17 );
					else
						Hud.symbolSprites.drawFrameWithAnchor(g, 120, this.optionsTop+this.itemSpacing*i+2, 16, 17 );
					i++;
				}
				Hud.drawActionButtons(g,0,1);
				GameCanvas canvas=GameCanvas.getInstance();
				int lastKey=canvas.getLastKey();
				if(GameCanvas.isConfirmKey(lastKey)){
					// The listener field is cleared before the callback runs. That way the
					// callback can call getInstance and install a new listener without it being
					// wiped afterwards.
					Callback tempListener=this.listener;
					this.listener=null;
					tempListener.onSelect(this.selectedIndex);
					canvas.clearKey();
				}
				else if(GameCanvas.isCancelKey(lastKey)){
					Callback tempListener=this.listener;
					this.listener=null;
					tempListener.onCancel();
					canvas.clearKey();
				}
				else{
					canvas.clearKey();
					switch(lastKey){
						// Key 4 moves up and key 8 moves down. Both wrap, so moving up from option
						// 0 lands on the last option.
						case 4:
							this.selectedIndex--;
							if(this.selectedIndex<0){
								this.selectedIndex=this.options.length-1;
							}
							break;
						case 8:
							this.selectedIndex++;
							if(this.selectedIndex>this.options.length-1){
								this.selectedIndex=0;
							}
							break;
					}
				}
				break;
		}
	}
	final public void show(String title,String[] options){
		this.state=1;
		this.title=title;
		this.options=options;
		this.panelHeight=213;
		this.panelTop=76;
		this.titleY=this.panelTop+Hud.fontHeight;
		// With a font height of 16, the title sits at y 92, the options are 24 pixels apart and
		// the first option starts at 116.
		this.itemSpacing=3*Hud.fontHeight/2;
		this.optionsTop=this.titleY+this.itemSpacing;
		this.selectedIndex=0;
	}
	public static final ConfirmDialog getInstance(Callback listener){
		if(instance==null)
			instance=new ConfirmDialog();
		instance.listener=listener;
		return instance;
	}
	private ConfirmDialog(){}
}
