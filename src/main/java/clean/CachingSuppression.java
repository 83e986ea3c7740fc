/*
 * Records a suppressed throwable against its root cause in an identity-keyed side table rather
 * than on the throwable itself, after rejecting self-suppression and a null suppressed value.
 */
package clean;

import java.util.List;

final class CachingSuppression extends SuppressionStrategy {
	private final SuppressedExceptionCache cache = new SuppressedExceptionCache();

	@Override
	public final void addSuppressed(Throwable rootCause, Throwable suppressed) {
		// Checked before null, so passing null for both arguments throws IllegalArgumentException.
		if (suppressed == rootCause) {
			throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
		}
		if (suppressed == null) {
			throw new NullPointerException("The suppressed exception cannot be null.");
		}
		List<Throwable> suppressedList = cache.getSuppressedList(rootCause, true);
		suppressedList.add(suppressed);
	}
}
