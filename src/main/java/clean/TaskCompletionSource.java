/*
 * Producer side of a task: each setter forwards to the single TaskImpl that getTask hands to
 * consumers, and the try variants return TaskImpl's boolean.
 */
package clean;

public class TaskCompletionSource<TResult> {
	private final TaskImpl<TResult> task = new TaskImpl<>();

	public void setResult(TResult result) {
		task.setResult(result);
	}

	public boolean trySetResult(TResult result) {
		return task.trySetResult(result);
	}

	public void setException(Exception ex) {
		task.setException(ex);
	}

	public boolean trySetException(Exception ex) {
		return task.trySetException(ex);
	}

	public Task<TResult> getTask() {
		return task;
	}
}
