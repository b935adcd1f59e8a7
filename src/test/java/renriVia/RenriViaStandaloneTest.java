package renriVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static renriVia.RenriViaConstants.BLUE_BACKGROUND;
import static renriVia.RenriViaConstants.RED_BACKGROUND;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.function.DoubleConsumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the game as run() and AWT do: init() once, then updateGame() per frame and mouse events.
 * Needs a display (xvfb-run).
 */
public class RenriViaStandaloneTest {
	// particles, speed and time limit of levels 1 to 8: the table, then two levels past it
	static final double[][] LEVELS = {
		{4, 1.0, 30}, {8, 1.1, 45}, {12, 1.3, 60}, {16, 1.4, 70},
		{20, 1.5, 80}, {24, 1.6, 90}, {28, 1.7, 105}, {32, 1.8, 120}};

	RenriViaStandalone game;

	@Before
	public void setUp() {
		game = new RenriViaStandalone();
		game.init();
	}

	@After
	public void tearDown() {
		game.dispose();
	}

	static MouseEvent mouse(Component source, int id, int y) {
		return new MouseEvent(source, id, System.currentTimeMillis(), 0, 300, y, 1, false, MouseEvent.BUTTON1);
	}

	// A click as AWT delivers it: press, release, click.
	static void click(Component game) {
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_PRESSED, 400));
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_RELEASED, 400));
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_CLICKED, 400));
	}

	// at level 1's speed
	static void place(Particle p, double x) {
		p.particleVector = new Vector(x, 300, p.temperatureVariant, 1.0);
	}

	// 16 ms frames, about what run() gives
	static void frames(DoubleConsumer updateGame, int count) {
		for (int i = 0; i < count; i++) updateGame.accept(16);
	}

	// as under a default locale whose decimal separator is a comma
	static void withDecimalComma(Runnable run) {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			run.run();
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** Checks the level and that each compartment starts with as many hot particles as cold. */
	static void assertLevel(int index, int currLevelIndex, LevelInfo level, Particle[] particle) {
		String name = "level " + (index + 1);
		assertEquals(name, index, currLevelIndex);
		assertEquals(name, (int) LEVELS[index][0], level.numParticles);
		assertEquals(name, LEVELS[index][1], level.relSpeed, 1e-9);
		assertEquals(name, (int) LEVELS[index][2], level.timeLimit);
		assertEquals(name, level.numParticles, particle.length);
		int[] hot = new int[2], cold = new int[2];
		for (Particle p : particle) {
			int side = p.x < 512 ? 0 : 1;
			if (p.temperatureVariant < 0) cold[side]++;
			else hot[side]++;
		}
		for (int side = 0; side < 2; side++) {
			assertEquals(name, level.numParticles / 4, hot[side]);
			assertEquals(name, level.numParticles / 4, cold[side]);
		}
	}

	@Test
	public void mainOpensLevelOneBoxInTitledWindow() throws Exception {
		RenriViaStandalone.main(new String[0]);
		RenriViaStandalone started = null;
		for (int i = 0; i < 100 && (started == null || !started.initDone); i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				if (f instanceof RenriViaStandalone && f.isVisible()) started = (RenriViaStandalone) f;
		}
		try {
			assertTrue(started.initDone);
			assertEquals("Maxwell's Demon", started.getTitle());
			Insets border = started.getInsets();     // the drawing area inside it holds 1024x700
			assertTrue(started.getWidth() - border.left - border.right >= 1024);
			assertTrue(started.getHeight() - border.top - border.bottom >= 700);
			assertTrue(started.messageBoxOn);
			assertLevel(0, started.currLevelIndex, started.currLevel, started.particle);
			assertEquals(30, started.secondsLeft);
		} finally {
			if (started != null) {
				started.gameRunning = false;
				Thread.sleep(200);
				started.dispose();
			}
		}
	}

	@Test
	public void levelBoxGoesOnlyWithAPressMadeWhileShownThenTimeCounts() {
		double x = game.particle[0].x;
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_CLICKED, 400));     // no press while shown
		frames(game::updateGame, 10);
		assertTrue(game.messageBoxOn);
		assertEquals(x, game.particle[0].x, 0);     // paused behind the box

		click(game);
		assertFalse(game.messageBoxOn);
		game.levelStartTime -= 5000;
		frames(game::updateGame, 1);
		assertEquals(25, game.secondsLeft);
	}

	@Test
	public void doorFollowsMouseInsidePlayAreaAndOpensWhileHeld() {
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_MOVED, 300));
		assertEquals(251, game.doorY);     // centred: 300 - 49
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_DRAGGED, 60));
		assertEquals(55, game.doorY);
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_MOVED, 699));
		assertEquals(601, game.doorY);
		game.getRootPane().setLocation(0, 30);     // the game drawn below a 30 px title bar
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_DRAGGED, 330));
		assertEquals(251, game.doorY);

		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_PRESSED, 699));
		assertTrue(game.doorOpen);
		game.dispatchEvent(mouse(game, MouseEvent.MOUSE_RELEASED, 699));
		assertFalse(game.doorOpen);
	}

	@Test
	public void colderSideFadesToBlueAndHotterToRed() {
		click(game);
		Particle[] p = game.particle;     // hot, cold on the left; hot, cold on the right

		place(p[3], 100);     // the right's cold particle goes left
		frames(game::updateGame, 1);
		assertEquals(37.0 + p[0].temperatureVariant + p[1].temperatureVariant + p[3].temperatureVariant, game.compTemp0, 1e-9);
		assertEquals(37.0 + p[2].temperatureVariant, game.compTemp1, 1e-9);
		frames(game::updateGame, 14);
		int blue = game.comp0Color.getBlue();
		assertTrue("half way at 240 ms: " + blue, blue > 5 && blue < 20);
		frames(game::updateGame, 18);
		assertEquals(BLUE_BACKGROUND, game.comp0Color);
		assertEquals(RED_BACKGROUND, game.comp1Color);

		place(p[3], 800);
		place(p[1], 800);     // now the left holds only a hot particle
		frames(game::updateGame, 33);
		assertEquals(RED_BACKGROUND, game.comp0Color);
		assertEquals(BLUE_BACKGROUND, game.comp1Color);

		place(p[1], 100);     // one hot and one cold a side again: a tie
		frames(game::updateGame, 31);
		game.updateGame(60);     // a slow last frame of the fade
		assertEquals(Color.BLACK, game.comp0Color);
		assertEquals(Color.BLACK, game.comp1Color);
	}

	@Test
	public void levelTableThenEachLevelPastItAddsParticlesSpeedAndTime() {
		withDecimalComma(game::init);
		for (int i = 0; i < LEVELS.length; i++) {
			game.loadNewLevel(i);
			assertTrue(game.messageBoxOn);
			assertEquals(game.currLevel.timeLimit, game.secondsLeft);
			assertLevel(i, game.currLevelIndex, game.currLevel, game.particle);
		}
	}

	@Test
	public void sortingEveryColdParticleOntoTheColderSideWinsEitherWayRound() {
		click(game);
		frames(game::updateGame, 1);
		assertEquals(0, game.currLevelIndex);     // mixed sides: no win

		for (boolean leftCold : new boolean[] {true, false}) {
			game.loadNewLevel(0);
			click(game);
			for (Particle p : game.particle) place(p, (p.temperatureVariant < 0) == leftCold ? 100 : 800);
			game.dispatchEvent(mouse(game, MouseEvent.MOUSE_PRESSED, 400));     // held in play
			game.levelStartTime -= 31000;     // and the time runs out on the winning frame
			frames(game::updateGame, 1);
			assertFalse(game.gameOver);
			assertTrue(game.messageBoxOn);
			assertLevel(1, game.currLevelIndex, game.currLevel, game.particle);

			// releasing the button held in play clicks, but only a press on the box dismisses it
			game.dispatchEvent(mouse(game, MouseEvent.MOUSE_RELEASED, 400));
			game.dispatchEvent(mouse(game, MouseEvent.MOUSE_CLICKED, 400));
			assertTrue(game.messageBoxOn);
		}
	}

	@Test
	public void timeRunningOutShowsGameOverThenClicksStartLevelOne() {
		game.loadNewLevel(2);
		click(game);
		game.levelStartTime -= 60000;     // level 3's whole 60 s: "Time Left: 0" is still play
		frames(game::updateGame, 1);
		assertFalse(game.gameOver);
		assertEquals(0, game.secondsLeft);

		game.levelStartTime -= 1000;
		frames(game::updateGame, 1);
		assertTrue(game.gameOver);
		assertTrue(game.messageBoxOn);
		assertEquals(0, game.secondsLeft);
		assertEquals(2, game.currLevelIndex);     // "Level reached: 3"

		click(game);
		assertFalse(game.gameOver);
		assertTrue(game.messageBoxOn);
		assertLevel(0, game.currLevelIndex, game.currLevel, game.particle);
		click(game);
		assertFalse(game.messageBoxOn);
		frames(game::updateGame, 1);
		assertEquals(30, game.secondsLeft);
	}
}
