/*
 * Runs a continuation on a completed task and settles the source task with the value, the
 * exception or cancellation.
 */
package clean;

final class ContinueWithRunnable implements Runnable {

	private final ContinueWithListener owner;

	private final Task task;

	ContinueWithRunnable(ContinueWithListener listener, Task completedTask) {
		owner = listener;
		task = completedTask;
	}

	@Override
	public final void run() {
		// Cancellation of the input is passed on without running the continuation.
		if (task.isCanceled()) {
			owner.source.setCanceled();
			return;
		}
		Object result;

		try {
			result = owner.continuation.continueWith(task);
		} catch (ContinuationException ex) {
			if (ex.getCause() instanceof Exception) {
				owner.source.setException((Exception) ex.getCause());
			} else {
				owner.source.setException(ex);
			}
			return;
		} catch (Exception ex) {
			owner.source.setException(ex);
			return;
		}
		owner.source.setResult(result);
	}
}
