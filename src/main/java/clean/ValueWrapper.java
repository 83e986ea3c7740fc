package clean;

/**
 * Simple wrapper class holding an int.
 */
public class ValueWrapper {

    /**
     * Set only in the constructor and has no setter, so it never changes.
     */
    private int value;

    public ValueWrapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
