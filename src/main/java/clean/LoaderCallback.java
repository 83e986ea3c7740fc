package clean;

/**
 * The callback an ads loader keeps for its own request; like AdLoadListener it is a marker type,
 * and the loader calls none of its members.
 */
public interface LoaderCallback {
}
