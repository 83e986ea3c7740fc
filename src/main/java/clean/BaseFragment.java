/*
 * Combines two signals, the pager's user-visible hint and the fragment's own resume and pause,
 * into page visible, invisible, resume and pause callbacks, and runs lazyLoad at most once per
 * instance. The view must exist before any of these fire: a hint that arrives earlier is only
 * stored, and onViewCreated or onResume act on it later.
 */
package clean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A tab page: tells its subclass when it becomes visible or hidden in its pager, and loads its
 * data the first time it is seen.
 */
public class BaseFragment extends Fragment {

    /**
     * Set by loadOnce and never cleared, so lazyLoad runs only once per fragment instance.
     */
    private boolean loaded;
    /**
     * The visibility last reported to the subclass, so the same state is never reported twice in a
     * row.
     */
    private boolean pageVisible;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses build their view in createView. The default returns null, which gives a
        // fragment with no view; setUserVisibleHint then never reports anything.
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a page that is shown at once: its hint came before the view existed, so that
        // earlier setUserVisibleHint call returned without loading.
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, the hint is left for onViewCreated and onResume to act on; a
        // repeat of the same value is dropped.
        if (getView() == null || pageVisible == isVisibleToUser) {
            return;
        }
        pageVisible = isVisibleToUser;
        // For example, a neighbouring page created off-screen with hint false loads nothing. When
        // the user swipes to it, hint true loads it and reports it visible, then reports resume if
        // the fragment is already resumed.
        if (isVisibleToUser) {
            loadOnce();
            onPageVisible();
            if (isResumed()) {
                onPageResume();
            }
        } else {
            onPageInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // On the first resume of a visible page, this reports it visible if setUserVisibleHint
            // did not.
            if (!pageVisible) {
                pageVisible = true;
                onPageVisible();
            }
            onPageResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden pages get no pause, matching onResume, which reports resume only for the visible
        // page.
        if (getUserVisibleHint()) {
            onPagePause();
        }
    }

    private void loadOnce() {
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    /** Loads the page's data, the first time the page is seen. */
    public void lazyLoad() {
    }

    protected void onPageVisible() {
    }

    protected void onPageInvisible() {
    }

    protected void onPageResume() {
    }

    protected void onPagePause() {
    }
}
