/*
 * A titleless dialog that forwards its cancel and dismiss events to one optional Listener.
 */
package clean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.dranetix.av.R;

/**
 * A spinner while something is being checked; back cancels it.
 */
public class WaitingDialog extends Dialog {

    public interface Listener {
        void onCancel();

        void onDismiss();
    }

    private Listener listener;

    public WaitingDialog(Activity activity) {
        super(activity);
        // Both listeners read the field when the event fires, so setListener may be called after
        // construction, and while the field is null events are ignored.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Android's cancel also dismisses, so a cancelled dialog reports onCancel and then
        // onDismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_av_waiting);
    }
}
