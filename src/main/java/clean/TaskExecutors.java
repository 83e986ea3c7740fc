/*
 * Holds a public executor that posts to the main looper and a package-private one that runs
 * commands inline on the caller's thread, which chains task callbacks.
 */
package clean;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
	public static final Executor mainThreadExecutor = new MainThreadExecutor();

	static final Executor immediateExecutor = new DirectExecutor();

	private static final class MainThreadExecutor implements Executor {
		/**
		 * Bound to the main looper no matter which thread creates it.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		public MainThreadExecutor() {
		}

		@Override
		public final void execute(Runnable command) {
			this.handler.post(command);
		}
	}
}
