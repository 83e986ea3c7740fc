/*
 * Collects per-category junk sizes into one JunkSizeStats object, held by a process-wide
 * singleton. Results arrive either as an item list through analyzeItems, or one category at a time
 * through setCategoryInfo and setInfoByType. calculateSizeAsync then reads the system cache size
 * off the main thread. Back on the UI thread it derives the leftover "other" size and passes the
 * stats to a listener. Total, used and system sizes come from the scanner's saved stats.
 */
package clean;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import java.util.List;
import java.util.concurrent.Callable;

public class JunkSizeCalculator {

    /**
     * Called on the UI thread once otherSize has been computed.
     */
    public interface SizeCalculatedListener{
        void onCalculated(JunkScanner.JunkSizeStats stats);
    }

    private List<CleanItem> items;

    private JunkScanner scanner;
    private JunkScanner.JunkSizeStats stats;

    private JunkSizeCalculator(){

    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialisation makes it happen once.
     */
    private static class ManagerHolder{
        private static JunkSizeCalculator instance = new JunkSizeCalculator();
    }

    public static JunkSizeCalculator getInstance(){
        return ManagerHolder.instance;
    }

    /**
     * Adds all eight category sizes. After calculateSizeAsync, otherSize is usedSize minus the
     * other seven, so this sum equals usedSize unless a field changed in between. A null argument
     * yields 0.
     */
    public static long sumTotalSize(JunkScanner.JunkSizeStats stats){
        if(stats == null){
            return 0;
        }
        return stats.systemCacheSize + stats.mediaSize + stats.cacheSize + stats.otherSize + stats.obsoleteSize
                + stats.systemSize + stats.apkSize + stats.bigFileSize;
    }

    public void analyzeItems(Context context, List<CleanItem> items){
        this.items = items;

        // Both fields are made non-null before the early return, so later direct uses of stats
        // find an object.
        stats = getStats();
        scanner = getScanner();

        // A null or empty list returns here and skips loadCachedSizes.
        if(items == null || items.isEmpty()){
            return;
        }
        for(CleanItem item : items){
            BaseCleanItem fileItem = asFileItem(item);

            if(fileItem == null){
                continue;
            }

            // Each case casts, so the type code must match the item's class. A later item with the
            // same code overwrites the earlier size and info, and unlisted codes leave stats
            // unchanged.
            switch (fileItem.getType()){
                case 14:
                    stats.apkSize = ((ApkItem)fileItem).cleanInfo.totalSize;
                    stats.apkInfo = ((ApkItem)fileItem).cleanInfo;
                    break;
                case 18:
                    stats.cacheSize = ((CacheCleanItem)fileItem).cleanInfo.totalSize;
                    stats.cacheInfo = ((CacheCleanItem)fileItem).cleanInfo;
                    break;
                case 16:
                    stats.mediaSize = ((MediaCleanItem)fileItem).cleanInfo.totalSize;
                    stats.mediaInfo = ((MediaCleanItem)fileItem).cleanInfo;
                    break;
                case 15:
                    stats.bigFileSize = ((BigFileCleanItem)fileItem).cleanInfo.totalSize;
                    stats.bigFileInfo = ((BigFileCleanItem)fileItem).cleanInfo;
                    break;
                case 17:
                    stats.obsoleteSize = ((ObsoleteCleanItem)fileItem).cleanInfo.totalSize;
                    stats.obsoleteInfo = ((ObsoleteCleanItem)fileItem).cleanInfo;
                    break;
            }
        }

        loadCachedSizes(context);
    }


    /**
     * Always fills the apk category, and needs a non-null result.
     */
    public void setCategoryInfo(CleanManager.ScanResult result){
        getStats().apkSize = result.totalSize;
        getStats().apkInfo = result;
    }

    /**
     * These codes are not the item type codes used in analyzeItems. A null result or an unlisted
     * type changes nothing.
     */
    public void setInfoByType(int type, CleanManager.ScanResult result)
    {
        if (null != result) {
            switch(type) {
                case 1:
                    getStats().obsoleteSize = result.totalSize;
                    getStats().obsoleteInfo = result;
                    break;
                case 4:
                    getStats().bigFileSize = result.totalSize;
                    getStats().bigFileInfo = result;
                    break;
                case 5:
                    getStats().cacheSize = result.totalSize;
                    getStats().cacheInfo = result;
                    break;
                case 8:
                    getStats().mediaSize = result.totalSize;
                    getStats().mediaInfo = result;
            }
        }

    }

    public void calculateSizeAsync(final Context context, final SizeCalculatedListener listener){
        Task.callInBackground(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Runs on a background thread, so reading the saved stats and scanning the system
                // cache stay off the UI thread.
                loadCachedSizes(context);
                long totalSystemJunkSize = getScanner().getSystemCacheSize(context);
                return totalSystemJunkSize;
            }
        }).onSuccess(new Continuation<Long, Object>() {
            @Override
            public Object then(Task<Long> task) throws Exception {
                if(task == null) return null;
                long systemCacheSize = task.getResult();
                // This must be set before the subtraction below, which reads it. Example: used
                // 1000, system 300, cache 100, systemCache 50 and all others 0 gives other 550.
                getStats().systemCacheSize = systemCacheSize;
                // the part of the used space that no category accounts for
                stats.otherSize = stats.usedSize - stats.systemSize - stats.cacheSize - stats.bigFileSize
                        - stats.mediaSize - stats.obsoleteSize - stats.apkSize - stats.systemCacheSize;

                if(listener != null){
                    listener.onCalculated(getStats());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Copies only total, used and system size from the saved stats; every other field of
     * this.stats keeps its value. this.stats is created if it is still null.
     */
    private void loadCachedSizes(Context context){
        JunkScanner.JunkSizeStats stats = getScanner().loadSizeStats(context);
        getStats().totalSize = stats.totalSize;
        getStats().usedSize = stats.usedSize;
        getStats().systemSize = stats.systemSize;
    }

    private BaseCleanItem asFileItem(CleanItem item){
        if(item instanceof BaseCleanItem){
            return (BaseCleanItem) item;
        }else{
            return null;
        }
    }

    /**
     * Synchronized lazy creation, so the background task and the UI thread share one stats object.
     */
    public synchronized JunkScanner.JunkSizeStats getStats() {
        if (stats == null) {
            stats = new JunkScanner.JunkSizeStats();
        }
        return stats;
    }

    private synchronized JunkScanner getScanner() {
        if (scanner == null) {
            scanner = new JunkScanner();
        }
        return scanner;
    }
}
