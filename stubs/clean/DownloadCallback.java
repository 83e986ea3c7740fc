/*
 * Stand-in for the antivirus engine's signature download callback (the engine is a third-party
 * library; see AvDbManager). onFailed: -1 nothing offered or the list can't be read, -2 the list
 * can't be stored.
 */
package clean;

public interface DownloadCallback {
    void onComplete();

    void onProgress(int progress);

    void onFailed(int errorCode);
}
