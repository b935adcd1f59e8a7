package renriVia;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * 
 * @description Particle class, models a molecule in Maxwell's Demon
 */
public class Particle implements RenriViaConstants {

	private double r = 0, g = 0, b = 0;
	public double x = 0, y = 0;
	public Vector particleVector = null;

	public double temperatureVariant;
	
	/**
	 * Constructor for a particle
	 * 
	 * @param temperatureVariant Input a double between -1 and 1
	 * 		  Determines the color of the particle and the speed of the particle
	 * 
	 * @param compartment Input an integer, will be 0 (left) or 1 (right)
	 * 		  Used to determine whether the particle will start on
	 * the left or right side of the containment wall
	 * 
	 * @param roomSpeed Input a double which will influence how quickly
	 *        the change in temperature occurs
	 */
	public Particle(double temperatureVariant, int compartment, double roomSpeed) {
		
		/*
		 * The particle starts white
		 * It will adjust to temperature to change color closer to red or blue
		 */
		r = 255; g = 255; b = 255;

		// Set the temperature variant
		this.temperatureVariant = temperatureVariant;
		// Must run after r, g, b are set to 255, since it subtracts from them.
		calculateColor(this.temperatureVariant);
		
		// Find initial position
		setStartPosition(compartment);

		// Establish particle's calculation vector
		particleVector = new Vector(x, y, this.temperatureVariant, roomSpeed);
		}

	/*
	 * Determine particle's color based on given temperature variant
	 * colder is more blue, hotter is more red
	 */
	private void calculateColor(double t) {
		if(t == 0) {
			r = 255; g = 255; b = 255;
		}
		else if(t > 0) {
			// t = 1 gives (255,0,0), and t = -0.5 gives (127.5,127.5,255). |t| above 1 would push
			// channels below 0, which Color rejects.
			g -= 255*t; b -= 255*t;
		}
		else if(t < 0) {
			r -= 255*-t; g -= 255*-t;
		}
	}

	/*
	 * Establish initial location
	 */
	private void setStartPosition(int compartment) {
		// initialize position of particle randomly within box
		// 497 = 512 - 15 keeps the 15 px particle left of the wall. On the right x spans 512 to
		// 1009, and 1009 + 15 = 1024.
		x = Math.random() * (GAME_WIDTH/2 - PARTICLE_DIAMETER); // horizontal position within the left compartment
		// Spans 55 to 685, so the particle's bottom stays within 700.
		y = Math.random() * (ACTUAL_GAME_HEIGHT - PARTICLE_DIAMETER) + GAME_STATUS_HEIGHT; // vertical position below the display area

		if (compartment == 1) { // position inside either left or right side
			x += GAME_WIDTH/2;
		}   
	}

	/*
	 * Pass Particle's calculation vector for updating model relative to doorstate
	 */
	public Vector getParticleVector() {return particleVector;}

	/*
	 * Update the particle's position as well as check for collisions
	 */
	public void update(double delta, boolean isOpen, int doorPosition) {
		// Vector holds the real position. x and y are copied out for drawing and compartment
		// tests.
		particleVector.calculateMotion(delta, isOpen, doorPosition);
		
		// Update x and y from particle's calculation vector
		x = particleVector.getX();
		y = particleVector.getY();
	}

	/*
	 * Draw the particle in its current location with its current color
	 */
	public void draw(Graphics2D buffer) {
		buffer.setColor(new Color((int)r,(int)g,(int)b));
		buffer.fillOval((int)x, (int)y, PARTICLE_DIAMETER, PARTICLE_DIAMETER);
	}

}
