/*
 * Keeps a task's state under one lock and completes it exactly once, through setResult,
 * setException, setCanceled or the try forms. Listener wrappers and continuations go into a
 * TaskQueue. Completion drains that queue with this task, and a listener added after completion
 * drains it at once. The continuation methods create a fresh TaskImpl and hand it to the
 * continuation's listener.
 */
package clean;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The Task that a TaskCompletionSource completes. It completes once; the listeners queued until
 * then, and any added later, are handed the task through its TaskQueue.
 */
final class TaskImpl<TResult> extends Task<TResult> {

    private final Object lock = new Object();

    private final TaskQueue<TResult> listeners = new TaskQueue<>();

    /**
     * Set once, together with result, exception or canceled, inside lock; every state read takes
     * the lock as well.
     */
    private boolean complete;

    private boolean canceled;

    private TResult result;

    private Exception exception;

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            // Checked in order: not complete, then canceled, then failed; a failure is rethrown
            // wrapped in ContinuationException.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled");
            }
            if (exception != null) {
                throw new ContinuationException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return listen(new CompleteListenerWrapper<>(executor, listener));
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        return listen(new SuccessListenerWrapper<>(executor, listener));
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return listen(new FailureListenerWrapper<>(executor, listener));
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return listen(new CancelListenerWrapper<>(executor, listener));
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        TaskImpl<TContinuationResult> next = new TaskImpl<>();
        listen(new ContinueWithListener<>(executor, continuation, next));
        return next;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation) {
        TaskImpl<TContinuationResult> next = new TaskImpl<>();
        listen(new ContinueWithTaskListener<>(executor, continuation, next));
        return next;
    }

    private Task<TResult> listen(CompletionListener<TResult> listener) {
        // Enqueued before the check. If completion comes after the check, the completer's drain
        // finds this listener; if it came before, the drain below does. Either way the listener is
        // not left behind.
        listeners.enqueue(listener);
        synchronized (lock) {
            if (!complete) {
                return this;
            }
        }
        // Drained after the lock is released, so listeners are handed out without the task's lock
        // held.
        listeners.drain(this);
        return this;
    }

    public void setResult(TResult value) {
        // The strict forms throw IllegalStateException on an already completed task; the try forms
        // return false instead.
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            // A null value is a valid result, and isSuccessful is then true with getResult
            // returning null.
            result = value;
        }
        listeners.drain(this);
        return true;
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            exception = e;
        }
        listeners.drain(this);
        return true;
    }

    public void setCanceled() {
        // There is no try form for canceling: canceling a task that already completed in any way
        // throws.
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            canceled = true;
        }
        listeners.drain(this);
    }
}
