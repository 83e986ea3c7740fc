/*
 * Holds the texts from the constructor and puts them into the views in onCreate through bind,
 * which hides any view whose text is empty. Both buttons route to onClick, which tells the
 * listener whether the left or right button was tapped. A click does not close the dialog, and a
 * dismissal from any cause reaches the listener's onDismiss.
 */
package clean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * A title, up to two lines of text and up to two buttons; empty texts and buttons are hidden.
 */
public class ResultDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onLeftClick();

        void onRightClick();

        void onDismiss();
    }

    private final CharSequence title;
    private final CharSequence desc;
    private final CharSequence extra;
    private final CharSequence left;
    private final CharSequence right;
    private Listener listener;
    /**
     * 0 by default, which keeps the layout's text size; setStyle must be called before the dialog
     * is first shown to take effect.
     */
    private int descSizeSp;

    public ResultDialog(Activity activity, CharSequence title, CharSequence desc, CharSequence extra,
                        CharSequence left, CharSequence right) {
        super(activity);
        this.title = title;
        this.desc = desc;
        this.extra = extra;
        this.left = left;
        this.right = right;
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

    /** The description's text size, in sp. */
    public void setStyle(int descSizeSp) {
        this.descSizeSp = descSizeSp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_av_result);
        bind(R.id.av_dialog_title, title);
        TextView descView = bind(R.id.av_dialog_desc, desc);
        // Only a positive size overrides the layout's size.
        if (descSizeSp > 0) {
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, descSizeSp);
        }
        bind(R.id.av_dialog_extra, extra);
        bind(R.id.av_dialog_left, left).setOnClickListener(this);
        bind(R.id.av_dialog_right, right).setOnClickListener(this);
    }

    private TextView bind(int id, CharSequence text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // Null and empty text both count as empty, so passing null hides that line or button.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing, not even dismiss the dialog.
        if (listener == null) {
            return;
        }
        // Only the two buttons are wired to this method, so any view other than the left button
        // counts as the right one.
        if (v.getId() == R.id.av_dialog_left) {
            listener.onLeftClick();
        } else {
            listener.onRightClick();
        }
    }
}
