/*
 * A settings row with a switch whose state lives in prefs under a key built from the row's code.
 */
package clean;

import android.content.Context;

import com.miletix.filesgo.R;

/**
 * A settings row with an on/off switch. type is the row's code (4: update automatically); the
 * switch state is kept under a key made from it.
 */
public class SwitchItem implements CleanItem {
    public static final int VIEW_TYPE = 2;

    public final int type;
    public final SwitchItemHolder.SwitchItemClickListener listener;

    public SwitchItem(int type, SwitchItemHolder.SwitchItemClickListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * Every switch row gets the auto update title, whatever its code.
     */
    public int getTitleRes() {
        return R.string.setting_auto_update;
    }

    public boolean isChecked(Context context) {
        // Code 4 uses key_setting_switch_4; a switch that was never set reads as on.
        return SpHelper.getBoolean(context, "key_setting_switch_" + type, true);
    }

    public void setChecked(Context context, boolean checked) {
        SpHelper.putBoolean(context, "key_setting_switch_" + type, checked);
    }

    @Override
    public int getType() {
        return VIEW_TYPE;
    }
}
