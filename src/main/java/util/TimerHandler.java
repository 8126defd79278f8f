/*
 * Repeating timer on the main looper. start posts tick after one period. Each tick increments
 * counter, calls onTick with counter and the creation time, and reposts itself unless onTick
 * returned true. stop clears running and removes any pending post. saveState and restoreState
 * carry counter and created through a Bundle.
 */
package util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick on the main thread once every period while started. onTick returns true to stop.
 */
public abstract class TimerHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int period;
    private boolean running = false;
    private int counter = 0;
    private long created = System.currentTimeMillis();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already dequeued when stop ran sees running false here, so it
            // neither counts nor reposts.
            if (!running) return;
            counter++;
            if (onTick(counter, created)) {
                running = false;
            } else {
                handler.postDelayed(this, period);
            }
        }
    };

    public TimerHandler(int period) {
        this.period = period;
    }

    protected abstract boolean onTick(int counter, long created);

    public void start() {
        // Prevents a second chain of ticks, which would count twice per period.
        if (running) return;
        running = true;
        handler.postDelayed(tick, period);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void saveState(Bundle outState) {
        outState.putInt("TimerCounter", counter);
        outState.putLong("TimerCreated", created);
    }

    public void restoreState(Bundle inState) {
        // A Bundle without these keys leaves the current values in place.
        counter = inState.getInt("TimerCounter", counter);
        created = inState.getLong("TimerCreated", created);
    }
}
