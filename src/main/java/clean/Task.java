/*
 * Abstract result of asynchronous work, which ends as a success, a failure or a cancellation.
 * Listeners are attached with an executor and run on it, whether added before or after the end.
 * continueWith and continueWithTask chain a further step and return a new task that carries that
 * step's outcome.
 */
package clean;

import java.util.concurrent.Executor;

/**
 * The outcome of work that completes later: a result, a failure or a cancellation. Listeners and
 * continuations added before or after completion run once it is complete, on their executor.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result of a successful task; a failed one throws ContinuationException with its cause. */
    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener);

    /** The returned task completes with what the continuation returns, or fails with what it throws. */
    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(
            Executor executor, Continuation<TResult, TContinuationResult> continuation);

    /** The returned task completes as the task the continuation returns does. */
    public abstract <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation);
}
