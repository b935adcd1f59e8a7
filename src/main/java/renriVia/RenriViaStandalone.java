/*
 * Runs a Maxwell's Demon game in a Swing frame, where the player lets hot and cold particles
 * through a door in the middle wall to sort them. main starts a worker thread that runs init and
 * then loops: updateGame moves the particles and recomputes both compartment temperatures, then
 * repaint is requested and the thread spins until paint clears stillPainting. Mouse callbacks on
 * the event thread move and open the door and dismiss message boxes, so the door fields, the flags
 * and the particle array are shared between the two threads. Levels come from a parsed table and
 * are scaled up once the table runs out.
 */
package renriVia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.JFrame;

/**
 * 
 * @description Maxwell's Demon
 */
public class RenriViaStandalone extends JFrame implements Runnable, RenriViaConstants, MouseListener, MouseMotionListener {
	private static final long serialVersionUID = -8183133493722709324L;

	/* Level Information */
	String levelsData =
		   "6 4 1.0 30 8 1.1 45 12 1.3 60 16 1.4 70 20 1.5 80 24 1.6 90 ";       // number of levels, then particles, speed and time limit per level
	LevelInfo[] levelInfo = null;
	
	/**
	 * currLevelIndex is zero-based; every on-screen level number adds 1.
	 */
	int numLevels, currLevelIndex;
	LevelInfo currLevel;

	volatile Particle[] particle = null;       // replaced whole, so paint() sees a filled array

	/* Game Variables */
	int doorY;
	/**
	 * True only while a mouse button is held down.
	 */
	boolean doorOpen;

	/* Drawing */
	BufferedImage drawBuffer = null;
	Graphics2D bufferGraphics = null;
	
	BufferedImage messageBox = null;

	Color comp0Color, comp1Color, trans0Color, trans1Color;
	/**
	 * Fade progress from 0 to 1; values of 1 or more mean no fade is running.
	 */
	double transCount;

	/**
	 * Wall-clock milliseconds, set when the level box is dismissed, so the countdown only starts
	 * once the player clicks.
	 */
	long levelStartTime;
	int secondsLeft;

	double compTemp0, compTemp1, tempDiff;         // the current temperature values

	boolean messageBoxOn, mouseDown, gameOver;
	volatile boolean gameRunning, stillPainting, initDone;       // shared by the game and paint threads

	public static void main(String[] args) {
		RenriViaStandalone max = new RenriViaStandalone();
		max.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		max.setVisible(true);
		max.setTitle("Maxwell's Demon");
		// The frame is sized from the root pane's offset so that the full game area, which paint
		// draws at that offset, fits below the title bar.
		max.setSize(GAME_WIDTH+max.getRootPane().getLocation().x + 2, GAME_HEIGHT+max.getRootPane().getLocation().y + 2);
		max.setResizable(false);
		new Thread(max).start();
	}
	
