/*
 * Callback through which an adapter reports the total size and count of the selected files.
 */
package clean;

/**
 * Told by a file category adapter whenever the selected files change.
 */
public interface SelectionListener {

    void onSelectionChanged(long selectedSize, int selectedCount);
}
