package renriVia;

/**
 * 
 * @description Vector class assists Particle in determining its
 * position at any given time.
 */
public class Vector implements RenriViaConstants {

	private double x, y, xVel, yVel, magnitude;
	
	/**
	 * Constructor
	 * @param x Input a double. (Based on particle's x location)
	 * @param y Input a double. (Based on particle's y location)
	 * @param t Input a double. (Temperature variant of particle)
	 * @param r Input a double. (Influence of room temperature on particle)
	 */
	public Vector(double x, double y, double t, double r) {
		this.x = x;
		this.y = y;
		setInitialVelocity(t, r);
    }

	/*
	 * Randomly establishes initial velocity
	 */
	private void setInitialVelocity(double t, double r) {
		/*
		 * Keeps looping until the direction is far enough from vertical
		 */
		double angle;
		do {
			// set speed of x and y from -0.5 to 0.5
			xVel = Math.random() - 0.5;
			yVel = Math.random() - 0.5;

			/*
			 * Particles with a more extreme temperature will have a higher magnitude.
			 */
			
			magnitude = (r + t * VARIANCE_WEIGHT) * SPEED_WEIGHT;

			// Set the magnitude
			double len = Math.sqrt(xVel*xVel + yVel*yVel); // does what normalize does
			// Scaling by magnitude/len gives every direction the same speed.
			xVel *= magnitude/len;
			yVel *= magnitude/len;
			
			// Find angle of particle based on its velocity
			angle = Math.abs(Math.atan2(yVel, xVel));
			
			// Absolute difference between the angle and 90 degrees
			angle -= Math.PI/2; angle = Math.abs(angle);

		}
		while(angle < ANGLE_EPSILON); // 0.4 is arbitrarily chosen
	}

	// Use after checking collisions to update location
	public void calculateMotion(double delta, boolean isOpen, int doorPosition) {
		
		// check for collision prevents particles from getting stuck in walls
		checkForCollision(x, y, delta, isOpen, doorPosition);
		
		// Collisions are checked first against the position after this step, so velocity is
		// reversed before a boundary would be crossed.
		x += xVel*delta;
		y += yVel*delta;
	}
	
	// Return the x value of the particle
	public double getX() {
		return x;
	}
	
	// Return the y value of the particle
	public double getY() {
		return y;
	}
	
	// Unused magnitude helper
	private double setMagnitude(double t) {return 0.1*t;}

	// Check for collisions with walls, reverse directions relative to wall position
	public void checkForCollision(double x, double y, double delta, boolean isOpen, int doorPosition) {
		// The middle wall is checked before the outer bounds. Both can flip the same component on
		// one frame.
		checkForWallCollision(x, y, isOpen, doorPosition, delta);       // for wall in the middle
		checkX(x, delta);
		checkY(y, delta);
	}

	// General check for x boundaries
	private void checkX(double x, double delta) {
		if(x + xVel*delta <= 0)
			setXVel(-xVel);
		
		// Adding 15 tests the particle's right edge against the 1024 px width.
		if(x + xVel*delta + PARTICLE_DIAMETER >= GAME_WIDTH)
			setXVel(-xVel);
	}

	//General check for y boundaries
	private void checkY(double y, double delta) {
		if(y + yVel*delta <= GAME_STATUS_HEIGHT)
			setYVel(-yVel);
		
		// Adding 15 tests the bottom edge against the 700 px height.
		if(y + yVel*delta + PARTICLE_DIAMETER >= GAME_HEIGHT)
			setYVel(-yVel);
	}
	
	/* 
	 * Check for collisions with the walls based on the current x,y
	 * and the doorstate. Based on wall position, will reverse particle's direction
	 */
	private void checkForWallCollision(double x, double y, boolean isOpen, int doorPosition, double delta) {
		// The particle passes only when the door is open and it lies entirely within the 99 px gap
		// vertically.
		if (y > doorPosition && y + PARTICLE_DIAMETER < doorPosition+DOOR_HEIGHT && isOpen == true) return;

		// Only a particle wholly left of the wall and moving right can bounce off its left face.
		if (x + PARTICLE_DIAMETER < GAME_WIDTH/2 && xVel > 0) {
			if (x + xVel*delta + PARTICLE_DIAMETER >= GAME_WIDTH/2) setXVel(-xVel);
		}
		else if (x > GAME_WIDTH/2 && xVel < 0) {
			if (x + xVel*delta < GAME_WIDTH/2) setXVel(-xVel);
		}
	}

	// Setters for the velocity components
	private void setXVel(double xVel) {this.xVel = xVel;}

	private void setYVel(double yVel) {this.yVel = yVel;}
}
