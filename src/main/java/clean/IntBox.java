package clean;

/**
 * Simple mutable int holder.
 */
public class IntBox {
    /**
     * The field is public and non-final, so holders can change it in place.
     */
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
