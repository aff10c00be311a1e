/*
 * A stopwatch based on the monotonic System.nanoTime. The volatile start lets one thread start the
 * watch while another reads it.
 */
package core.internal.util;

/**
 * Measures time since start or reset. An invalidated watch reads as long elapsed.
 */
public class StopWatch {
    private static final long INVALID = Long.MIN_VALUE;
    private volatile long startNanos = INVALID;

    public void start() {
        startNanos = System.nanoTime();
    }

    public void reset() {
        start();
    }

    public void invalidate() {
        startNanos = INVALID;
    }

    public long elapsedMillis() {
        long start = startNanos;
        // Long.MIN_VALUE marks an invalid watch, which reports Long.MAX_VALUE, so a check such as
        // elapsedMillis() >= gap passes.
        return start == INVALID ? Long.MAX_VALUE : (System.nanoTime() - start) / 1000000L;
    }

    public long elapsedSeconds() {
        return elapsedMillis() / 1000L;
    }
}
