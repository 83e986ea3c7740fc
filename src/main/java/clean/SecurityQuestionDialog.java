/*
 * Shows a question with an answer field whose buttons only report to a SecurityQuestionCallback,
 * which owns the single dialog. The callback builds the dialog lazily in getDialog and runs onInit
 * once to fill its texts. onConfirm or onCancel then decide what happens, since the buttons never
 * close the dialog themselves. Closing goes through dismissDialog, which parks a follow-up that
 * the dismiss listener runs through onDismissed, so the follow-up runs only after the dialog has
 * gone.
 */
package clean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvidor.applock.R;
import com.syvidor.applock.utils.DialogUtils;

/**
 * A dialog asking one question (the security question) with a field for the answer. Its
 * SecurityQuestionCallback builds it on first use, fills its texts in onInit and hears the
 * buttons.
 */
public class SecurityQuestionDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView errorView;
    private final EditText answerView;
    private final Button positiveButton;
    private final Button negativeButton;

    private SecurityQuestionDialog(Context context, final SecurityQuestionCallback callback) {
        super(context, R.style.dialog);
        setContentView(R.layout.applock_security_question_dialog);
        titleView = findViewById(R.id.security_dialog_title);
        messageView = findViewById(R.id.security_dialog_message);
        errorView = findViewById(R.id.security_dialog_error);
        answerView = findViewById(R.id.security_dialog_answer);
        positiveButton = findViewById(R.id.security_dialog_ok);
        negativeButton = findViewById(R.id.security_dialog_cancel);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is read at the moment of the tap, and an empty field gives an empty
                // string. The dialog stays open until the callback closes it.
                callback.onConfirm(SecurityQuestionDialog.this, answerView.getText().toString());
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel(SecurityQuestionDialog.this);
            }
        });
    }

    public abstract static class SecurityQuestionCallback {

        private final Context context;
        /**
         * Built on the first getDialog call and kept from then on; every setter goes through
         * getDialog, so calling a setter first also builds the dialog.
         */
        private SecurityQuestionDialog dialog;
        /**
         * Set by dismissDialog and taken by onDismissed; a second dismissDialog before the dialog
         * goes replaces the first follow-up, which then never runs.
         */
        private SecurityQuestionDismissCallback pendingDismiss;

        public SecurityQuestionCallback(Context context) {
            this.context = context;
        }

        public SecurityQuestionDialog getDialog() {
            if (dialog == null) {
                dialog = new SecurityQuestionDialog(context, this);
                // Every dismissal comes through here, whether from dismissDialog or any other
                // close, so a parked follow-up runs whichever way the dialog closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        onDismissed();
                    }
                });
                // Runs after the field is assigned, so setters called from onInit reach this
                // dialog instead of building another one.
                onInit();
            }
            return dialog;
        }

        public abstract void onCancel(SecurityQuestionDialog dialog);

        /** Fills the dialog's texts when it is built. */
        public abstract void onInit();

        public abstract void onConfirm(SecurityQuestionDialog dialog, String answer);

        /** The dialog has gone: runs what dismissDialog asked to run afterwards. */
        public void onDismissed() {
            // Taken and cleared before it runs, so it runs once, and a follow-up that calls
            // dismissDialog again can park a new one without having it wiped.
            SecurityQuestionDismissCallback callback = pendingDismiss;
            pendingDismiss = null;
            if (callback != null) {
                callback.onDismissed();
            }
        }

        /** Closes the dialog and then runs callback; clearAnswer empties the answer field first. */
        public void dismissDialog(SecurityQuestionDismissCallback callback, boolean clearAnswer) {
            pendingDismiss = callback;
            if (clearAnswer) {
                clearInput();
            }
            // Stored before closing because the dismiss listener reads pendingDismiss; a dialog
            // that isn't showing sends no dismiss event, so the follow-up runs right away.
            if (getDialog().isShowing()) {
                DialogUtils.dismiss(getDialog());
            } else {
                onDismissed();
            }
        }

        public void setTitleText(String text) {
            getDialog().titleView.setText(text);
        }

        public void setMessageText(String text) {
            getDialog().messageView.setText(text);
        }

        public void setPositiveButtonText(String text) {
            getDialog().positiveButton.setText(text);
        }

        public void setNegativeButtonText(String text) {
            getDialog().negativeButton.setText(text);
        }

        public void setErrorVisible(boolean visible) {
            getDialog().errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /** Shows the error text; shake draws the eye to the answer field. */
        public void setErrorText(String text, boolean shake) {
            // Only sets the text; the error row stays as it is until setErrorVisible(true).
            getDialog().errorView.setText(text);
            if (shake) {
                // CycleInterpolator(4) swings the 0-to-16 pixel offset through four sine cycles,
                // so over 400 ms the field shakes four times, 100 ms each, up to 16 pixels either
                // way.
                TranslateAnimation animation = new TranslateAnimation(0, 16, 0, 0);
                animation.setDuration(400);
                animation.setInterpolator(new CycleInterpolator(4));
                getDialog().answerView.startAnimation(animation);
            }
        }

        public void clearInput() {
            getDialog().answerView.setText("");
        }

        public interface SecurityQuestionDismissCallback {
            void onDismissed();
        }
    }
}
