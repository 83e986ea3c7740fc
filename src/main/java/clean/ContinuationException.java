/*
 * Unchecked wrapper a continuation can throw; the runners unwrap its cause whenever that cause is
 * an Exception.
 */
package clean;

public class ContinuationException extends RuntimeException {
	public ContinuationException(Throwable rootCause) {
		super(rootCause);
	}
}
