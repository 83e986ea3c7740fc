/*
 * Shows a two-button confirmation dialog with a settable description and passes button taps to one
 * optional listener. The constructor inflates the layout and wires both buttons, so setDescription
 * and setListener can be called any time after construction.
 */
package com.miletix.filesgo.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletix.filesgo.R;

/**
 * Touches outside the dialog do not close it, but a back press still can, and then neither
 * listener method runs.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmDialogListener listener;
    private TextView descView;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_common_confirm_dialog_without_title);
        bindViews();
    }

    private void bindViews() {
        descView = findViewById(R.id.tv_desc);
        TextView leftBtn = findViewById(R.id.tv_left_btn);
        LinearLayout rightBtn = findViewById(R.id.ll_right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Takes a string resource id and sets it on the tv_desc view found in bindViews.
     */
    public void setDescription(int resId) {
        descView.setText(resId);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener runs while the dialog still shows, then the dialog is dismissed, on either
        // button. Clicks from any other view id are ignored.
        if (id == R.id.ll_right_btn) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (id == R.id.tv_left_btn) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    /**
     * onConfirm is called for the ll_right_btn view and onCancel for the tv_left_btn view, each
     * just before the dialog dismisses itself.
     */
    public interface ConfirmDialogListener {
        void onConfirm();
        void onCancel();
    }
}
