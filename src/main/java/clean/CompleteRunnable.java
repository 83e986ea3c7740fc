/*
 * Calls the wrapper's listener with the completed task under the wrapper's lock, skipping the call
 * if the listener field is null when it runs.
 */
package clean;

final class CompleteRunnable implements Runnable {

	private final CompleteListenerWrapper owner;

	private final Task task;

	CompleteRunnable(CompleteListenerWrapper wrapper, Task completedTask) {
		owner = wrapper;
		task = completedTask;
	}

	@Override
	public final void run() {
		synchronized (owner.lock) {
			if (owner.listener != null) {
				owner.listener.onComplete(task);
			}
		}
	}
}
