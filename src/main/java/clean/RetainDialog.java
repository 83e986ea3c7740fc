/*
 * Inflates its layout in the constructor. On every start it fills the text from the current type
 * and sizes, so setters called before show take effect. Either button dismisses the dialog first,
 * then tells the listener whether to confirm or cancel.
 */
package clean;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.utils.SizeFormatter;

import org.uma.graphics.DialogUtils;

/**
 * The offer shown when the user leaves the home screen: one feature, by the type
 * HomeBackDialogManager picked (2 junk, 1 antivirus, 7 full scan, 5 WeChat, 9 short video, 6 CPU,
 * 8 memory), to open now or to leave the app.
 */
public class RetainDialog extends Dialog implements View.OnClickListener {

    public interface RetainDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final TextView textView;
    private RetainDialogListener listener;
    private int type;
    private long size;
    /**
     * Read only for type 5.
     */
    private long weChatSize;

    public RetainDialog(Activity activity) {
        super(activity, R.style.main_permission_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_retain);
        textView = findViewById(R.id.retain_text);
        findViewById(R.id.retain_confirm).setOnClickListener(this);
        findViewById(R.id.retain_exit).setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The junk size the home card shows, in bytes. */
    public void setSize(long size) {
        this.size = size;
    }

    public void setWeChatSize(long weChatSize) {
        this.weChatSize = weChatSize;
    }

    public void setListener(RetainDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filled in onStart rather than in the constructor, so the type and sizes set after
        // construction are used, and refreshed again on each showing.
        textView.setText(describe());
    }

    private String describe() {
        switch (type) {
            case 1:
                return activity.getString(R.string.retain_antivirus);
            case 2:
                // Type 2 shows the size when it is known; a size of 0 or less falls back to the
                // item count in HomeBackDialogManager.rubbishCount.
                return size > 0 ? activity.getString(R.string.retain_junk_size, SizeFormatter.formatSize(size))
                        : activity.getString(R.string.retain_junk, HomeBackDialogManager.rubbishCount);
            case 5:
                return activity.getString(R.string.retain_wechat, SizeFormatter.formatSize(weChatSize));
            case 6:
                return activity.getString(R.string.retain_cpu);
            case 7:
                return activity.getString(R.string.retain_full_scan);
            case 8:
                // The memory percent is read from the shared HomeBackDialogManager each time the
                // text is built.
                return activity.getString(R.string.retain_memory, HomeBackDialogManager.getInstance().getMemoryPercent());
            // Type 9 and any other type, including the unset 0, get the short video text.
            default:
                return activity.getString(R.string.retain_short_video);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the listener runs with the dialog already closing and
        // may open something else.
        DialogUtils.dismiss(this);
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.retain_confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
