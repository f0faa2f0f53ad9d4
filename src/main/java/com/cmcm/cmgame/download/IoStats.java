/*
 * Sums the wall-clock milliseconds spent in reads and in writes, each timed by a pair of start and
 * stop calls around the operation.
 */
package com.cmcm.cmgame.download;

/**
 * Accumulates the time spent reading and writing during a download.
 */
public class IoStats {
    private long readTime = 0;
    private long writeTime = 0;

    private long readStart = 0;
    private long writeStart = 0;

    public IoStats() {
    }

    public void startRead() {
        readStart = System.currentTimeMillis();
    }

    public void stopRead() {
        // Adds the time since the last startRead, so the calls must alternate; a stop with no
        // earlier start counts from zero and adds the whole clock value.
        readTime += System.currentTimeMillis() - readStart;
    }

    public void startWrite() {
        writeStart = System.currentTimeMillis();
    }

    public void stopWrite() {
        writeTime += System.currentTimeMillis() - writeStart;
    }

    @Override
    public String toString() {
        return "R:" + readTime + ", W:" + writeTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public long getWriteTime() {
        return writeTime;
    }
}