	public void run() {
		initDone = false;
		init();
		initDone = true;

		long lastFrameTime = System.nanoTime();
		// Each pass waits for paint to set stillPainting back to false, so the game never runs
		// more than one update ahead of the screen.
		while (true == gameRunning) {
			long currTime = System.nanoTime();
			// Delta is in milliseconds: a 16,000,000 ns gap gives 16.0.
			double delta = (currTime - lastFrameTime) / 1e6;

			lastFrameTime = currTime;
			updateGame(delta);

			stillPainting = true;
			repaint();
			while (stillPainting) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void init() {
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		
		drawBuffer = new BufferedImage(GAME_WIDTH, GAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
		bufferGraphics = drawBuffer.createGraphics();
		
		/* Get level information from data string */
		Scanner input = new Scanner(levelsData).useLocale(Locale.ROOT);       // decimal point in any locale
		numLevels = input.nextInt();
		levelInfo = new LevelInfo[numLevels];
		for (int i = 0; i < numLevels; i++) {
			levelInfo[i] = new LevelInfo();
			levelInfo[i].numParticles = input.nextInt();
			levelInfo[i].relSpeed = input.nextDouble();
			levelInfo[i].timeLimit = input.nextInt();
		}
		// Any change to levelsData must keep this token order, or the nextInt and nextDouble calls
		// throw.
		input.close();

		gameRunning = true;

		restartGame();
	}
	
	public void restartGame() {       // called from within init
		loadNewLevel(0);
		doorY = GAME_STATUS_HEIGHT; doorOpen = false;
		gameOver = false;
	}

	/**
	 * Past the table, the last level is grown by k = levelNum - levelInfo.length + 1 steps. With 6
	 * levels, levelNum 6 gives k = 1, turning (24, 1.6, 90) into (28, 1.7, 105), and levelNum 7
	 * gives (32, 1.8, 120).
	 */
	void loadNewLevel(int levelNum) {

		currLevelIndex = levelNum;
		if (levelNum >= levelInfo.length) { // adjust game difficulty until player loses!
			currLevel = new LevelInfo(levelInfo[levelInfo.length - 1]);
			currLevel.numParticles += (levelNum - levelInfo.length + 1)*4;      // +4 to 2x2 region
			currLevel.relSpeed += (levelNum - levelInfo.length + 1)*0.1;
			currLevel.timeLimit += (levelNum - levelInfo.length + 1)*15;
		} else currLevel = new LevelInfo(levelInfo[currLevelIndex]);

		secondsLeft = currLevel.timeLimit;

		// The loops below fill numParticles/4 pairs per compartment. numParticles must be a
		// multiple of 4, or trailing entries stay null and update fails.
		// Filled before it replaces particle, so a paint on the event thread never meets an empty slot.
		Particle[] newParticle = new Particle[currLevel.numParticles];

		tempDiff = 0.0;
		transCount = 999.0;         // high value so no color transition is running
		// Both sides start equal because each compartment gets matching +v and -v particles, whose
		// variants cancel in the sums of updateGame.
		compTemp0 = BASE_TEMPERATURE*currLevel.relSpeed; compTemp1 = BASE_TEMPERATURE*currLevel.relSpeed;
		comp0Color = Color.BLACK; comp1Color = Color.BLACK;         // 0 deg. difference

		// Cleared so that a press made before this box appeared cannot dismiss it.
		mouseDown = false;

		int pIndex = 0;       // particle Index counter
		for (int c = 0; c < 2; c++) {
			for (int i = 0; i < currLevel.numParticles/4; i++) {
				double tempVariant = Math.random() * 0.5 + 0.5;       // [0.5 to 1.0)
				newParticle[pIndex++] = new Particle(tempVariant, c, currLevel.relSpeed);
				newParticle[pIndex++] = new Particle(-tempVariant, c, currLevel.relSpeed);
			}
		}
		particle = newParticle;

		// Showing the box sets messageBoxOn, which pauses updateGame until the player clicks.
		createMessageBox("level");
	}

	/**
	 * Skipped entirely while a message box is shown, so particles freeze and the countdown is not
	 * recomputed.
	 */
	void updateGame(double delta) {
		if (true == messageBoxOn) return;

		// The old difference is kept so that a sign change or a move to or from zero can start a
		// colour fade.
		double oldTempDiff = compTemp0 - compTemp1;
		compTemp0 = BASE_TEMPERATURE*currLevel.relSpeed; compTemp1 = BASE_TEMPERATURE*currLevel.relSpeed;      // dynamic adjustment for speed
		for (int i = 0; i < currLevel.numParticles; i++) {
			particle[i].update(delta, doorOpen, doorY);
			if (particle[i].x < GAME_WIDTH/2) compTemp0 += particle[i].temperatureVariant;
			else compTemp1 += particle[i].temperatureVariant;
		}

		// The level is beaten only if every particle with a negative variant is on the cooler side
		// and every other particle is on the other side. When the temperatures are equal, leftCold
		// is false, so cold particles must be on the right.
		boolean hasBeatLevel = true;
		boolean leftCold = false;
		if (compTemp0 < compTemp1) leftCold = true;
		for (int i = 0; i < currLevel.numParticles; i++) {
			boolean left = false; boolean cold = false;
			if (particle[i].x < GAME_WIDTH/2) left = true;
			if (particle[i].temperatureVariant < 0.0) cold = true;
			if (true == leftCold) {
				if ((true == left && false == cold) || (false == left && true == cold)) hasBeatLevel = false;
			}
			else if ((true == left && true == cold) || (false == left && false == cold)) hasBeatLevel = false;
		}

		double newTempDiff = compTemp0 - compTemp1;
		tempDiff = Math.abs(newTempDiff);
		// A fade starts when the difference leaves or reaches zero (within 0.0001) or flips sign.
		// It starts from the colours currently shown, which may themselves be mid-fade.
		if ((Math.abs(oldTempDiff) < 0.0001 && tempDiff > 0.0001) ||
			(Math.abs(oldTempDiff) > 0.0001 && tempDiff < 0.0001) ||
			(oldTempDiff < 0.0 && newTempDiff > 0.0) || (oldTempDiff > 0.0 && newTempDiff < 0.0)
		) {
			transCount = 0;         // always transitions after this point
			trans0Color = comp0Color; trans1Color = comp1Color;
		}
		if (tempDiff < 0.0001) comp0Color = comp1Color = Color.BLACK;
		else if (compTemp0 < compTemp1) {
			comp0Color = BLUE_BACKGROUND; comp1Color = RED_BACKGROUND;
		}
		else {
			comp0Color = RED_BACKGROUND; comp1Color = BLUE_BACKGROUND;
		}
		if (transCount < 1.0) {
			// At 0.002 per ms a fade from the old colours takes about 500 ms. Held at 1.0, so a
			// long last frame gives the end colours rather than overshooting them.
			transCount = Math.min(transCount + TRANS_SPEED * delta, 1.0);
			comp0Color = transColor(trans0Color, comp0Color);
			comp1Color = transColor(trans1Color, comp1Color);
		}

		// With a 30-second limit and 31.5 s elapsed, the division truncates to 31, so secondsLeft
		// becomes -1 and the lose box follows.
		secondsLeft = currLevel.timeLimit - (int) ((System.currentTimeMillis() - levelStartTime)/1000L);

		// loadNewLevel resets secondsLeft to the new time limit, so beating a level here never
		// also triggers the loss check below.
		if (true == hasBeatLevel) loadNewLevel(++currLevelIndex);
		if (secondsLeft < 0) {
			secondsLeft = 0;
			createMessageBox("lose");
			gameOver = true;
		}
	}

	/**
	 * Interpolates each channel linearly by transCount. For example, a red channel going from 0 to
	 * 200 at transCount 0.5 gives 100.
	 */
	Color transColor(Color ca, Color cb) {
		int r = (int) (ca.getRed() + (cb.getRed() - ca.getRed()) * transCount);
		int g = (int) (ca.getGreen() + (cb.getGreen() - ca.getGreen()) * transCount);
		int b = (int) (ca.getBlue() + (cb.getBlue() - ca.getBlue()) * transCount);

		return new Color(r, g, b);
	}

	/**
	 * Everything is drawn into drawBuffer first and then copied in one call. Clearing
	 * stillPainting at the end releases the game thread. Before init finishes, the buffer does not
	 * exist yet, so paint returns early.
	 */
	public void paint(Graphics g) {
		if (false == initDone) return;

		/* Drawing background colors */
		bufferGraphics.setColor(Color.BLACK);       // black, display area at the top
		bufferGraphics.fillRect(0, 0, GAME_WIDTH, GAME_STATUS_HEIGHT);
		bufferGraphics.setColor(comp0Color);
		bufferGraphics.fillRect(0, GAME_STATUS_HEIGHT+HALF_DIVIDER_WIDTH, GAME_WIDTH/2, ACTUAL_GAME_HEIGHT);
		bufferGraphics.setColor(comp1Color);
		bufferGraphics.fillRect(GAME_WIDTH/2, GAME_STATUS_HEIGHT+HALF_DIVIDER_WIDTH, GAME_WIDTH/2, ACTUAL_GAME_HEIGHT);

		// The particle array is read once into the loop. It is only ever replaced after being
		// fully filled, so no slot is null.
		for (int i = 0; i < particle.length; i++) particle[i].draw(bufferGraphics);       // particles

		/* Door */
		bufferGraphics.setPaint(Color.WHITE);
		// The divider is drawn as two pieces, above and below the door, which leaves a gap
		// DOOR_HEIGHT tall at doorY.
		bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH, GAME_STATUS_HEIGHT, DIVIDER_WIDTH, doorY-GAME_STATUS_HEIGHT);
		bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH, doorY+DOOR_HEIGHT, DIVIDER_WIDTH, GAME_HEIGHT-(doorY+DOOR_HEIGHT));
		if (!doorOpen) {       // draw the crystals
			int y = doorY;

			bufferGraphics.setPaint(DOOR_COLOR1);
			// Eleven stripes are drawn, switching between the two colours after each one and
			// starting with DOOR_COLOR1.
			for (int i = 0; i < 11; i++) {
				bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH-DOOR_WIDTH, y, DOOR_STRIPE_SIZE, DOOR_STRIPE_SIZE);
				y += DOOR_STRIPE_SIZE;
				if (i % 2 == 0) bufferGraphics.setPaint(DOOR_COLOR2);
				else bufferGraphics.setPaint(DOOR_COLOR1);
			}
			// If the eleven stripes end before the bottom of the door, the rest is filled with one
			// shorter block.
			if (y < doorY+DOOR_HEIGHT) bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH-DOOR_WIDTH, y, DOOR_STRIPE_SIZE, doorY+DOOR_HEIGHT-y);
		}

