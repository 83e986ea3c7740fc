/*
 * Chains a continuation that returns another task. onComplete posts a ContinueWithTaskRunnable,
 * which registers this same object as success, failure and cancel listener on the returned task,
 * so the three callbacks below copy that returned task's outcome onto the source task.
 */
package clean;

import java.util.concurrent.Executor;

final class ContinueWithTaskListener<TResult, TContinuationResult> implements
		OnCanceledListener,
		OnFailureListener,
		OnSuccessListener<TContinuationResult>,
		CompletionListener<TResult> {

	final Continuation<TResult, Task<TContinuationResult>> continuation;

	final TaskImpl<TContinuationResult> source;

	private final Executor executor;

	public ContinueWithTaskListener(Executor executor,
	                                Continuation<TResult, Task<TContinuationResult>> continuation,
	                                TaskImpl<TContinuationResult> source) {
		this.executor = executor;
		this.continuation = continuation;
		this.source = source;
	}

	@Override
	public final void onComplete(Task<TResult> task) {
		executor.execute(new ContinueWithTaskRunnable(this, task));
	}

	@Override
	public final void onSuccess(TContinuationResult result) {
		source.setResult(result);
	}

	@Override
	public final void onFailure(Exception exception) {
		source.setException(exception);
	}

	@Override
	public final void onCanceled() {
		source.setCanceled();
	}
}
