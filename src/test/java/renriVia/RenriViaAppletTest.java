package renriVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static renriVia.RenriViaStandaloneTest.LEVELS;
import static renriVia.RenriViaStandaloneTest.assertLevel;
import static renriVia.RenriViaStandaloneTest.click;
import static renriVia.RenriViaStandaloneTest.frames;
import static renriVia.RenriViaStandaloneTest.place;
import static renriVia.RenriViaStandaloneTest.withDecimalComma;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * What the applet's own code does: init(), start() and stop(), and its own updateGame. Its mouse
 * handlers and drawing are copies of the standalone's, tested there.
 */
public class RenriViaAppletTest {

	static double[] positions(Particle[] particle) {
		double[] x = new double[particle.length];
		for (int i = 0; i < x.length; i++) x[i] = particle[i].x;
		return x;
	}

	// Whether the particles are seen moving (or keeping still) over 300 ms, in up to 10 looks; the
	// loop only goes round once the frame is shown and painted.
	static boolean seen(RenriViaApplet applet, boolean moving) throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			double[] before = positions(applet.particle);
			Thread.sleep(300);
			if (Arrays.equals(before, positions(applet.particle)) != moving) return true;
		}
		return false;
	}

	// threads inside the applet's run()
	static long loops() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
				f -> f.getClassName().equals(RenriViaApplet.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void hostsInitStartAndStopRunTheGameLoop() throws Exception {
		RenriViaApplet applet = new RenriViaApplet();
		applet.setPreferredSize(new Dimension(1024, 700));
		JFrame frame = new JFrame("Maxwell's Demon");     // in the host's place, as examples/AppletHost does
		frame.add(applet);
		try {
			withDecimalComma(applet::init);
			assertEquals(LEVELS.length - 2, applet.levelInfo.length);
			for (int i = 0; i < applet.levelInfo.length; i++) {
				assertEquals((int) LEVELS[i][0], applet.levelInfo[i].numParticles);
				assertEquals(LEVELS[i][1], applet.levelInfo[i].relSpeed, 1e-9);
				assertEquals((int) LEVELS[i][2], applet.levelInfo[i].timeLimit);
			}

			applet.start();
			assertTrue(applet.messageBoxOn);
			assertLevel(0, applet.currLevelIndex, applet.currLevel, applet.particle);
			frame.pack();
			frame.setVisible(true);

			click(applet);
			assertFalse(applet.messageBoxOn);
			assertTrue("the loop moves the particles", seen(applet, true));

			applet.stop();
			applet.start();     // as a host does when the page is left and come back to
			Thread.sleep(100);
			assertEquals("game loops running", 1, loops());
			click(applet);
			assertTrue(seen(applet, true));

			applet.stop();
			assertTrue("stop() ends the loop", seen(applet, false));
		} finally {
			applet.stop();
			frame.dispose();
		}
	}

	@Test
	public void appletsUpdateGameWinsAndLoses() {
		RenriViaApplet applet = new RenriViaApplet();
		applet.init();
		applet.restartGame();     // what start() does before its thread
		click(applet);
		place(applet.particle[3], 100);     // the right's cold particle goes left, then back
		frames(applet::updateGame, 33);
		place(applet.particle[3], 800);
		frames(applet::updateGame, 31);
		applet.updateGame(60);     // a slow last frame of the fade to black
		assertEquals(Color.BLACK, applet.comp0Color);

		for (Particle p : applet.particle) place(p, p.temperatureVariant < 0 ? 100 : 800);
		frames(applet::updateGame, 1);
		assertTrue(applet.messageBoxOn);
		assertLevel(1, applet.currLevelIndex, applet.currLevel, applet.particle);

		click(applet);
		applet.levelStartTime -= 46000;
		frames(applet::updateGame, 1);
		assertTrue(applet.gameOver);
		assertTrue(applet.messageBoxOn);
		assertEquals(1, applet.currLevelIndex);

		click(applet);
		assertTrue(applet.messageBoxOn);
		assertLevel(0, applet.currLevelIndex, applet.currLevel, applet.particle);
	}
}
