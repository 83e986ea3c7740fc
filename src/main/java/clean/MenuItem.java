/*
 * An immutable value object: all three fields are fixed by the constructor and read directly.
 */
package clean;

/**
 * An entry of a ForgotPasswordMenu: its title, an optional icon (0: none) and an id.
 */
public class MenuItem {

    public final int titleResId;
    public final int iconResId;
    public final int id;

    public MenuItem(int titleResId, int iconResId, int id) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.id = id;
    }
}
