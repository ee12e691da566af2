package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen to draw
 */
public interface Screen {
	/**
	 * Implementations draw through the given Graphics.
	 */
	public abstract void paint(Graphics g);
	public abstract void update();
	public abstract void reset();
}
