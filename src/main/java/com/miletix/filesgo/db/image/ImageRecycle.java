/*
 * Room entity for the image_recycle table, one row per file, keyed by a non-null uuId string. A
 * row keeps a file's old name and path alongside its new name and path, plus size, creation time,
 * a tab key, a source type and a suffix. toListItemForRubbish turns a row into a FileListItem for
 * display using the new name and path. As a result, listed entries point at the file's current
 * location rather than its old one.
 */
package com.miletix.filesgo.db.image;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.scanengine.clean.files.ui.listitem.FileListItem;

@Entity(tableName = "image_recycle")
public class ImageRecycle{
    /**
     * Room needs a non-null primary key, so every row must be given a uuId before it is inserted.
     */
    @PrimaryKey
    @NonNull
    public String uuId;
    public String oldFileName;//旧名称
    public String newFileName;//新名称
    public String oldPath;
    public String newPath;
    public long fileSize;//文件大小
    public long createTime;
    public String tabKey;
    public int sourceType;
    public String fileSuffix;//文件类型
    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public void setNewFileName(String newFileName) {
        this.newFileName = newFileName;
    }

    public String getOldPath() {
        return oldPath;
    }

    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns an empty string in place of null, so callers can compare or concatenate the suffix
     * without a check. The field itself may still be null, and toString prints it raw.
     */
    public String getFileSuffix() {
        return fileSuffix == null ? "" : fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    @Override
    public String toString() {
        return "ImageRecycle{" +
                "uuId='" + uuId + '\'' +
                ", oldFileName='" + oldFileName + '\'' +
                ", newFileName='" + newFileName + '\'' +
                ", oldPath='" + oldPath + '\'' +
                ", newPath='" + newPath + '\'' +
                ", fileSize=" + fileSize +
                ", createTime=" + createTime +
                ", tabKey='" + tabKey + '\'' +
                ", sourceType=" + sourceType +
                ", fileSuffix=" + fileSuffix +
                '}';
    }

    /**
     * Builds a list item whose uuId matches this row's key. Its displayName and path come from the
     * new name and path, and its modifyTime reuses createTime.
     */
    public FileListItem toListItemForRubbish() {
        FileListItem result = new FileListItem();
        result.uuId = uuId;
        result.displayName = newFileName;
        result.path = newPath;
        result.size = fileSize;
        result.modifyTime = createTime;
        // Every converted item starts with this same fixed check state.
        result.checkState = 102;
        // A sourceType of 0, which is the int field's default when it was never set, falls back to
        // 21. Any other value is copied as is.
        if (sourceType != 0){
            result.sourceType = sourceType;
        }else {
            // default source type when none was recorded
            result.sourceType = 21;
        }

        return result;
    }
}
