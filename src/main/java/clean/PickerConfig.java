/*
 * Mutable holder of public settings for a picker view: layout resource, context, listeners,
 * labels, colors, text sizes, visible columns and date range. Field initializers supply the
 * defaults, and the constructor only chooses the layout.
 */
package clean;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.miletix.filesgo.ui.widget.wheel.view.WheelView;

public class PickerConfig {

    public int layoutId;

    public Context context;

    public ViewGroup parentView;

    public boolean cyclic = false;
    public boolean selectDefault = false;

    public boolean dividerVisible = false;

    public String labelYear, labelMonth, labelDay;

    public String confirmText, cancelText, titleText;

    public boolean isItemsDivider = false;

    /**
     * Six per-column visibility flags. By default the first three are shown and the last three are
     * hidden.
     */
    public boolean[] columnsVisible = {true, true, true, false, false, false};

    /**
     * Both range ends stay 0 unless a caller sets them.
     */
    public int startYear, startMonth, startDay;

    public int endYear, endMonth, endDay;

    public boolean isTimeOnly = false;

    public boolean gravityCenter = false;

    public boolean outsideCancelable;
    public boolean textCentered = true;
    public boolean restoreItem = false;
    public boolean isDialog = false;

    /**
     * Colors are ARGB ints with a full-alpha high byte, so every default is opaque.
     */
    public int confirmColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleColor = 0xFF000000;

    public int backgroundColor = 0xFFFFFFFF;
    public int titleBarColor = 0xFFF5F5F5;
    public int wheelBackgroundColor = 0xFFFFFFFF;

    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;

    public int buttonTextSize = 17;
    public int titleTextSize = 18;
    public int contentTextSize = 18;

    /**
     * 17 is the value of Android's Gravity.CENTER.
     */
    public int layoutGravity = 17;

    public View.OnClickListener clickListener;

    public Typeface typeface = Typeface.MONOSPACE;

    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;

    public OptionsSelectListener optionsSelectListener;

    public DateSelectListener dateSelectListener;
    public CustomLayoutListener customLayoutListener;

    /**
     * Nine wheel rows are visible unless setItemsVisibleCount changes it.
     */
    public int itemsVisible = 9;
    public float lineSpacing = 1.6f;


    public PickerConfig(int type) {
        // type 1 uses the options layout, any other type the time layout
        if (type == 1){
            layoutId = com.miletix.filesgo.R.layout.pickerview_options;
        }
        else{
            layoutId = com.miletix.filesgo.R.layout.pickerview_time;
        }
    }
}
