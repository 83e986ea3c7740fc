/*
 * Card model of type 13, the type that the reset handler responds to.
 */
package clean;

public class SoftwareResetItem extends BaseCleanItem {

    @Override
    public int getType() {
        return 13; // 软件重置类型
    }
}
