/*
 * Callback given the exception that a failed task ended with.
 */
package clean;

public interface OnFailureListener {
	void onFailure(Exception exception);
}
