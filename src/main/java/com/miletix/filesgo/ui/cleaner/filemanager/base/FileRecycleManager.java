/*
 * Acts as a process-wide singleton that holds scan results for cleaner screens and copies files
 * into app-private recycle folders. Rubbish groups are indexed by categoryKey under a session id
 * that releaseSession must match. Similar-image groups are parked by setSimilarGroups for the
 * similar-image screen to read. recycleSimilarImages and recycleFiles each get a directory from
 * getRecycleDirectory, copy every file through moveToRecycle, store the resulting ImageRecycle
 * records in ImageRecycleRepository in one batch, and post a RecycleChangedEvent.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.base;

import android.content.Context;
import android.text.TextUtils;

import clean.CleanManager;
import clean.FileInfo;
import clean.ImageGroup;
import clean.RecycleChangedEvent;

import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.PathUtils;
import com.miletix.filesgo.R;
import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.db.image.ImageRecycleRepository;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FileRecycleManager {

    /**
     * Session that last set the rubbish items; releaseSession clears only for this same object.
     */
    private UUID sessionId;

    /**
     * Keyed by categoryKey; concurrent so it can be read from threads other than the one filling
     * it.
     */
    private Map<String, ListGroupItemForRubbish> rubbishItems;

    /**
     * Groups handed from the scan to the similar-image list; held by reference, so the list
     * screen's reordering shows here too.
     */
    private List<ImageGroup> pendingGroups;

    private FileRecycleManager() {
    }

    public static FileRecycleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ListGroupItemForRubbish getRubbishItem(String key) {
        // Returns null when nothing is stored or the key is null.
        if (rubbishItems == null || key == null) {
            return null;
        }
        return rubbishItems.get(key);
    }

    public void setRubbishItems(List<ListGroupItemForRubbish> items, UUID sessionId) {
        // The session id changes even for an empty list, and in that case the earlier map is kept.
        this.sessionId = sessionId;
        if (items == null || items.isEmpty()) {
            return;
        }
        if (rubbishItems == null) {
            rubbishItems = new ConcurrentHashMap<>();
        } else {
            rubbishItems.clear();
        }
        for (ListGroupItemForRubbish item : items) {
            // Items with an empty key are skipped; a later item with the same key replaces an
            // earlier one.
            if (item != null && !TextUtils.isEmpty(item.categoryKey)) {
                rubbishItems.put(item.categoryKey, item);
            }
        }
    }

    public void setSimilarGroups(List<ImageGroup> groups) {
        pendingGroups = groups;
    }

    public List<ImageGroup> getSimilarGroups() {
        return pendingGroups;
    }

    public void releaseSession(UUID sessionId) {
        // Compares by reference, so an equal but different UUID object does not release the items.
        if (this.sessionId == sessionId && rubbishItems != null) {
            rubbishItems.clear();
            rubbishItems = null;
        }
    }

    public void removeSelectedItems(CleanManager.ScanResult result, List<ListGroupItemForRubbish> fileUDisks, Set<String> selectedPaths) {
        // Removes every child whose path is selected from its group and from the scan result, and
        // lowers both totals. For example, children of 10, 20 and 30 bytes with the 10 and 30
        // paths selected leave one child, and each total drops by 40.
        if (fileUDisks == null || selectedPaths == null || selectedPaths.size() <= 0) {
            return;
        }
        for (ListGroupItemForRubbish groupItem : fileUDisks) {
            List<FileListItem> children = groupItem.getChildren();
            if (children != null && children.size() > 0) {
                List<FileListItem> needRemoveItems = new ArrayList<>();
                long itemsSum = 0;
                for (FileListItem child : children) {
                    if (selectedPaths.contains(child.path)) {
                        needRemoveItems.add(child);
                        itemsSum += child.size;
                    }
                }
                if (needRemoveItems.size() > 0) {
                    children.removeAll(needRemoveItems);
                    groupItem.totalSize -= itemsSum;
                    if (result != null && result.items != null) {
                        result.items.removeAll(needRemoveItems);
                        result.totalSize -= itemsSum;
                    }
                }
            }
        }
    }

    private String getRecycleDirectory(Context context, int sourceType) {
        // Returns an empty string when external storage is unavailable, which both callers treat
        // as failure.
        String recycleDirectory = "";
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir != null) {
            recycleDirectory = filesDir.getAbsolutePath() + "/file_recycle/";

            //图片隔离保存
            if (sourceType == 1) {
                recycleDirectory = filesDir.getAbsolutePath() + "/image_recycle/";
            } else if (sourceType == 4) {
                //视频隔离保存
                recycleDirectory = filesDir.getAbsolutePath() + "/video_recycle/";
            }

            File file = new File(recycleDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }

            // A .nomedia file stops the media scanner from indexing the copies; a failure to
            // create it is ignored.
            File nomedia = new File(file, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (Exception ignored) {
                }
            }
        }
        return recycleDirectory;
    }

    private ImageRecycle moveToRecycle(String recycleDirectory, String path, int sourceType) throws IOException {
        // The stored name is a fixed prefix plus a UUID without dashes and carries no extension;
        // the extension is kept only in the record.
        String uuId = UUID.randomUUID().toString();
        String tabKey = PathUtils.getTabKey(path);

        uuId = uuId.replace("-", "");
        String oldFileName = FileUtils.getFileName(path);
        String fileSuffix = "";
        try {
            if (!TextUtils.isEmpty(oldFileName)) {
                // The suffix is the text after the last dot, so "a.b.jpg" gives ".jpg", while a
                // name without a dot, such as "photo", gives ".photo".
                String[] split = oldFileName.split("\\.");
                fileSuffix = "." + split[split.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String newFileName = "FileMagic" + "_" + uuId;
        String newPath = recycleDirectory + newFileName;
        File oldFile = new File(path);
        File newFile = new File(newPath);
        // The file is copied, not moved, and the original stays where it is. A missing source
        // gives null, and callers skip it.
        if (oldFile.exists()) {
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            FileUtils.copyFile(oldFile, newFile);

            ImageRecycle imageRecycle = new ImageRecycle();
            imageRecycle.uuId = uuId;
            imageRecycle.oldFileName = oldFileName;
            imageRecycle.newFileName = newFileName;
            imageRecycle.fileSuffix = fileSuffix;
            imageRecycle.oldPath = path;
            imageRecycle.newPath = newPath;
            imageRecycle.fileSize = oldFile.length();
            imageRecycle.createTime = System.currentTimeMillis();
            imageRecycle.tabKey = tabKey;
            imageRecycle.sourceType = sourceType;
            return imageRecycle;
        }


        return null;
    }

    public boolean recycleSimilarImages(Context context, int source, List<FileInfo> children) {
        // source only picks the directory; each record is stored with source type 21.
        String recycleDirectory = getRecycleDirectory(context, source);
        if (TextUtils.isEmpty(recycleDirectory)) {
            return false;
        }
        try {
            List<ImageRecycle> imageRecycles = new ArrayList<>();
            for (FileInfo child : children) {
                ImageRecycle imageRecycle = moveToRecycle(recycleDirectory, child.path, 21);
                if (imageRecycle == null) {
                    continue;
                }
                imageRecycles.add(imageRecycle);
            }
            if (imageRecycles.size() > 0) {
                ImageRecycleRepository imageRecycleRepository = ImageRecycleRepository.getInstance();
                ImageRecycle[] array = imageRecycles.toArray(new ImageRecycle[imageRecycles.size()]);
                imageRecycleRepository.insertList(array);
                EventBus.getDefault().post(new RecycleChangedEvent());
            }
            // Returns true even if no file was copied. Any exception returns false, and the
            // records gathered so far are not inserted.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean recycleFiles(Context context, int source, List<FileListItem> children) {
        String recycleDirectory = getRecycleDirectory(context, source);
        if (TextUtils.isEmpty(recycleDirectory)) {
            return false;
        }
        try {
            List<ImageRecycle> imageRecycles = new ArrayList<>();
            String labelYk = context.getString(R.string.rubbish_clean_youku_video);
            for (FileListItem child : children) {
                // Children whose tabKey equals this localized label are left out of recycling.
                if (labelYk.equals(child.tabKey)) {
                    continue;
                }
                // Unlike the similar-image path, each record keeps its child's own source type.
                ImageRecycle imageRecycle = moveToRecycle(recycleDirectory, child.path, child.sourceType);
                if (imageRecycle == null) {
                    continue;
                }
                imageRecycles.add(imageRecycle);
            }
            if (imageRecycles.size() > 0) {
                ImageRecycleRepository imageRecycleRepository = ImageRecycleRepository.getInstance();
                ImageRecycle[] array = imageRecycles.toArray(new ImageRecycle[imageRecycles.size()]);
                imageRecycleRepository.insertList(array);
                EventBus.getDefault().post(new RecycleChangedEvent());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a list item from a FileInfo; the display name and tab key are derived from the path.
     */
    public FileListItem toListItem(FileInfo fileInfo) {
        FileListItem entity = new FileListItem();
        entity.modifyTime = fileInfo.modifyTime;
        entity.size = fileInfo.size;
        entity.displayName = FileUtils.getFileName(fileInfo.path);
        entity.path = fileInfo.path;
        entity.tabKey = PathUtils.getTabKey(fileInfo.path);
        return entity;
    }

    /**
     * The holder class creates the instance on first use, and the JVM's class initialization makes
     * that creation happen only once across threads.
     */
    private static class InstanceHolder {
        private static final FileRecycleManager INSTANCE = new FileRecycleManager();
    }
}
