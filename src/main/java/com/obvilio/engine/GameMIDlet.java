/*
 * Shows the GameCanvas singleton when the MIDlet starts and forwards pauseApp to the canvas's
 * hideNotify. The constructor starts a thread that repaints the canvas in an endless loop for as
 * long as the application runs.
 */
package com.obvilio.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet implements Runnable{
	private GameCanvas game;
	private Display display;
	public static GameMIDlet instance;

	public GameMIDlet(){
		game = GameCanvas.getInstance();
		display = Display.getDisplay(this);
		new Thread(this).start();
		instance = this;
	}
	protected void pauseApp() {
		this.game.hideNotify();
	}

	protected void startApp() {
		this.display.setCurrent(game);
		
	}

	public void destroyApp(boolean unconditional) {
		display.setCurrent(null);
		notifyDestroyed();
	}
	public void run() {
		try {
			long time=System.currentTimeMillis();
			while(true){
				long subtime=System.currentTimeMillis()-time;
				// Each pass sleeps out the rest of 75 ms, counted from when the previous repaint
				// call returned, so the canvas repaints about 13 times a second.
				if(subtime<75){
					Thread.sleep(75-subtime);
				}
				game.repaint();
				time=System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
