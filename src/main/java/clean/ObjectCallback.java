/*
 * Single-method callback that delivers one result of any type as Object.
 */
package clean;

public interface ObjectCallback {
    void onResult(Object result);
}
