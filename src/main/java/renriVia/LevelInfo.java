/*
 * Holds one level's particle count, relative speed and time limit.
 */
package renriVia;

public class LevelInfo {
    public int numParticles;
    public double relSpeed;
    public int timeLimit;

    public LevelInfo() { }

    /**
     * Copies every field, so changing the copy leaves the source unchanged.
     */
    public LevelInfo(LevelInfo info) {
        numParticles = info.numParticles;
        relSpeed = info.relSpeed;
        timeLimit = info.timeLimit;
    }

}
