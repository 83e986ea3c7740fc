/*
 * Forwards a task's cancellation to an OnCanceledListener on the given executor; CancelRunnable
 * shares this wrapper's lock and listener field to make the call.
 */
package clean;

import java.util.concurrent.Executor;

final class CancelListenerWrapper<TResult> implements
		CompletionListener<TResult> {

	final Object lock = new Object();

	private final Executor executor;

	OnCanceledListener listener;

	public CancelListenerWrapper(Executor executor,
	                             OnCanceledListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(Task task) {
		if (task.isCanceled()) {
			synchronized (lock) {
				// With no listener, no runnable is posted at all.
				if (listener == null) {
					return;
				}
			}
			CancelRunnable runnable = new CancelRunnable(this);
			executor.execute(runnable);
		}
	}
}
