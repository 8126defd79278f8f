/*
 * Runs work on a shared cached thread pool and posts progress and the result back through a
 * main-looper Handler. launch calls onPreExecute synchronously in whoever calls start or execute,
 * then submits doInBackground. The volatile cancelled flag is written by cancel and read just
 * before each post and on the main thread before onPostExecute.
 */
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread; onPreExecute, onProgressUpdate and onPostExecute run on
 * the main thread. The params array reaches doInBackground unchanged. start and execute both
 * launch the task directly, so a subclass may override either one and call the other.
 */
public abstract class BackgroundTask {
    /**
     * One pool serves every task. It creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Future<?> future;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object... params);

    protected void onProgressUpdate(Object... values) {
    }

    protected void onPostExecute(Object result) {
    }

    /**
     * Called from doInBackground; onProgressUpdate gets the values on the main thread.
     */
    protected void publishProgress(Object... values) {
        if (!cancelled) handler.post(() -> onProgressUpdate(values));
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * A cancelled task skips onPostExecute.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Before a launch, future is null and this returns false. The flag is still set, so a
        // result that arrives later is dropped.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public BackgroundTask start(Object... params) {
        return launch(params);
    }

    public BackgroundTask execute(Object... params) {
        return launch(params);
    }

    private BackgroundTask launch(Object[] params) {
        onPreExecute();
        future = EXECUTOR.submit(() -> {
            // If doInBackground throws, the exception stays in the Future, nothing is posted, and
            // onPostExecute never runs.
            Object result = doInBackground(params);
            handler.post(() -> {
                // The flag is checked here on the main thread, so a cancel that comes after
                // doInBackground has finished still suppresses the result.
                if (!cancelled) onPostExecute(result);
            });
        });
        return this;
    }
}
