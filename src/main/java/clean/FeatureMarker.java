/*
 * Empty marker interface; it defines a type and no methods.
 */
package clean;

public interface FeatureMarker {
}
