package renriVia;

import java.awt.Color;

public interface RenriViaConstants {
    int GAME_WIDTH = 1024;
    int GAME_HEIGHT = 700;

    int GAME_STATUS_HEIGHT = 55;
    /**
     * 700 - 55 = 645 px below the status bar.
     */
    int ACTUAL_GAME_HEIGHT = GAME_HEIGHT - GAME_STATUS_HEIGHT;

    int PARTICLE_DIAMETER = 15;  // should be an odd number so the center is exactly on the mouse
    double SPEED_WEIGHT = 0.2;      // affects the random movement
    double VARIANCE_WEIGHT = 0.3;   // affects the random turns in the particle's movements
    double ANGLE_EPSILON = 0.4;     // affects how much a particle's angle can vary from where it came

    double MIN_TEMP_DIFF = 0.5;

    double BASE_TEMPERATURE = 37.0;  // average particle temperatures

    int DIVIDER_WIDTH = 3;
    /**
     * Integer division: 3 / 2 is 1.
     */
    int HALF_DIVIDER_WIDTH = DIVIDER_WIDTH / 2;

    int DOOR_WIDTH = 3;
    /**
     * Equals 11 door stripes of DOOR_STRIPE_SIZE (11 × 9).
     */
    int DOOR_HEIGHT = 99;

    int MESSAGE_BOX_WIDTH = 450;
    int MESSAGE_BOX_HEIGHT = 200;
    int MESSAGE_BOX_BORDER = 10;

    Color DOOR_COLOR1 = new Color(250, 250, 20);     // door will look like hazard tape
    Color DOOR_COLOR2 = new Color(50, 50, 50);
    int DOOR_STRIPE_SIZE = 9;

    Color RED_BACKGROUND = new Color(25, 0, 0);
    Color BLUE_BACKGROUND = new Color(0, 0, 25);

    /**
     * Transition progress per millisecond: 1 / 0.002 gives 500 ms.
     */
    double TRANS_SPEED = 0.002;

    /**
     * Character 176 is the degree sign.
     */
    char DEG_SYMBOL = 176;
}
