/*
 * Links a finished task to a continuation: on completion it posts a ContinueWithRunnable to the
 * executor, which runs the continuation and settles the source task with its outcome.
 */
package clean;

import java.util.concurrent.Executor;

final class ContinueWithListener<TResult, TContinuationResult> implements
		CompletionListener<TResult> {

	final Continuation<TResult, TContinuationResult> continuation;

	final TaskImpl<TContinuationResult> source;

	private final Executor executor;

	public ContinueWithListener(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskImpl<TContinuationResult> source) {
		this.executor = executor;
		this.continuation = continuation;
		this.source = source;
	}

	@Override
	public final void onComplete(Task<TResult> task) {
		executor.execute(new ContinueWithRunnable(this, task));
	}
}
