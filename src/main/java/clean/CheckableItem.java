package clean;

/**
 * 选中状态: 101 不选中, 102 全部选中, 103 半选中
 */
public interface CheckableItem {
    public int getCheckState();

    /**
     * Returns the state it was given.
     */
    public int setCheckState(int state);

    /**
     * Icon shown for the unchecked state.
     */
    public int getCheckIcon();
}
