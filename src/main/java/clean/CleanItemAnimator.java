/*
 * Configures RecyclerView's default animator.
 */
package clean;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the rows of the chat-app clean screen: a cleaned row fades out and the rows below move
 * up; a row whose size changed is redrawn in place, without the cross-fade of a change animation.
 */
public class CleanItemAnimator extends DefaultItemAnimator {

    public CleanItemAnimator() {
        // Without change animations, an updated row is rebound in its own holder instead of being
        // cross-faded between two holders.
        setSupportsChangeAnimations(false);
        setRemoveDuration(300);
        setMoveDuration(300);
    }
}
