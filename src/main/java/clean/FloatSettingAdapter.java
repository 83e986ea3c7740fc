/*
 * Binds each integer type in the list to a prompt title and that prompt's on/off state, read from
 * SceneDialogs each time the row is bound. A refresh after a change therefore shows the new state.
 * The switch is only a display, so taps reach the row rather than the switch.
 */
package clean;

import com.miletix.filesgo.R;
import com.notification.scene.SceneDialogs;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.ui.views.SwitchButton;

import java.util.List;

/**
 * Rows of the smart reminder settings: each floating prompt's title and whether it is on, as the
 * prompt itself decides it (stored choice, else remote config). The row takes the taps.
 */
public class FloatSettingAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Every row uses the same layout, and the given list is the adapter's data.
     */
    public FloatSettingAdapter(List<Integer> types) {
        super(R.layout.item_float_setting, types);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer type) {
        int title;
        boolean on;
        // Codes 0 to 5 pick one prompt each, and any other value, 6 or beyond, falls to the
        // power-connection prompt. A null type throws NullPointerException here when it is
        // unboxed.
        switch (type) {
            case 0:
                title = R.string.float_setting_junk;
                on = SceneDialogs.isRubbishEnabled(mContext);
                break;
            case 1:
                title = R.string.float_setting_boost;
                on = SceneDialogs.isRamBoosterEnabled(mContext);
                break;
            case 2:
                title = R.string.float_setting_virus;
                on = SceneDialogs.isAntiEnabled(mContext);
                break;
            case 3:
                title = R.string.float_setting_uninstall;
                on = SceneDialogs.isUninstallPopEnabled(mContext);
                break;
            case 4:
                title = R.string.float_setting_cpu;
                on = SceneDialogs.isCpuEnabled(mContext);
                break;
            case 5:
                title = R.string.float_setting_battery;
                on = SceneDialogs.isSavePowerEnabled(mContext);
                break;
            default:
                title = R.string.float_setting_power;
                on = SceneDialogs.isPowerConnPopEnabled(mContext);
                break;
        }
        helper.setText(R.id.tv_setting_title, title);
        SwitchButton switchButton = (SwitchButton) helper.getView(R.id.switch_chose);
        // Not clickable, so a tap cannot toggle the switch by itself; its state comes only from
        // setChecked.
        switchButton.setClickable(false);
        switchButton.setChecked(on);
    }
}
