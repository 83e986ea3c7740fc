/*
 * Callback given the finished task, whether it succeeded, failed or was canceled.
 */
package clean;

public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
