/*
 * Centred consent dialog whose text is built from protocol_tips_low_version with the app name and
 * two link labels, each label made clickable to open a web page. It is as wide as the display
 * minus 86 dp, ignores outside touches and the back key, and each button passes true to the shared
 * PermissionCallback before the dialog is dismissed. Unlike MainProtocolDialog, it does not
 * override dismiss, so the context and callback are kept afterwards.
 */
package clean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.setting.SettingActivity;

import com.zenlenix.utils.DensityUtils;
import org.uma.graphics.DialogUtils;

import java.util.Locale;

public class ProtocolStayDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private MainProtocolDialog.PermissionCallback callback;

    private boolean hasAgreed = false;

    public ProtocolStayDialog(Context context, MainProtocolDialog.PermissionCallback callback) {
        super(context, R.style.main_permission_dialog);
        setContentView(R.layout.dialog_protocol_stay);
        this.context = context;
        this.callback = callback;

        initWindow();
    }

    private void initWindow() {
        // The text is set up before the window is checked, so the dialog content is filled in even
        // when getWindow() returns null.
        setupProtocolText();

        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(com.lib.accessibility.R.id.tv_cancel).setOnClickListener(this);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: on a display 1080 wide where dp2px returns 258 for 86, the width is 822, which
        // leaves margins on both sides of the centred dialog.
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth()
                - DensityUtils.dp2px(AppContext.getContext(), 86.0F);
        window.setAttributes(layoutParams);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes BACK so the dialog can only be closed with its buttons.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void setupProtocolText() {
        String PRIVACY_POLICY = ResourceUtil.getString(R.string.privacy_policy);
        String USER_AGREEMENT = ResourceUtil.getString(R.string.user_agreement);
        String appName = ResourceUtil.getString(com.dranetix.av.R.string.string_app_name);

        // Locale.US makes String.format use fixed formatting rules, whatever the device locale.
        String text = String.format(Locale.US, context.getString(R.string.protocol_tips_low_version), appName, PRIVACY_POLICY, USER_AGREEMENT);
        SpannableStringBuilder tipsTts = new SpannableStringBuilder(text);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                SettingActivity.openWebPage(context, "http://www.vendor.example/app/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The link span starts at the first occurrence of the privacy label in the formatted text.
        tipsTts.setSpan(privacySpan, text.indexOf(PRIVACY_POLICY),
                text.indexOf(PRIVACY_POLICY) + PRIVACY_POLICY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan userProSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                SettingActivity.openWebPage(context, "http://www.vendor.example/app/user_privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        tipsTts.setSpan(userProSpan, text.indexOf(USER_AGREEMENT),
                text.indexOf(USER_AGREEMENT) + USER_AGREEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv_tips = findViewById(R.id.tips);
        // LinkMovementMethod lets taps reach the two ClickableSpans.
        tv_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tips.setText(tipsTts);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.lib.accessibility.R.id.tv_cancel) {
            if (callback != null) {
                // true marks the event as coming from this dialog rather than from
                // MainProtocolDialog.
                callback.onCancel(true);
            }
        } else if (v.getId() == R.id.tv_agree) {
            AnalyticsTracker.logClickEvent("HomePage", "Allow Access", "PermissionGuidePopu");
            if (callback != null) {
                callback.onAgree(true);
            }
        }
        // Dismisses after either button, once the callback has run.
        DialogUtils.dismiss(this);
    }
}
