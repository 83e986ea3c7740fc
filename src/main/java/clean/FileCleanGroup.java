/*
 * Card model of type 54 that groups the log, temp, thumbnail and empty-folder cards. Each card is
 * paired with a show flag that defaults to true.
 */
package clean;

public class FileCleanGroup extends BaseCleanItem {
    // 显示标志位
    public boolean showLog = true;
    
    // 日志文件
    public LogCleanItem logItem;
    
    // 临时文件
    public boolean showTemp = true;
    public TempCleanItem tempItem;
    
    // 缩略图
    public boolean showThumbnail = true;
    public ThumbnailCleanItem thumbnailItem;

    // 空文件夹
    public boolean showEmptyFolder = true;
    public EmptyFolderCleanItem emptyFolderItem;

    @Override
    public int getType() {
        return 54; // 文件清理组类型
    }
}
