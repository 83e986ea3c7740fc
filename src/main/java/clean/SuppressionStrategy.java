package clean;

/**
 * Attaches suppressed to thrown. Subclasses differ in where the suppressed exception is kept.
 */
abstract class SuppressionStrategy {
	private static final Throwable[] EMPTY_THROWABLES = new Throwable[0];

	public abstract void addSuppressed(Throwable thrown, Throwable suppressed);
}
