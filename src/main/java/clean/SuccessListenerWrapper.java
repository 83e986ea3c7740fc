/*
 * Posts a SuccessRunnable to the executor only for successful tasks, sharing its lock and listener
 * field; failures and cancellations stop here.
 */
package clean;

import java.util.concurrent.Executor;

final class SuccessListenerWrapper<TResult> implements
		CompletionListener<TResult> {

	final Object lock = new Object();

	private final Executor executor;

	OnSuccessListener<? super TResult> listener;

	public SuccessListenerWrapper(Executor executor, OnSuccessListener<? super TResult> listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(Task<TResult> task) {
		if (!task.isSuccessful()) {
			return;
		}
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}
		executor.execute(new SuccessRunnable(this, task));
	}
}
