/*
 * Card model of type 55 that groups the app lock card and the privacy card.
 */
package clean;

public class SecurityGroup extends BaseCleanItem {
    public AppLockItem appLockItem;
    public PrivacyItem privacyItem;
    
    @Override
    public int getType() {
        return 55; // 安全组类型
    }
}
