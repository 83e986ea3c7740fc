/*
 * Declares an empty class with no fields or methods.
 */
package clean;

public class ScenePlaceholder {
}
