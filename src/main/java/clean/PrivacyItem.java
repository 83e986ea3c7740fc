/*
 * Card model of type 24 with no fields of its own.
 */
package clean;

public class PrivacyItem extends BaseCleanItem {
    

    @Override
    public int getType() {
        return 24; // 隐私类型
    }
}
