/*
 * Counts elapsed seconds from update deltas toward a duration and runs an optional callback once
 * the duration is reached. start resets the count, stop parks it at -1 so updates are ignored, and
 * in loop mode the count restarts from zero each time it fires.
 */
package com.elvenex.casino.util;

public class Timer {

    private Runnable runnable;
    private float duration;
    private boolean loop;

    /**
     * Starts at 0, so a new Timer already counts without start being called.
     */
    private float time;

    public Timer(float duration, boolean loop) {
        this(null, duration, loop);
    }

    public Timer(Runnable runnable, float duration, boolean loop) {
        this.runnable = runnable;
        this.duration = duration;
        this.loop = loop;
    }

    public void update(float delta) {
        // Without loop, time stops advancing once it reaches duration, so the callback runs once
        // until start or setDuration resets time.
        if(time >= 0 && time < duration) {
            time += delta;
            if(time >= duration) {
                // Looping restarts from zero instead of carrying the overshoot; e.g. duration 1,
                // time 0.9 and delta 0.3 fires and restarts at 0, dropping 0.2.
                if(loop)
                    time = 0f;
                if(runnable != null)
                    runnable.run();
            }
        }
    }

    public void start() {
        time = 0f;
    }

    public void stop() {
        time = -1f;
    }

    /**
     * @return Remaining time until Timer has reached its duration
     */
    public float getRemainingTime() {
        // After stop this returns duration + 1, because time is -1.
        return duration - time;
    }

    /**
     * @return Time passed since timer started
     */
    public float getTime() {
        return time;
    }

    public boolean isFinished() {
        return time >= duration;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
        // Changing the duration also restarts the count from zero, which resumes a stopped timer.
        this.time = 0f;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
