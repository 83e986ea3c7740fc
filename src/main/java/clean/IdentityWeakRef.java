/*
 * Weak reference that serves as a hash-map key by the identity of its throwable.
 */
package clean;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class IdentityWeakRef extends WeakReference<Throwable> {
	private final int hash;

	public IdentityWeakRef(Throwable referent, ReferenceQueue<Throwable> queue) {
		super(referent, queue);
		if (referent == null)
			throw new NullPointerException("The referent cannot be null");
		// The hash is captured now, so it stays the same after the referent is cleared and a
		// queued reference can still be removed from the map.
		this.hash = System.identityHashCode(referent);
	}

	public final int hashCode() {
		return this.hash;
	}

	public final boolean equals(Object other) {
		if (other != null && other.getClass() == this.getClass()) {
			if (this == other) {
				return true;
			} else {
				IdentityWeakRef that = (IdentityWeakRef) other;
				// Referents are compared by identity and the queue is ignored, so a queueless
				// lookup key matches the queued stored key.
				return this.hash == that.hash && this.get() == that.get();
			}
		} else {
			return false;
		}
	}
}
