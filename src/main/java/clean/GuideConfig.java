/*
 * Holds two flags in one eagerly created singleton; nothing stores them, so both start false in
 * each new process.
 */
package clean;

/**
 * Whether the home screen's first and second guide were shown in this run of the app.
 */
public class GuideConfig {

    private static final GuideConfig INSTANCE = new GuideConfig();
    private boolean primaryGuideShown;
    private boolean secondaryGuideShown;

    public static GuideConfig getInstance() {
        return INSTANCE;
    }

    public void setPrimaryGuideShown(boolean shown) {
        primaryGuideShown = shown;
    }

    public void setSecondaryGuideShown(boolean shown) {
        secondaryGuideShown = shown;
    }
}
