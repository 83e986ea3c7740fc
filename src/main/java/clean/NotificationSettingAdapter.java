/*
 * Binds each Integer type in the list to a settings row. The type picks a title string and a
 * current on state, read from preferences or, for any unmatched type, from the notification
 * permission. The adapter only renders the rows, so a row's switch changes only when that row is
 * bound again.
 */
package clean;

import com.miletix.filesgo.R;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.ui.views.SwitchButton;

import java.util.List;

/**
 * Rows of the notification settings: each type's title and the state of its stored switch, read
 * with the default its reminder reads it with. The row takes the taps, so the switch only shows
 * the state.
 */
public class NotificationSettingAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public NotificationSettingAdapter(List<Integer> types) {
        super(R.layout.item_notification_setting, types);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer type) {
        int title;
        boolean on;
        // Types 1, 3, 7, 9 and 10 each have their own preference key, all defaulting to true, so a
        // row reads as on until the user has switched it off.
        switch (type) {
            case 1:
                title = R.string.notify_setting_clipboard;
                on = SpHelper.getBoolean(mContext, "key_dialog_clipboard_clean", true);
                break;
            case 3:
                title = R.string.notify_setting_junk;
                on = SpHelper.getBoolean(mContext, "key_nc_out_junk_switch", true);
                break;
            case 7:
                title = R.string.notify_setting_boost;
                on = SpHelper.getBoolean(mContext, "key_nc_out_boost_switch", true);
                break;
            case 9:
                title = R.string.notify_setting_heat;
                on = SpHelper.getBoolean(mContext, "key_nc_over_heat_switch", true);
                break;
            case 10:
                title = R.string.notify_setting_battery;
                on = SpHelper.getBoolean(mContext, "key_nc_battery_switch", true);
                break;
            // Any other type shows the notification bar row, whose state is the system
            // notification permission rather than a stored preference.
            default:
                title = R.string.notify_setting_bar;
                on = NotificationPermissionUtil.isNotificationSwitchOn(mContext);
                break;
        }
        helper.setText(R.id.tv_setting_title, title);
        SwitchButton switchButton = (SwitchButton) helper.getView(R.id.switch_btn);
        // Keeps taps off the switch so it cannot flip by itself away from the value read above.
        switchButton.setClickable(false);
        switchButton.setChecked(on);
    }
}
