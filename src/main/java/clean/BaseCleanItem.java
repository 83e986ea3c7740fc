package clean;

public class BaseCleanItem implements CleanItem {
    /**
     * The file card holders store the last shown totalSize here, not a time.
     */
    public long timestamp = 0;
    public BaseViewHolder.ItemClickListener primaryInfo; // 主要点击监听
    public BaseViewHolder.ItemOperationListener secondaryInfo; //  次要操作监听
    
    public int flags = 0;

    @Override
    public int getType() {
        return -1; // 默认类型
    }
}
