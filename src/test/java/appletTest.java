/*
 * Launches the MIDlet headless in MicroEmulator with an in-memory record store, then drives its
 * canvas with key presses and checks the text it paints. Each test gets its MIDlet from start and
 * ends it in exit through the private Exit command, unless another MIDlet is current by then.
 * press hands a key to the display, waits for the event queue to pass it, then polls the painted
 * text through shows. player reaches into the canvas so tests can read the media time directly.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator, presses keys on its canvas and reads what the canvas draws.
public class appletTest {

	// Keeps the strings the canvas draws, one a line.
	static class Screen extends Graphics {
		StringBuffer text = new StringBuffer();
		/**
		 * The newline marks where each drawn string ends, which shows relies on when it searches
		 * for a line followed by a newline.
		 */
		public void drawString(String str, int x, int y, int anchor) { text.append(str).append('\n'); }
		public void fillRect(int x, int y, int width, int height) {}
		public void setColor(int rgb) {}
	}

	applet midlet;

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	String screen() {
		Screen g = new Screen();
		// Painting the current displayable into a new recorder gives a fresh snapshot of the text
		// on every call.
		display().paint(g);
		return g.text.toString();
	}

	// Waits until the screen shows every line given.
	void shows(String... lines) throws Exception {
		String s = "";
		// Polls up to 100 times, 50 ms apart, about 5 seconds in all, and reports the last
		// snapshot if a line never appears.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			s = screen();
			boolean all = true;
			// Each expected line must end a drawn string, so "listner result:" matches only when
			// nothing follows the colon, while order on screen does not matter.
			for (String line : lines) all &= s.contains(line + "\n");
			if (all) return;
		}
		fail("screen lacks " + java.util.Arrays.asList(lines) + ":\n" + s);
	}

	void press(int key, String... lines) throws Exception {
		display().keyPressed(key);
		// Events run in turn: once this one has run, so has the key.
		final CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(new Runnable() { public void run() { done.countDown(); } });
		// Fails if the queued event has not run within 5 seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		shows(lines);
	}

	Player player() {
		return midlet.canvas.playerBGM;
	}

	@Before
	public void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "applet"});
		midlet = (applet) MIDletBridge.getCurrentMIDlet();
		// Tests begin only once the canvas has painted the player's first state.
		shows("UNREALIZED");
	}

	@After
	public void exit() throws Exception {
		if (MIDletBridge.getCurrentMIDlet() == midlet) {
			// cmdExit is private and static, so it is read by reflection with a null instance.
			Field f = applet.class.getDeclaredField("cmdExit");
			f.setAccessible(true);
			display().commandAction((Command) f.get(null), display().getCurrent());
		}
	}

	@Test
	public void startShowsKeysAndState() throws Exception {
		shows("1:realize()", "2:prefetch()", "3:start()", "4:stop()", "5:close()", "6:volUp()", "7:volDonw()",
				"command result:null", "listner result:null", "UNREALIZED");
	}

	@Test
	public void playerKeysChangeStateAndMusicLoops() throws Exception {
		press(Canvas.KEY_NUM1, "command result:no error", "REALIZED");
		press(Canvas.KEY_NUM2, "command result:no error", "PREFETCHED");
		press(Canvas.KEY_NUM3, "command result:no error", "STARTED");
		Thread.sleep(2500); // past the end of bgm.mid (2 s): it has looped
		long t = player().getMediaTime();
		Thread.sleep(200);
		assertTrue("sequencer runs", player().getMediaTime() != t);
		shows("STARTED");
		press(Canvas.KEY_NUM4, "command result:no error", "PREFETCHED");
		t = player().getMediaTime();
		Thread.sleep(200);
		// Once stopped, the media time must not move.
		assertEquals(t, player().getMediaTime());
		press(Canvas.KEY_NUM5, "command result:no error", "CLOSED");
	}

	@Test
	public void volumeKeys() throws Exception {
		press(Canvas.KEY_NUM1, "REALIZED");
		press(Canvas.KEY_NUM6, "command result:no error", "REALIZED");
		press(Canvas.KEY_NUM7, "command result:no error", "REALIZED");
	}

	@Test
	public void playerEventIsShownUntilNextKey() throws Exception {
		player().setLoopCount(1); // play once, so that the player reports endOfMedia
		press(Canvas.KEY_NUM3, "STARTED");
		shows("listner result:endOfMedia", "CLOSED");
		press(Canvas.KEY_NUM4, "listner result:");
	}

	@Test
	public void startAfterCloseShowsExceptionAndGoesOn() throws Exception {
		press(Canvas.KEY_NUM5, "command result:no error", "CLOSED");
		// A closed player rejects start, and the canvas prints the exception text instead of
		// ending the MIDlet.
		press(Canvas.KEY_NUM3, "command result:java.lang.IllegalStateException: sequencer not open", "CLOSED");
		// The following key still reports no error, so one failed command does not block later
		// ones.
		press(Canvas.KEY_NUM1, "command result:no error");
	}

	@Test
	public void exitEndsMidlet() throws Exception {
		press(Canvas.KEY_NUM3, "STARTED");
		Player p = player();
		// As the host does when its window closes; the Exit command then runs destroyApp once more.
		midlet.destroyApp(true);
		assertEquals(Player.CLOSED, p.getState());
		exit();
		// After the Exit command the MIDlet has dropped its canvas and the bridge is back at the
		// launcher.
		assertNull(midlet.canvas);
		assertTrue(MIDletBridge.getMIDletContext().isLauncher());
	}
}
