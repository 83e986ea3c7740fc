/*
 * Queues a file download with the system download manager and cancels it by the id that enqueue
 * returned.
 */
package clean;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Downloads through the system's download manager, which shows the progress in a notification.
 */
public class Downloader {

    /** Queues the download of url; returns its id. */
    public static long download(Context context, String url) {
        // Each call gets the service again, so no state is kept between download and cancel apart
        // from the id the caller holds.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(Uri.parse(url).getLastPathSegment());
        return manager.enqueue(request);
    }

    public static void cancel(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Removing the id cancels the download if it is still running and deletes the file it
        // produced.
        manager.remove(id);
    }
}
