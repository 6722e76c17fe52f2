import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the one GameCanvas and asks it for a frame every FRAME_MS while it wants one.
 */
public class GameMIDlet extends MIDlet implements Runnable {
	static final int FRAME_MS = 100;
	GameCanvas canvas = null;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
			new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void run() {
		while (!GameCanvas.quitFlag) {
			if (GameCanvas.bRedraw1) {
				canvas.repaint();
				canvas.serviceRepaints();
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
			}
		}
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
