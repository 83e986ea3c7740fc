/*
 * Asks a three-way question in a dialog and passes the tapped button on to a Callback that the
 * caller sets. setMessage may come before or after the dialog is created. The text is kept in
 * message and set on messageView once onCreate has found the view, or at once if the view already
 * exists. Clicks do nothing until a callback is set, and the dialog never dismisses itself, so the
 * callback decides whether it closes.
 */
package com.selritec.scanner.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.miletix.filesgo.R;

/**
 * Asked when the user leaves the junk screen before cleaning: clean now, leave, or close the
 * question and stay.
 */
public class RubbishStayDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onClean();

        void onExit();

        void onClose();
    }

    private Callback callback;
    private CharSequence message;
    private TextView messageView;

    public RubbishStayDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rubbish_stay);
        messageView = findViewById(R.id.stay_dialog_message);
        // Applies a message set before the dialog was first shown; at that point messageView was
        // still null, so setMessage could only store the text.
        if (message != null) {
            messageView.setText(message);
        }
        findViewById(R.id.stay_dialog_clean).setOnClickListener(this);
        findViewById(R.id.stay_dialog_exit).setOnClickListener(this);
        findViewById(R.id.stay_dialog_close).setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.stay_dialog_clean) {
            callback.onClean();
        } else if (id == R.id.stay_dialog_exit) {
            callback.onExit();
        } else {
            callback.onClose();
        }
    }
}
