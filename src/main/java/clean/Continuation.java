/*
 * Maps a finished task to a new value; it may throw, and the runners record what it throws.
 */
package clean;

public interface Continuation<TResult, TContinuationResult> {
	TContinuationResult continueWith(Task<TResult> then) throws Exception;
}
