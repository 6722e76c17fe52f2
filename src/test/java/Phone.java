import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Starts GameMIDlet in MicroEmulator with no window, once in each test JVM, and gives it keys and frames as the phone does.
 */
class Phone {
	static GameCanvas canvas;
	static Display display;
	static Graphics screen;

	static void start() {
		Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
		waitFor("the game shown", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		canvas = (GameCanvas) display.getCurrent();
		screen = Image.createImage(176, 220).getGraphics();
	}

	static void toMenu() {
		start();
		waitFor("the main menu", () -> canvas.isStart == 5 && canvas.isStage == 2);
	}

	/** Starts a new game from the main menu, skips the story and waits for the first fight. */
	static void toFight() {
		if (canvas == null) {
			toMenu();
		}
		onEventThread(() -> {
			canvas.isStage = 2;
			GameCanvas.isPause = 0;
			GameCanvas.menuIdx = 0;
		});
		key(-5);
		key(-5);
		waitFor("the first fight", () -> canvas.isStage == 6);
	}

	/** Presses a key on the phone's keypad. */
	static void key(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		onEventThread(() -> {});
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs r on the phone's event thread, between two frames, and waits for it. */
	static void onEventThread(Step r) {
		Throwable[] thrown = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
			done.countDown();
		});
		try {
			assertTrue("the event thread answered", done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		}
		if (thrown[0] != null) {
			throw new RuntimeException(thrown[0]);
		}
	}

	/** Paints n frames at once; called on the event thread, so that no other frame comes between. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.paint(screen);
		}
	}

	/** Registers an SMS connection that sends, as only a test may; returns the addresses that it sends to. */
	static List<String> sentSms() {
		List<String> sent = new Vector<>();
		ImplFactory.registerGCF("sms", new ConnectorAdapter() {
			public Connection open(String name, int mode, boolean timeouts) {
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {MessageConnection.class}, (proxy, method, args) -> {
					if (method.getName().equals("newMessage")) {
						return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {TextMessage.class}, (p, m, a) -> null);
					}
					if (method.getName().equals("send")) {
						sent.add(name);
					}
					return null;
				});
			}
		});
		return sent;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
