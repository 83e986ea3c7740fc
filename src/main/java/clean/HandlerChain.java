package clean;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches to handlers in insertion order. A request that no handler accepts is dropped
 * silently.
 */
public class HandlerChain implements ActionHandler {
    private int index;
    private List<ActionHandler> handlers = new ArrayList<ActionHandler>();
    public HandlerChain addHandler(ActionHandler handler) {
        handlers.add(handler);
        return this;
    }

    /**
     * Must be called before each new request, because handle only moves index forward and never
     * rewinds it.
     */
    public void reset() {
        index = 0;
    }

    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        // Each handler gets the chain itself so it can pass the request on to the next one
        if (index < handlers.size()) {
            ActionHandler actionHandler = handlers.get(index++);
            actionHandler.handle(activity, cleanItem, source,this);
        }
    }
}
