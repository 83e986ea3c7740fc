/*
 * Holds completion listeners until a task finishes, then hands the task to each one in FIFO order.
 */
package clean;

import java.util.ArrayDeque;
import java.util.Queue;

final class TaskQueue<TResult> {

	private final Object lock = new Object();

	private Queue<CompletionListener<TResult>> pending;

	private boolean running;

	public final void enqueue(CompletionListener<TResult> listener) {
		synchronized (lock) {
			if (pending == null) {
				pending = new ArrayDeque();
			}
			pending.add(listener);
		}
	}

	public final void drain(Task<TResult> task) {
		synchronized (lock) {
			if (pending == null) {
				return;
			}
			// A drain already in progress picks up listeners added meanwhile, so a second caller
			// just returns.
			if (running) {
				return;
			}
			running = true;
		}
		while (true) {
			CompletionListener<TResult> listener;
			synchronized (lock) {
				listener = pending.poll();
				if (listener == null) {
					running = false;
					break;
				}
			}
			// Called outside the lock so listeners may enqueue; for a queue A, B it runs A then B,
			// and the empty poll clears running.
			listener.onComplete(task);
		}
	}
}
