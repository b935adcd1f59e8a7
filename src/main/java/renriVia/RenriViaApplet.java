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

import javax.swing.JApplet;

public class RenriViaApplet extends JApplet implements Runnable, RenriViaConstants, MouseListener, MouseMotionListener {
    private static final long serialVersionUID = -7884338439881016410L;

    // level data for progressing in the game: the number of levels, then particles, speed and time limit
    // for each level.  Levels past the last one are derived from the last one.
    String levelsData = "6 4 1.0 30 " +     // level count, level 1
    "8 1.1 45 " +    // level 2
    "12 1.3 60 " +
    "16 1.4 70 " +
    "20 1.5 80 " +
    "24 1.6 90 ";

    LevelInfo[] levelInfo = null;
    int numLevels;

    int currLevelIndex;
    LevelInfo currLevel;

    volatile Particle[] particle = null;  // replaced whole, so paint() sees a filled array

    int doorY;  // current position of gate between compartments, which is controlled by the mouse
    boolean doorOpen;   // door will open when mouse button is held down

    BufferedImage drawBuffer = null;
    Graphics2D bufferGraphics = null;

    BufferedImage messageBox = null;

    Color comp0Color;   // used for temperature indicator for compartment 0
    Color comp1Color;   // used for temperature indicator for compartment 1
    Color trans0Color;  // used for temperture indicator transitions for compartment 0
    Color trans1Color;  // used for temperture indicator transitions for compartment 1
    double transCount;  // used for temperture indicator transitions for both compartments
    long levelStartTime;    // time that the level was started, in ms.
    int secondsLeft;

    // temperatures of the particles in the two compartments
    double compTemp0;
    double compTemp1;
    double tempDiff;

    boolean messageBoxOn;   // true while a message box is displayed and the game is paused
    boolean mouseDown;      // used for handling a mouse click/release
    boolean gameOver;       // set when the player has run out of time
    volatile boolean gameRunning;    // set to false to signal that the run() method should end
    volatile boolean stillPainting;	// used for waiting for the painting to finish before starting new frame.
    Thread gameThread;  // runs run(); stop() waits for it to end

