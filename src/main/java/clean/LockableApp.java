/*
 * The package name is fixed once constructed, while the label goes into the inherited name field.
 */
package clean;

/**
 * An installed app that can be locked; checked while it is locked.
 */
public class LockableApp extends CleanFile {

    private final String packageName;

    public LockableApp(String packageName, String label) {
        this.packageName = packageName;
        this.name = label;
    }

    public String getPackageName() {
        return packageName;
    }
}
