/*
 * Immutable event with one int code that subscribers read directly.
 */
package clean;

/**
 * Posted on the EventBus when a feature changes what the status notification shows; state is the
 * feature's code, -1 for the temperature.
 */
public class HeatStateEvent {
    public final int state;

    public HeatStateEvent(int state) {
        this.state = state;
    }
}
