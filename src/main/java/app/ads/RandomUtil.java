/*
 * Each call draws from a fresh java.util.Random; for example, nextInt(3) gives 0, 1 or 2.
 */
package app.ads;

import java.util.Random;

/**
 * Random numbers for the ad flows.
 */
public class RandomUtil {

    /** A random int in [0, n), or 0 when n <= 0. */
    public static int nextInt(int n) {
        if (n <= 0) {
            return 0;
        }
        return new Random().nextInt(n);
    }
}
