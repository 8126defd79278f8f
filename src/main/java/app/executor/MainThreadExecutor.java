/*
 * Executor that posts every runnable to a handler built on the given looper, so tasks run later on
 * that looper's thread, in posting order.
 */
package app.executor;

import handler.MainLooperHandler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler;

    public MainThreadExecutor(Looper mainLooper) {
        handler = new MainLooperHandler(mainLooper);
    }

    @Override
    public final void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
