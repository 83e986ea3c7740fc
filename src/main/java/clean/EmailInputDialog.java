/*
 * Shows a dialog that asks for an email address and reports one of three outcomes to a callback.
 * OK sends the trimmed text as confirmed. Skip dismisses the dialog and reports a confirmed skip.
 * Cancelling it reports an unconfirmed skip.
 */
package clean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.syvidor.applock.R;

/**
 * Asks for an email address to recover the app lock with. OK hands the typed address on
 * (confirmed), Skip goes on without one (confirmed); closing it with back skips unconfirmed.
 */
public class EmailInputDialog extends Dialog {

    /**
     * Set only by Skip; it makes sure a cancel coming after the skip does not report a second
     * onSkip.
     */
    private boolean answered;

    public EmailInputDialog(Context context, final EmailInputCallback callback) {
        super(context, R.style.dialog);
        setContentView(R.layout.applock_email_dialog);
        final EditText emailView = findViewById(R.id.email_dialog_input);
        findViewById(R.id.email_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns input made only of spaces into an empty string; the callback must
                // handle that case itself.
                callback.onEmailInput(emailView.getText().toString().trim(), true);
            }
        });
        findViewById(R.id.email_dialog_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so that the cancel listener, if it fires, sees the skip as
                // already answered.
                answered = true;
                dismiss();
                callback.onSkip(true);
            }
        });
        // Cancel fires on back or on a touch outside the dialog, not on dismiss, so the Skip
        // button does not reach this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!answered) {
                    callback.onSkip(false);
                }
            }
        });
    }

    public interface EmailInputCallback {
        void onEmailInput(String email, boolean confirmed);

        void onSkip(boolean confirmed);
    }
}