		/* Frame borders */
		bufferGraphics.setPaint(Color.RED);
		bufferGraphics.drawRect(0, 0, GAME_WIDTH-1, GAME_STATUS_HEIGHT);
		bufferGraphics.setPaint(Color.WHITE);
		bufferGraphics.drawRect(0, GAME_STATUS_HEIGHT, GAME_WIDTH-1, GAME_HEIGHT-GAME_STATUS_HEIGHT-1);

		bufferGraphics.setColor(Color.WHITE);       // white letters
		bufferGraphics.setFont(new Font("Monospaced", Font.PLAIN, 18));
		bufferGraphics.drawString(String.format("%.1f%c", compTemp0, DEG_SYMBOL), 220, 45);
		bufferGraphics.drawString(String.format("%.1f%c", compTemp1, DEG_SYMBOL), 740, 45);

		bufferGraphics.drawString(String.format("Level: %d", currLevelIndex+1), 20, 20);
		bufferGraphics.drawString(String.format("Time Left: %d", secondsLeft), 850, 20);

		bufferGraphics.setColor(new Color(0xFF, 0xDC,  0xC8));      // peach
		bufferGraphics.setFont(new Font("Monospaced", Font.BOLD, 18));

		if (true == messageBoxOn) bufferGraphics.drawImage(messageBox, GAME_WIDTH/2-MESSAGE_BOX_WIDTH/2, GAME_HEIGHT/2-MESSAGE_BOX_HEIGHT/2, this);

