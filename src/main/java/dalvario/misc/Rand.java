/*
 * Gives the whole program one shared java.util.Random for uniform ints and standard normal
 * doubles.
 */
package dalvario.misc;

import java.util.Random;

/**
 * One shared random source.
 */
public class Rand {
    private static Random random = new Random();

    /**
     * A number from 0 to n-1.
     */
    public static int nextInt(int n) {
        // n must be positive, else Random throws IllegalArgumentException.
        return random.nextInt(n);
    }

    /**
     * A normally distributed number with mean 0 and deviation 1.
     */
    public static double norm() {
        return random.nextGaussian();
    }
}
