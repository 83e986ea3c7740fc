/*
 * Callback reporting whether an image load into a view succeeded or failed.
 */
package clean;

/**
 * Told how an image load into a view ended.
 */
public interface ThumbnailLoadCallback {
    void onLoaded();

    void onFailed();
}