    @Override
    public void init() {
        addMouseListener(this);
        addMouseMotionListener(this);

        // Same size as GAME_WIDTH by GAME_HEIGHT, so the whole frame is drawn off screen and
        // copied in one call.
        drawBuffer = new BufferedImage(GAME_WIDTH, GAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        bufferGraphics = drawBuffer.createGraphics();

        // load the level info from levelsData
        // The table's decimals use a point, whatever the default locale.
        Scanner input = new Scanner(levelsData).useLocale(Locale.ROOT);
        // The first number is the level count, so it must match the number of triples that follow.
        numLevels = input.nextInt();
        levelInfo = new LevelInfo[numLevels];
        for (int i = 0; i < numLevels; i++) {
            levelInfo[i] = new LevelInfo();
            levelInfo[i].numParticles = input.nextInt();
            levelInfo[i].relSpeed = input.nextDouble();
            levelInfo[i].timeLimit = input.nextInt();
        }
        input.close();
    }

    @Override
    public void start() {
        gameRunning = true;
        restartGame();

        // Restart happens before the thread exists, so the first frame always sees a loaded level.
        gameThread = new Thread(this);
        gameThread.start();
    }

    @Override
    public void stop() {
        // run() checks this flag only between frames, so the loop ends after the current frame
        // finishes. Waiting for it means a start() that follows never runs a second loop.
        gameRunning = false;
        try {
            gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // initialize for being able to calculate time between frames (deltaTime)
        long lastFrameTime = System.nanoTime();
        long currTime;
        double delta;

        while (gameRunning) {
            currTime = System.nanoTime();
            // Delta is in milliseconds: a 16,000,000 ns gap gives 16.0.
            delta = (currTime - lastFrameTime) / 1.0e6;
            lastFrameTime = currTime;

            updateGame(delta);

            // paint() clears this flag, so each updated frame is drawn before the next update
            // runs. A stopped applet may not be painted, so stop() also ends the wait.
            stillPainting = true;
            repaint();
            while (stillPainting && gameRunning) {
                try {
                    Thread.sleep(1);    // wait until the game display is done
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void restartGame() {
        loadNewLevel(0);

        doorY = GAME_STATUS_HEIGHT;
        doorOpen = false;

        gameOver = false;
    }

    // level is set up with the number of particles and relative speed, and temperatures are also kept track of
    // nothing will happen until the user presses the mouse button, though.  This allows the player to see the
    // level settings before starting.
    void loadNewLevel(int levelNum) {
        currLevelIndex = levelNum;
        // Past the table, each extra level adds 4 particles, 0.1 speed and 15 s to the last entry.
        // Level 7 (index 6) gets 28 particles, speed 1.7 and 105 s.
        if (levelNum >= levelInfo.length) {
            currLevel = new LevelInfo(levelInfo[levelInfo.length-1]);
            currLevel.numParticles += (levelNum - levelInfo.length + 1) * 4;
            currLevel.relSpeed += (levelNum - levelInfo.length + 1) * 0.1;
            currLevel.timeLimit += (levelNum - levelInfo.length + 1) * 15;
        } else {
            currLevel = new LevelInfo(levelInfo[currLevelIndex]);
        }
        secondsLeft = currLevel.timeLimit;
        // Filled before it replaces particle, so a paint on the event thread never meets an empty slot.
        Particle[] newParticle = new Particle[currLevel.numParticles];
        tempDiff = 0;
        // A value of 1.0 or more skips the colour transition, so a new level starts without one.
        transCount = 999;
        compTemp0 = BASE_TEMPERATURE * currLevel.relSpeed;
        compTemp1 = BASE_TEMPERATURE * currLevel.relSpeed;
        comp0Color = Color.BLACK;
        comp1Color = Color.BLACK;

        mouseDown = false;

        // create the particles
        int pIndex = 0;
        // Each compartment gets numParticles/4 hot/cold pairs, so only a multiple of 4 fills every
        // array slot. Every count in the table is one, and each step past the table adds 4.
        for (int c = 0; c < 2; c++) {
            // create half the particles in comp 1, and half in comp 2...
            // but half of the particles (random for each) in each compartment will be hot, half will be cold
            for (int i = 0; i < currLevel.numParticles/4; i++) {
                double var = (Math.random() * 0.5) + 0.5;  // random variance value
                // The +var and -var of a pair sum to zero, so each pair leaves the total
                // temperature unchanged.
                newParticle[pIndex++] = new Particle(var, c, currLevel.relSpeed);
                newParticle[pIndex++] = new Particle(-var, c, currLevel.relSpeed);
            }
        }
        particle = newParticle;

        // This sets messageBoxOn, which pauses updateGame until a click clears it.
        createMessageBox("level");
    }

    // update the game physics.  If the second a level has just begun and no message box has been exited,
    // this method ends before updating, because it's the "pause screen".
    void updateGame(double delta) {
        if (messageBoxOn)
            return;

        // update the temperatures
        double oldTempDiff = compTemp0 - compTemp1;
        // Both temperatures are rebuilt from the base value every frame, so they never drift.
        compTemp0 = BASE_TEMPERATURE * currLevel.relSpeed;
        compTemp1 = BASE_TEMPERATURE * currLevel.relSpeed;
        for (int i = 0; i < currLevel.numParticles; i++) {
            particle[i].update(delta, doorOpen, doorY);

            if (particle[i].x < GAME_WIDTH / 2)
                compTemp0 += particle[i].temperatureVariant;
            else
                compTemp1 += particle[i].temperatureVariant;
        }

        // check for level being beaten
        boolean hasBeatLevel = true;
        boolean leftCold = false;
        // On an exact tie leftCold stays false, so the left side must then hold the hot particles.
        if (compTemp0 < compTemp1)
            leftCold = true;
        // compare the particles to where the hotter component is
        for (int i = 0; i < currLevel.numParticles; i++) {

            boolean left = false;
            boolean cold = false;
            if (particle[i].x < GAME_WIDTH / 2)
                left = true;
            if (particle[i].temperatureVariant < 0.0)
                cold = true;

            if (leftCold) {
                // all the particles on the left must be colder
                if ((left && !cold) || (!left && cold)) {
                    hasBeatLevel = false;
                }
            } else {
                // all the particles on the left must be hotter
                if ((left && cold) || (!left && !cold)) {
                    hasBeatLevel = false;
                }
            }
        }

        // calculate components of the temperature indicator and transition indicator
        double newTempDiff = compTemp0 - compTemp1;
        tempDiff = Math.abs(newTempDiff);
        // A transition starts when a tie begins or ends, or when the hotter side changes. The
        // current colours are saved as its starting point.
        if ( (Math.abs(oldTempDiff) < 0.0001 && tempDiff > 0.0001) ||     // a tie starts or ends
             (Math.abs(oldTempDiff) > 0.0001 && tempDiff < 0.0001) ||
             (oldTempDiff < 0 && newTempDiff > 0) ||
             (oldTempDiff > 0 && newTempDiff < 0) )
        {
            transCount = 0.0;   // the temperature indicator should start to transition
            trans0Color = comp0Color;
            trans1Color = comp1Color;
        }

        if (tempDiff < 0.0001) {  // it's a "tie", as far as the indicator is concerned
            comp0Color = comp1Color = Color.BLACK;
        } else if (compTemp0 < compTemp1) { // comp1 is hotter
            comp0Color = BLUE_BACKGROUND;
            comp1Color = RED_BACKGROUND;
        } else { // comp0 is hotter
            comp0Color = RED_BACKGROUND;
            comp1Color = BLUE_BACKGROUND;
        }

        if (transCount < 1.0) {    // transition the colors
            // At 0.002 per ms a transition takes about 500 ms.
            // Held at 1.0, so a long last frame gives the end colours rather than overshooting them.
            transCount = Math.min(transCount + TRANS_SPEED * delta, 1.0);
            comp0Color = transColor(trans0Color, comp0Color);
            comp1Color = transColor(trans1Color, comp1Color);
        }

        // update how much time is left, in seconds
        secondsLeft = currLevel.timeLimit - (int)((System.currentTimeMillis() - levelStartTime) / 1000);

        // A win reloads the level, which shows the level box and pauses until the next click.
        if (hasBeatLevel)  // move them to the next level
            loadNewLevel(currLevelIndex + 1);
        if (secondsLeft < 0) {   // player lost
            secondsLeft = 0;
            createMessageBox("lose");
            gameOver = true;
        }
    }

    /**
     * Blends linearly from ca (transCount 0) to cb (transCount 1).
     */
    Color transColor(Color ca, Color cb) {
        int r = (int)(ca.getRed() + (cb.getRed() - ca.getRed()) * transCount);
        int g = (int)(ca.getGreen() + (cb.getGreen() - ca.getGreen()) * transCount);
        int b = (int)(ca.getBlue() + (cb.getBlue() - ca.getBlue()) * transCount);
        return new Color(r, g, b);
    }

    // use a backbuffer to draw the game world
    @Override
    public void paint(Graphics g) {
        bufferGraphics.setColor(Color.BLACK);
        bufferGraphics.fillRect(0, 0, GAME_WIDTH, GAME_STATUS_HEIGHT);

        // set and fill the backgrounds of the two compartments
        bufferGraphics.setColor(comp0Color);
        bufferGraphics.fillRect(0, GAME_STATUS_HEIGHT+HALF_DIVIDER_WIDTH, GAME_WIDTH/2, ACTUAL_GAME_HEIGHT);
        bufferGraphics.setColor(comp1Color);
        bufferGraphics.fillRect(GAME_WIDTH/2, GAME_STATUS_HEIGHT+HALF_DIVIDER_WIDTH, GAME_WIDTH/2, ACTUAL_GAME_HEIGHT);

        // draw the particles
        for (int i = 0; i < particle.length; i++)
            particle[i].draw(bufferGraphics);

        // draw the gate/door between the compartments
        bufferGraphics.setPaint(Color.WHITE);
        // The divider is drawn in two pieces, leaving a DOOR_HEIGHT gap at doorY.
        bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH, GAME_STATUS_HEIGHT, DIVIDER_WIDTH, doorY-GAME_STATUS_HEIGHT);
        bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH, doorY+DOOR_HEIGHT, DIVIDER_WIDTH, GAME_HEIGHT-(doorY+DOOR_HEIGHT));
        if (!doorOpen) {
            int y = doorY;
            bufferGraphics.setPaint(DOOR_COLOR1);
            // 11 stripes of 9 px cover the 99 px door height exactly. Colours alternate, starting
            // with DOOR_COLOR1.
            for (int i = 0; i < 11; i++) {   // draw a hazard-striped door
                bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH-DOOR_WIDTH, y, DOOR_STRIPE_SIZE, DOOR_STRIPE_SIZE);
                y += DOOR_STRIPE_SIZE;
                if (i % 2 == 0) bufferGraphics.setPaint(DOOR_COLOR2);
                else bufferGraphics.setPaint(DOOR_COLOR1);
            }
            if (y < doorY+DOOR_HEIGHT) bufferGraphics.fillRect(GAME_WIDTH/2-HALF_DIVIDER_WIDTH-DOOR_WIDTH, y, DOOR_STRIPE_SIZE, doorY+DOOR_HEIGHT-y);  // fill in the rest, if necessary
        }

        // draw the border of the game screen
        bufferGraphics.setPaint(Color.RED);
        bufferGraphics.drawRect(0, 0, GAME_WIDTH-1, GAME_STATUS_HEIGHT);
        bufferGraphics.setPaint(Color.WHITE);
        bufferGraphics.drawRect(0, GAME_STATUS_HEIGHT, GAME_WIDTH-1, GAME_HEIGHT-GAME_STATUS_HEIGHT-1);

        // display statistical information
        bufferGraphics.setColor(Color.WHITE);
        bufferGraphics.setFont(new Font("Monospaced", Font.PLAIN, 18));
        bufferGraphics.drawString(String.format("%.1f%c", compTemp0, DEG_SYMBOL), 220, 45);
        bufferGraphics.drawString(String.format("%.1f%c", compTemp1, DEG_SYMBOL), 740, 45);
        bufferGraphics.drawString(String.format("Level: %d", currLevelIndex + 1), 20, 20);
        bufferGraphics.drawString(String.format("Time Left: %d", secondsLeft), 850, 20);

        // draw the message box, if necessary
        bufferGraphics.setColor(new Color(255, 220, 200));
        bufferGraphics.setFont(new Font("Monospaced", Font.BOLD, 18));
        if (messageBoxOn)
            bufferGraphics.drawImage(messageBox, GAME_WIDTH/2-MESSAGE_BOX_WIDTH/2, GAME_HEIGHT/2-MESSAGE_BOX_HEIGHT/2, this);

        g.drawImage(drawBuffer, 0, 0, this);

        Toolkit.getDefaultToolkit().sync(); // guarantees screen updating

        // This releases the run() loop to start the next frame.
        stillPainting = false;
    }

    // creates the different message boxes
    public void createMessageBox(String type) {
        // While this is true updateGame does nothing, so the game stays paused behind the box.
        messageBoxOn = true;

        messageBox = new BufferedImage(MESSAGE_BOX_WIDTH, MESSAGE_BOX_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = messageBox.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, MESSAGE_BOX_WIDTH, MESSAGE_BOX_HEIGHT);
        g.setColor(new Color(200, 200, 200));
        g.fillRect(MESSAGE_BOX_BORDER, MESSAGE_BOX_BORDER, MESSAGE_BOX_WIDTH-2*MESSAGE_BOX_BORDER, MESSAGE_BOX_HEIGHT-2*MESSAGE_BOX_BORDER);
        g.setColor(Color.BLACK);
        g.setFont(new Font("Monospaced", Font.BOLD, 18));

        if (type.equals("level"))
            addLevelText(g);
        else if (type.equals("lose"))
            addLoseText(g);

        g.dispose();
    }
    public void addLevelText(Graphics2D g) {
        g.drawString(String.format("Level %d", currLevelIndex + 1), 180, 30);
        g.drawString(String.format("# of particles: %d", currLevel.numParticles), 20, 75);
        g.drawString(String.format("Time limit    : %d seconds", currLevel.timeLimit), 20, 105);
        g.drawString(String.format("Level speed   : %.1f", currLevel.relSpeed), 20, 135);
        g.drawString("Click anywhere to continue...", 55, MESSAGE_BOX_HEIGHT-25);
    }
    public void addLoseText(Graphics2D g) {
        g.drawString("Game Over", 170, 30);
        g.drawString(String.format("Level reached: %d", currLevelIndex + 1), 20, 80);
        g.drawString("Click anywhere to start over...", 55, MESSAGE_BOX_HEIGHT-25);
    }

    // Moves the door (gate between the compartments) to see where the mouse is.
    // The door is supposed to be centered at the y value of the mouse
    public void moveDoorTo(int y) {
        // Clamped to the play area. A mouse at y=60 gives 11, raised to 55; the lowest door top is
        // 700-99=601.
        doorY = y - DOOR_HEIGHT/2;
        if (doorY < GAME_STATUS_HEIGHT)
            doorY = GAME_STATUS_HEIGHT;
        else if (doorY > GAME_HEIGHT - DOOR_HEIGHT)
            doorY = GAME_HEIGHT - DOOR_HEIGHT;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        moveDoorTo(e.getY());
    }

    @Override
    public void mousePressed(MouseEvent e) {
        doorOpen = true;
        // A dismissing click needs its press to happen while a box is shown. A press from play
        // that ends after the lose box appears is ignored.
        if (messageBoxOn) mouseDown = true;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        doorOpen = false;
    }
    @Override
    public void mouseDragged(MouseEvent e) {
        moveDoorTo(e.getY());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (messageBoxOn) {
            if (gameOver) {
                gameOver = false;
                // This shows the level-1 box and clears mouseDown, so the same click does not also
                // dismiss it. A further click is needed.
                loadNewLevel(0);
            }
            if (mouseDown) {    // turn off the message box and start the game
                // The level timer starts only when the box is dismissed, so time spent reading it
                // is not counted.
                levelStartTime = System.currentTimeMillis();
                messageBoxOn = false;
                mouseDown = false;
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {}
    @Override
    public void mouseExited(MouseEvent e) {}
}
