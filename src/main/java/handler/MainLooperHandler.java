/*
 * Messages and posts run on the thread of whichever looper is passed in.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the given looper.
 */
public class MainLooperHandler extends Handler {
    public MainLooperHandler(Looper looper) {
        super(looper);
    }
}
