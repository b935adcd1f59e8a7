package renriVia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParticleTest {

	// How the door behaves towards one particle: closed on it, open away from it, or open on it.
	enum Door { CLOSED_ON_PARTICLE, OPEN_AWAY, OPEN_ON_PARTICLE }

	/**
	 * Moves a particle in 16 ms frames for a minute, as updateGame does, with the door in the given
	 * state, and says whether it ever reached the other compartment. Directions are random, so
	 * only what holds for every direction is asserted.
	 */
	static boolean crossesWithin60Seconds(int compartment, Door door) {
		Particle p = new Particle(compartment == 0 ? 0.8 : -0.8, compartment, 1.0);
		for (int frame = 0; frame < 3750; frame++) {
			int doorY = (int) p.y - 42;     // the 99 px gap holds the 15 px particle
			if (door == Door.OPEN_AWAY) doorY = p.y < 350 ? 601 : 55;
			p.update(16, door != Door.CLOSED_ON_PARTICLE, doorY);

			assertTrue("outer edges hold x " + p.x, p.x > 0 && p.x + 15 < 1024);
			assertTrue("outer edges hold y " + p.y, p.y >= 55 && p.y + 15 < 700);
			if ((compartment == 0) != (p.x < 512)) return true;
		}
		return false;
	}

	@Test
	public void particlesPassOnlyThroughTheOpenDoorsGap() {
		for (int c = 0; c < 2; c++) {
			assertTrue("closed door bounces, compartment " + c, !crossesWithin60Seconds(c, Door.CLOSED_ON_PARTICLE));
			assertTrue("wall bounces, compartment " + c, !crossesWithin60Seconds(c, Door.OPEN_AWAY));
			assertTrue("open gap lets through, compartment " + c, crossesWithin60Seconds(c, Door.OPEN_ON_PARTICLE));
		}
	}
}
