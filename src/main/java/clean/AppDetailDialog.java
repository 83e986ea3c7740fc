/*
 * Fills a titleless dialog from the constructor's strings and forwards taps on its three controls
 * to one ActionListener. The icon is left for the caller to load through getIconView.
 */
package clean;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;

/**
 * An app's details: name, app and data size, category, last use and install time (a row without a
 * value is hidden), with a cancel and an open button and a close mark.
 */
public class AppDetailDialog extends Dialog implements View.OnClickListener {

    private final ImageView iconView;
    private ActionListener listener;

    public interface ActionListener {
        void onOpen();

        void onCancel();

        void onDismiss();
    }

    public AppDetailDialog(Activity activity, String name, String appSize, String dataSize, String group,
                           String lastUse, String install, String cancelText, String openText) {
        super(activity);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_detail);
        iconView = findViewById(R.id.app_detail_icon);
        ((TextView) findViewById(R.id.app_detail_name)).setText(name);
        setRow(R.id.app_detail_app_size, R.string.app_detail_app_size, appSize);
        setRow(R.id.app_detail_data_size, R.string.app_detail_data_size, dataSize);
        setRow(R.id.app_detail_group, R.string.app_detail_group, group);
        setRow(R.id.app_detail_last_use, R.string.app_detail_last_use, lastUse);
        setRow(R.id.app_detail_install, R.string.app_detail_install, install);
        TextView cancel = findViewById(R.id.app_detail_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(this);
        TextView open = findViewById(R.id.app_detail_open);
        open.setText(openText);
        open.setOnClickListener(this);
        findViewById(R.id.app_detail_close).setOnClickListener(this);
    }

    /**
     * label is a format resource that takes the value as its argument; a label "Size: %s" with "12
     * MB" shows "Size: 12 MB". A null or empty value hides the row instead.
     */
    private void setRow(int id, int label, String value) {
        TextView view = findViewById(id);
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(getContext().getString(label, value));
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog never dismisses itself here, so the listener decides whether it closes after
     * open, cancel or close.
     */
    @Override
    public void onClick(View v) {
        // With no listener set, taps on all three controls do nothing.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.app_detail_open) {
            listener.onOpen();
        } else if (id == R.id.app_detail_cancel) {
            listener.onCancel();
        } else {
            listener.onDismiss();
        }
    }
}
