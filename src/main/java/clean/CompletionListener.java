/*
 * Internal callback each listener wrapper implements to learn that a task finished.
 */
package clean;

interface CompletionListener<TResult> {

	void onComplete(Task<TResult> task);
}
