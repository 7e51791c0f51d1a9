/*
 * Unchecked, so it needs no throws clause and WorldError handlers never catch it.
 */
package dalvario.world;

/**
 * A state that the world's own code should never reach.
 */
public class WorldParanoia extends RuntimeException {
    public WorldParanoia(String msg) {
        super(msg);
    }
}
