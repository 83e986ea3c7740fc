/*
 * Posts a FailureRunnable to the executor when a task ends in failure, sharing its lock and
 * listener field with that runnable.
 */
package clean;

import java.util.concurrent.Executor;

final class FailureListenerWrapper<TResult> implements
		CompletionListener<TResult> {

	final Object lock = new Object();

	private final Executor executor;

	OnFailureListener listener;

	public FailureListenerWrapper(Executor executor, OnFailureListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(Task<TResult> task) {
		// Failure means neither successful nor canceled, so a cancellation never reaches the
		// failure listener.
		if (task.isSuccessful() || task.isCanceled()) {
			return;
		}
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}
		executor.execute(new FailureRunnable(this, task));
	}
}
