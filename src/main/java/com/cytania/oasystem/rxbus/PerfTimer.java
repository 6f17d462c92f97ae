/*
 * Times named intervals: start stores a nanoTime per tag, stop removes it and logs elapsed
 * milliseconds at a level set by duration. A second start with the same tag overwrites the first.
 */
package com.cytania.oasystem.rxbus;

import android.util.Log;

import java.util.HashMap;

/**
 * 性能计时器
 *
 */
class PerfTimer {
    private static final String tag = PerfTimer.class.getSimpleName();
    private String name;
    private HashMap<String, Long> startTimes;

    public PerfTimer(String name) {
        this.name = name;
        this.startTimes = new HashMap<>();
    }

    public void start(String tag) {
        this.startTimes.put(tag, System.nanoTime());
    }

    /**
     * Stop without a matching start does nothing. Truncated milliseconds pick the level: 150
     * warns, 50 is info, 5 is debug, and 2.9 becomes 2 and is not logged.
     */
    public void stop(String tag) {
        Long startTime = this.startTimes.remove(tag);
        if (startTime != null) {
            long elapsedTime = System.nanoTime() - startTime;
            elapsedTime /= 1000000; // elapsed MS
            String msg = this.name + " " + tag + " elapsed time: " + elapsedTime + "ms";
            if (elapsedTime > 100) {
                Log.w(PerfTimer.tag, msg);
            } else if (elapsedTime > 20) {
                Log.i(PerfTimer.tag, msg);
            } else if (elapsedTime > 2) {
                Log.d(PerfTimer.tag, msg);
            }
        }
    }
}
