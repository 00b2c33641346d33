/*
 * Produces random permutations of indices using one shared Random.
 */
package com.drabedex.edu.module.main.helper;

import java.util.Random;

public class ShuffleUtil {
    private static final Random random = new Random();

    /**
     * A random order of 0 to n-1 (Fisher-Yates).
     */
    public static Integer[] shuffle(int n) {
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = i;
        }
        for (int i = n - 1; i > 0; i--) {
            // j ranges over 0..i inclusive, so an element may stay put; for n = 3 the loop runs
            // with i = 2 then 1, and n of 0 or 1 returns the order unchanged.
            int j = random.nextInt(i + 1);
            Integer swap = order[i];
            order[i] = order[j];
            order[j] = swap;
        }
        return order;
    }
}
