/*
 * Contract for one chain step: act on a source code or forward.
 */
package clean;

import android.app.Activity;

public interface ActionHandler {
    void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler);
}
