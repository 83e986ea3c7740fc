/*
 * Shows a confirmation dialog whose layout, texts and button looks the caller chooses. Clicks on
 * confirm, cancel or close go to a listener. Without a listener, any of those clicks just
 * dismisses the dialog. To get a separate disabled look, call setConfirmBackground before
 * setConfirmDisabledBackground, because the second call reuses the drawable the first one stored.
 */
package clean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.miletix.filesgo.R;

/**
 * A dialog asking to confirm: icon, title, description, an optional tip, a cancel and a confirm
 * button and a close mark, in the layout the caller names (which holds those views' ids).
 */
public class ConfirmDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Gets exactly one call per click, picked by which view was clicked; none of these callbacks
     * dismisses the dialog by itself.
     */
    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();

        void onClose();
    }

    private final TextView cancelView;
    private final TextView confirmView;
    /**
     * Stays 0 until setConfirmBackground runs; setConfirmDisabledBackground reads it to keep the
     * enabled look.
     */
    private int confirmBackground;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String desc, String cancelText, String confirmText, int layoutRes) {
        super(context);
        // Must run before setContentView, because window features can't be requested once content
        // has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        if (getWindow() != null) {
            // Clears the window's default frame so that only the layout's own background shows
            // around the views.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_desc)).setText(desc);
        // The layout must hold every id looked up here; a missing one gives null and fails on the
        // next call made on it.
        cancelView = findViewById(R.id.dialog_cancel);
        confirmView = findViewById(R.id.dialog_confirm);
        cancelView.setText(cancelText);
        confirmView.setText(confirmText);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    public void setConfirmDialogListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setIcon(int drawableRes) {
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(drawableRes);
    }

    public void setShowTip(boolean show) {
        findViewById(R.id.dialog_tip).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelTextColor(int colorRes) {
        cancelView.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setCancelBackground(int drawableRes) {
        cancelView.setBackgroundResource(drawableRes);
    }

    public void setConfirmTextColor(int colorRes) {
        confirmView.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setConfirmBackground(int drawableRes) {
        confirmBackground = drawableRes;
        confirmView.setBackgroundResource(drawableRes);
    }

    /** The confirm button's background while it is disabled; the other one stays for enabled. */
    public void setConfirmDisabledBackground(int drawableRes) {
        // A StateListDrawable uses the first entry that matches, so the disabled entry goes first
        // and the empty state set, which matches anything, goes last.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, getContext().getResources().getDrawable(drawableRes));
        // If no confirm background was set, only the disabled state gets a drawable, and the
        // enabled button shows none.
        if (confirmBackground != 0) {
            states.addState(new int[0], getContext().getResources().getDrawable(confirmBackground));
        }
        confirmView.setBackground(states);
    }

    @Override
    public void onClick(View v) {
        // With no listener, confirm, cancel and close all close the dialog. With a listener set,
        // any view other than confirm or cancel counts as close.
        if (listener == null) {
            dismiss();
        } else if (v == confirmView) {
            listener.onConfirm();
        } else if (v == cancelView) {
            listener.onCancel();
        } else {
            listener.onClose();
        }
    }
}
