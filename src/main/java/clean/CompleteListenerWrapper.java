/*
 * Delivers every task completion, whatever its outcome, to an OnCompleteListener through the given
 * executor; the listener field and lock are shared with CompleteRunnable, which makes the call.
 */
package clean;

import java.util.concurrent.Executor;

final class CompleteListenerWrapper<TResult> implements
		CompletionListener<TResult> {

	final Object lock = new Object();

	private final Executor executor;

	OnCompleteListener<TResult> listener;

	public CompleteListenerWrapper(Executor executor,
	                               OnCompleteListener<TResult> listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(Task<TResult> task) {
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}
		executor.execute(new CompleteRunnable(this, task));
	}
}
