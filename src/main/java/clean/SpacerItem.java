/*
 * Card model of type 56 that only takes up space in the list.
 */
package clean;

public class SpacerItem extends BaseCleanItem {

    @Override
    public int getType() {
        return 56; // 间距类型
    }
}
