/*
 * Supplies BaseRandom with ThreadLocalRandom.current(), looked up on each getImpl call, so each
 * thread gets its own generator.
 */
package app.random;

import rng.BaseRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random source backed by {@link ThreadLocalRandom}.
 */
public final class CurrentRandom extends BaseRandom {
    @Override
    public Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
