/*
 * Weak, identity-keyed table from a throwable to its list of suppressed throwables, so an entry
 * goes away once its throwable is collected.
 */
package clean;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

final class SuppressedExceptionCache {
	private final ConcurrentHashMap<IdentityWeakRef, List<Throwable>> map = new ConcurrentHashMap<>(16, 0.75F, 10);
	private final ReferenceQueue<Throwable> queue = new ReferenceQueue<>();

	public final List<Throwable> getSuppressedList(Throwable exception, boolean create) {
		// Remove entries whose exceptions have been garbage collected
		for (Reference<? extends Throwable> ref = this.queue.poll(); ref != null; ref = this.queue.poll()) {
			this.map.remove(ref);
		}

		// The lookup key has no queue, so it is never enqueued; equals ignores the queue, so it
		// still finds the stored key.
		IdentityWeakRef key = new IdentityWeakRef(exception, null);
		List<Throwable> list = map.get(key);
		if (list != null)
			return list;

		Vector<Throwable> newList = new Vector<>(2);
		// putIfAbsent lets racing callers share one list, with the loser receiving the winner's;
		// Vector keeps concurrent adds synchronized.
		list = map.putIfAbsent(new IdentityWeakRef(exception, this.queue), newList);

		if (list == null) {
			list = newList;
		}

		return list;
	}
}
