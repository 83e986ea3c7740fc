/*
 * Wraps one single-thread ExecutorService behind a singleton. Tasks run one after another on the
 * same background thread, so a later write always runs after the earlier ones are done.
 */
package clean;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for short store writes, run in the order they are handed in.
 */
public class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
