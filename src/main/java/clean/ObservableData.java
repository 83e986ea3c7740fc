/*
 * Keeps a plain list of observers. observe adds to it, and a lifecycle hook removes the observer
 * on destroy. setValue pushes each value straight to a snapshot of that list. No value is stored,
 * so nothing is replayed to a new observer.
 */
package clean;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A value screens share: each value set is handed to every observer at once, on the main thread,
 * also while its screen is in the background. An observer is dropped when its owner is destroyed;
 * it hears only values set after it started observing.
 */
public class ObservableData<T> {

    private final List<Observer<? super T>> observers = new ArrayList<>();

    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // An owner that is already destroyed will never send ON_DESTROY again, so adding its
        // observer would leave it in the list for good.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        observers.add(observer);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observers.remove(observer);
                }
            }
        });
    }

    /** On the main thread. */
    public void setValue(T value) {
        // Iterates over a copy, so an observer that adds an observer, or causes one to be removed,
        // during onChanged does not change the list in the middle of the loop.
        for (Observer<? super T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }
}
