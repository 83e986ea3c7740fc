/*
 * Runs on the wrapper's executor and calls onCanceled while holding the wrapper's lock, rechecking
 * the listener because the field may change after posting.
 */
package clean;

final class CancelRunnable implements Runnable {

	private final CancelListenerWrapper owner;

	CancelRunnable(CancelListenerWrapper wrapper) {
		owner = wrapper;
	}

	@Override
	public final void run() {
		synchronized (owner.lock) {
			if (owner.listener != null) {
				owner.listener.onCanceled();
			}
		}
	}
}
