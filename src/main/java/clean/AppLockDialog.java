/*
 * Shows the locked-app count and dismisses on either button. Only the go button also logs an
 * analytics event and opens the app lock password screen, using the activity kept from the
 * constructor.
 */
package clean;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.syvidor.applock.activity.AppLockPasswordActivity;

import org.uma.graphics.DialogUtils;

/**
 * The home screen's app-lock offer: how many apps are locked, and a button to the app lock.
 */
public class AppLockDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    public AppLockDialog(Activity activity, int lockedCount) {
        super(activity, R.style.main_permission_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_app_lock_offer);
        TextView text = findViewById(R.id.applock_offer_text);
        // A count above 0 fills the format with that number; 0 or less picks the text without a
        // number.
        text.setText(lockedCount > 0 ? activity.getString(R.string.applock_dialog_text, lockedCount)
                : activity.getString(R.string.applock_dialog_text_none));
        findViewById(R.id.applock_offer_go).setOnClickListener(this);
        findViewById(R.id.applock_offer_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is gone before the next screen starts, whichever
        // button was tapped.
        DialogUtils.dismiss(this);
        if (v.getId() == R.id.applock_offer_go) {
            AnalyticsTracker.logEvent("HomePage", "app_lock_dialog", null);
            AppLockPasswordActivity.start(activity);
        }
    }
}
