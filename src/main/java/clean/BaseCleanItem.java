package clean;

public class BaseCleanItem implements CleanItem {
    /**
     * The file card holders store the last shown totalSize here, not a time.
     */
    public long timestamp = 0;
    public BaseViewHolder.ItemClickListener primaryInfo; // 主要点击监听
    public BaseViewHolder.ItemOperationListener secondaryInfo; //  次要操作监听
    
    public int flags = 0;
    /** True while the scan that fills this card runs. */
    public boolean scanning;

    @Override
    public int getType() {
        return -1; // 默认类型
    }
}
