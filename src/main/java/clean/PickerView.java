/*
 * The constructor inflates the config's layout, collects its three wheels and wires both buttons
 * to this class. setPicker then fills the wheels, and show opens the dialog. Call setPicker before
 * show, because the wheels start without adapters.
 */
package clean;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.widget.wheel.view.WheelView;

import java.util.List;

/**
 * A dialog of up to three wheels built from a PickerConfig. Confirm hands the selected positions
 * to the config's OptionsSelectListener; cancel only closes it.
 */
public class PickerView<T> implements View.OnClickListener {
    private final PickerConfig config;
    private final Dialog dialog;
    /**
     * Always three wheels, in the order options1, options2, options3; these indexes match
     * setPicker's lists and the listener's arguments.
     */
    private final WheelView[] wheels;

    public PickerView(PickerConfig config) {
        this.config = config;
        // Inflated with a null parent because setContentView attaches the view to the dialog
        // afterwards.
        View view = LayoutInflater.from(config.context).inflate(config.layoutId, null);
        wheels = new WheelView[]{view.findViewById(R.id.options1), view.findViewById(R.id.options2),
                view.findViewById(R.id.options3)};
        for (WheelView wheel : wheels) {
            wheel.setCyclic(config.cyclic);
        }
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        dialog = new Dialog(config.context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(config.outsideCancelable);
    }

    /** One list per wheel; wheels without a list are hidden. */
    @SafeVarargs
    public final void setPicker(List<T>... options) {
        for (int i = 0; i < wheels.length; i++) {
            // A list may be absent or null. For example, setPicker(a, null) shows wheel 0 and
            // hides wheels 1 and 2.
            if (i < options.length && options[i] != null) {
                wheels[i].setAdapter(new ListWheelAdapter<>(options[i]));
                wheels[i].setVisibility(View.VISIBLE);
            } else {
                wheels[i].setVisibility(View.GONE);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && config.optionsSelectListener != null) {
            // All three current positions are passed in wheel order, including those of hidden
            // wheels.
            config.optionsSelectListener.onOptionsSelected(wheels[0].getCurrentItem(),
                    wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), v);
        }
        // Both buttons close the dialog; on confirm, the close comes after the listener has run.
        dialog.dismiss();
    }
}
