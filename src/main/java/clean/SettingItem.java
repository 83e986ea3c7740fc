/*
 * A tappable settings row whose numeric code picks its title string and is what its click listener
 * receives.
 */
package clean;

import com.miletix.filesgo.R;

/**
 * A settings row that opens something when tapped. type is the row's code (100 about, 101
 * antivirus settings, 102 notification settings, 103 privacy policy, 104 user agreement, 105 and
 * 106 the floating reminder settings); the code picks the title and the listener's action.
 */
public class SettingItem implements CleanItem {
    public static final int VIEW_TYPE = 1;

    public final int type;
    public final SettingItemHolder.SettingItemClickListener listener;

    public SettingItem(int type, SettingItemHolder.SettingItemClickListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * Codes 105, 106 and any unknown code all fall to the default title.
     */
    public int getTitleRes() {
        switch (type) {
            case 100:
                return R.string.setting_about;
            case 101:
                return R.string.setting_antivirus;
            case 102:
                return R.string.notification_setting;
            case 103:
                return R.string.setting_privacy_policy;
            case 104:
                return R.string.setting_user_agreement;
            default:
                return R.string.float_permission_setting;
        }
    }

    /**
     * Every setting row reports the same VIEW_TYPE whatever its code, so the code changes only the
     * title and the listener's handling, not the row kind.
     */
    @Override
    public int getType() {
        return VIEW_TYPE;
    }
}
