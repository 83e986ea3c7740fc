/*
 * Passes the failed task's exception to the wrapper's listener under its lock, skipping the call
 * if the listener has become null.
 */
package clean;

final class FailureRunnable implements Runnable {

	private final FailureListenerWrapper owner;

	private final Task task;

	FailureRunnable(FailureListenerWrapper wrapper, Task completedTask) {
		owner = wrapper;
		task = completedTask;
	}

	@Override
	public final void run() {
		synchronized (owner.lock) {
			if (owner.listener != null) {
				owner.listener.onFailure(task.getException());
			}
		}
	}
}
