/*
 * Callback invoked with no argument when a task is canceled.
 */
package clean;

public interface OnCanceledListener {
	void onCanceled();
}
