/*
 * Callback given the result of a task that completed successfully.
 */
package clean;

public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}
