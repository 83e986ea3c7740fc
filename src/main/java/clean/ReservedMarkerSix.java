/*
 * An empty public class: it declares no fields or methods.
 */
package clean;

public class ReservedMarkerSix {}
