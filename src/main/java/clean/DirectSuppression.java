/*
 * Attaches the suppressed throwable directly through Throwable.addSuppressed, keeping no side
 * table.
 */
package clean;

final class DirectSuppression extends SuppressionStrategy {
	@Override
	public final void addSuppressed(Throwable throwable, Throwable suppressed) {
		throwable.addSuppressed(suppressed);
	}
}
