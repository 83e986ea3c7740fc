/*
 * Passes only the position, so the listener must map it back to its entry.
 */
package clean;

/**
 * Hears which entry of a ForgotPasswordMenu was tapped, by its position.
 */
public interface MenuItemListener {
    void onItemClick(int position);
}
