/*
 * Wraps a libGDX RandomXS128 generator to hand out booleans, floats, doubles and bounded integers,
 * plus arrays of integers that can be forced to be distinct. A clock switched on by start and off
 * by stop makes update throw away one generated value every half second of accumulated delta, so
 * the values read later depend on how long the clock has run.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.math.RandomXS128;

import java.util.Random;

public class RandomNumberGenerator {

    private static final float FETCH_INTERVAL = 0.5f;

    private final Random random;

    /**
     * Seconds since the last discarded value; -1 means the clock is stopped, and update ignores
     * deltas while the value is negative.
     */
    private float fetchTime;

    public RandomNumberGenerator() {
        random = new RandomXS128();
        fetchTime = -1f;
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public int nextInteger() {
        return nextInteger(64);
    }

    public int nextInteger(int max) {
        // Takes the magnitude of the remainder, so a positive max gives 0 to max-1; e.g. nextInt
        // of -130 with max 64 gives |-2| = 2, and a max of 0 throws ArithmeticException.
        return Math.abs(random.nextInt() % max);
    }

    public Integer[] nextIntegers(int amount) {
        return nextIntegers(amount, 64);
    }

    public Integer[] nextIntegers(int amount, int max) {
        return nextIntegers(amount, max, false);
    }

    /**
     * With distinct set, every returned value differs from the others; a repeat is redrawn by
     * retrying the same slot.
     */
    public Integer[] nextIntegers(int amount, int max, boolean distinct) {
        if(distinct && amount > max)
            throw new IllegalArgumentException("Cannot get more distinct numbers than max. Amount > max (distinct == true)");

        Integer[] nrs = new Integer[amount];
        for(int i = 0; i < amount; i++) {
            nrs[i] = nextInteger(max);
            if(distinct) {
                for (int j = 0; j < i; j++) {
                    if (nrs[j].equals(nrs[i])) {
                        // Stepping i back makes the loop redraw the same slot until it differs
                        // from every earlier value; the amount check above ensures enough distinct
                        // values exist.
                        i--;
                        break;
                    }
                }
            }
        }
        return nrs;
    }

    public void start() {
        fetchTime = 0f;
    }

    public void stop() {
        fetchTime = -1f;
    }

    public void update(float delta) {
        if(fetchTime >= 0) {
            fetchTime += delta;
            if(fetchTime >= FETCH_INTERVAL) {
                fetchTime = 0f;
                // Draws one value and discards it only to advance the generator state.
                random.nextInt();
            }
        }
    }
}
