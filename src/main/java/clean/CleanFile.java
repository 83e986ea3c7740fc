/*
 * A plain tick-box entry; isChecked reads the public checked field, which is false until set.
 */
package clean;

/**
 * An entry of a scan result that the user can tick, such as an app to lock (LockableApp).
 */
public class CleanFile {

    public String name;
    public boolean checked;

    public boolean isChecked() {
        return checked;
    }
}
