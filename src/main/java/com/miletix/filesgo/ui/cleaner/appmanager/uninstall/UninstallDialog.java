/*
 * One dialog instance serves both steps: showStoragePrompt and showUsagePrompt only swap the
 * message and flip usageAccessStep. The listener's callbacks carry no argument, so
 * isUsageAccessStep is how a listener tells which step a tap answered.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.miletix.filesgo.R;

/**
 * The app manager's permission prompt: it asks for storage access first; showUsagePrompt turns it
 * into the usage-access step. The agree and cancel buttons go to the listener.
 */
public class UninstallDialog extends Dialog implements View.OnClickListener {

    private final TextView messageView;
    private boolean usageAccessStep;
    private UninstallDialogListener listener;

    public interface UninstallDialogListener {
        void onAgree();

        void onCancel();
    }

    public UninstallDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_uninstall_permission);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.uninstall_dialog_message);
        findViewById(R.id.uninstall_dialog_agree).setOnClickListener(this);
        findViewById(R.id.uninstall_dialog_cancel).setOnClickListener(this);
        // Every new dialog starts at the storage step.
        showStoragePrompt();
    }

    public void showStoragePrompt() {
        usageAccessStep = false;
        messageView.setText(R.string.uninstall_dialog_storage_message);
    }

    public void showUsagePrompt() {
        usageAccessStep = true;
        messageView.setText(R.string.uninstall_dialog_usage_message);
    }

    public boolean isUsageAccessStep() {
        return usageAccessStep;
    }

    public void setListener(UninstallDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener the taps do nothing, and since onClick never dismisses, the dialog
        // stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.uninstall_dialog_agree) {
            listener.onAgree();
        } else {
            listener.onCancel();
        }
    }
}
