/*
 * Empty marker interface; it declares no methods to implement.
 */
package clean;

public interface DispatchMarker {
}
