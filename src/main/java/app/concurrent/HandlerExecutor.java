package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that hands each task to a handler built on the given looper, so tasks run on that
 * looper's thread instead of the caller's.
 */
public class HandlerExecutor implements Executor {
    /**
     * The handler for the target thread.
     */
    private final Handler handler;
    /**
     * Constructs a new HandlerExecutor.
     *
     * @param looper the looper of the target thread
     */
    public HandlerExecutor(Looper looper) {
        this.handler = new Handler(looper);
    }
    /**
     * Executes the given runnable on the target thread.
     *
     * @param runnable the runnable to be executed
     */
    @Override
    public final void execute(final Runnable runnable) {
        // Returns immediately; the runnable runs later on the looper thread.
        handler.post(runnable);
    }
}