		g.drawImage(drawBuffer, getRootPane().getLocation().x, getRootPane().getLocation().y, this);
		Toolkit.getDefaultToolkit().sync();
		stillPainting = false;
	}

	/**
	 * Only "level" and "lose" add text; any other type shows an empty box, which still pauses the
	 * game.
	 */
	public void createMessageBox(String type) {
		messageBoxOn = true;
		messageBox = new BufferedImage(MESSAGE_BOX_WIDTH, MESSAGE_BOX_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = messageBox.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, MESSAGE_BOX_WIDTH, MESSAGE_BOX_HEIGHT);
		g.setColor(new Color(200, 200, 200));
		g.fillRect(MESSAGE_BOX_BORDER, MESSAGE_BOX_BORDER, MESSAGE_BOX_WIDTH-2*MESSAGE_BOX_BORDER, MESSAGE_BOX_HEIGHT-2*MESSAGE_BOX_BORDER);
		g.setColor(Color.BLACK);
		g.setFont(new Font("Monospaced", Font.BOLD, 18));
		if (type.equals("level")) addLevelText(g);
		else if (type.equals("lose")) addLoseText(g);

		g.dispose();
	}

	public void addLevelText(Graphics2D g) {
		g.drawString(String.format("Level %d", currLevelIndex+1), 180, 30);
		g.drawString(String.format("# of particles: %d", currLevel.numParticles), 20, 75);
		g.drawString(String.format("Time limit    : %d seconds", currLevel.timeLimit), 20, 105);
		g.drawString(String.format("Level speed   : %.1f", currLevel.relSpeed), 20, 135);
		g.drawString("Click anywhere to continue...", 55, 175);
	}

	public void addLoseText(Graphics2D g) {
		g.drawString("Game Over", 170, 30);
		g.drawString(String.format("Level reached: %d", currLevelIndex+1), 20, 80);
		g.drawString("Click anywhere to start over...", 55, 175);
	}

	/**
	 * Centres the door on y, then clamps it so that it stays between the status bar and the bottom
	 * edge.
	 */
	public void moveDoorTo(int y) {
		doorY = y - DOOR_HEIGHT/2;
		if (doorY < GAME_STATUS_HEIGHT) doorY = GAME_STATUS_HEIGHT;
		else if (doorY > GAME_HEIGHT - DOOR_HEIGHT) doorY = GAME_HEIGHT - DOOR_HEIGHT;
	}

	public void mouseMoved(MouseEvent e) {
		// Frame coordinates count the title bar; the game is drawn below it, at the root pane.
		moveDoorTo(e.getY() - getRootPane().getLocation().y);
	}

	/**
	 * The door opens on every press. mouseDown is recorded only while a box is shown, so only a
	 * full click that starts on the box dismisses it.
	 */
	public void mousePressed(MouseEvent e) {
		doorOpen = true;
		if (true == messageBoxOn) mouseDown = true;
	}

	public void mouseReleased(MouseEvent e) {
		doorOpen = false;
	}

	public void mouseDragged(MouseEvent e) {
		moveDoorTo(e.getY() - getRootPane().getLocation().y);
	}

	/**
	 * After a loss, the first click calls loadNewLevel(0), which shows the level-1 box and clears
	 * mouseDown, so that box stays up until a second click starts the timer. The door position is
	 * left unchanged.
	 */
	public void mouseClicked(MouseEvent e) {
		if (true == messageBoxOn) {
			if (true == gameOver) {
				gameOver = false;
				loadNewLevel(0);
			}
			if (true == mouseDown) {
				levelStartTime = System.currentTimeMillis();
				messageBoxOn = false; mouseDown = false;
			}
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}
}
