/*
 * showWithCount stores the count and shows the dialog. showCount builds the message both in
 * onCreate and on each later showing, because the view exists only after the first create. Each
 * button goes to the listener along with the dialog itself, so closing is left to the listener.
 */
package clean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dranetix.av.R;

import org.uma.graphics.DialogUtils;

/**
 * Asks whether to stop a running scan, telling how many threats it has found so far.
 */
public class ScanExitDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onContinue(ScanExitDialog d);

        void onExit(ScanExitDialog d);
    }

    private Listener listener;
    private TextView messageView;
    private int count;

    public ScanExitDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_av_scan_exit);
        messageView = (TextView) findViewById(R.id.scan_exit_message);
        findViewById(R.id.scan_exit_continue).setOnClickListener(this);
        findViewById(R.id.scan_exit_exit).setOnClickListener(this);
        showCount();
    }

    public void showWithCount(int count) {
        this.count = count;
        // Updates the text on later showings, when onCreate does not run again.
        showCount();
        DialogUtils.show(this);
    }

    private void showCount() {
        // Null before onCreate, which applies the stored count itself.
        if (messageView != null) {
            // A count of 0 or less uses the plain message; a count of 3 uses the threats text with
            // 3 filled in.
            messageView.setText(count > 0
                    ? getContext().getString(R.string.av_scan_exit_threats, count)
                    : getContext().getString(R.string.av_scan_exit_message));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button just closes the dialog. With one, the dialog stays
        // open until the listener closes it.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.scan_exit_exit) {
            listener.onExit(this);
        } else {
            listener.onContinue(this);
        }
    }
}
