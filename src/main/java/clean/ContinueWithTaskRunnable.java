/*
 * Runs a task-returning continuation, then forwards the returned task's outcome to the owner's
 * source task.
 */
package clean;

final class ContinueWithTaskRunnable implements Runnable {

	private final ContinueWithTaskListener owner;

	private final Task task;

	ContinueWithTaskRunnable(ContinueWithTaskListener listener, Task completedTask) {
		owner = listener;
		task = completedTask;
	}

	@Override
	public final void run() {
		Task result;
		// The continuation runs whatever the input's outcome, including cancellation, so it must
		// inspect the task itself.
		try {
			result = (Task) owner.continuation.continueWith(task);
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

		// A null task has no outcome to wait for, so the source fails with a NullPointerException
		// via onFailure.
		if (result == null) {
			owner.onFailure(new NullPointerException("Continuation returned null"));
			return;
		}

		// The immediate executor runs these callbacks on whichever thread completes the returned
		// task, with no extra hop.
		result.addOnSuccessListener(TaskExecutors.immediateExecutor, (OnSuccessListener) owner);
		result.addOnFailureListener(TaskExecutors.immediateExecutor, (OnFailureListener) owner);
		result.addOnCanceledListener(TaskExecutors.immediateExecutor, (OnCanceledListener) owner);
	}
}
