/*
 * Hands the task's result to the wrapper's listener under its lock, skipping the call if the
 * listener has become null.
 */
package clean;

final class SuccessRunnable implements Runnable {

	private final SuccessListenerWrapper owner;

	private final Task task;

	SuccessRunnable(SuccessListenerWrapper wrapper, Task completedTask) {
		owner = wrapper;
		task = completedTask;
	}

	@Override
	public final void run() {
		synchronized (owner.lock) {
			if (owner.listener != null) {
				owner.listener.onSuccess(task.getResult());
			}
		}
	}
}
