/*
 * Consent dialog pinned to the bottom of the screen at full width. It shows the app icon, a
 * welcome title with the app name in bold, and protocol text whose two labels are clickable spans
 * that open web pages. When AppContext.isEnabled() is true, it also reveals the permission tip
 * views and uses different protocol wording. Both buttons pass false to PermissionCallback and
 * then dismiss the dialog, and dismiss drops the stored context and callback.
 */
package clean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.RoundedCornersTransform;
import com.miletix.filesgo.ui.setting.SettingActivity;

import org.uma.graphics.DialogUtils;

public class MainProtocolDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private PermissionCallback callback;

    public MainProtocolDialog(Context context, PermissionCallback callback) {
        super(context, R.style.main_permission_dialog);
        setContentView(R.layout.dialog_main_protocol);
        this.context = context;
        this.callback = callback;

        setupContent();
    }

    private void setupContent() {
        // Loads the launcher icon with Glide and rounds its corners by DensityUtils.dp2px(context,
        // 6).
        com.bumptech.glide.Glide.with(context).load(Integer.valueOf(com.dranetix.av.R.drawable.ic_launcher))
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                        new RoundedCornersTransform(context, DensityUtils.dp2px(context, 6.0F))})
                .into((ImageView) findViewById(com.dranetix.av.R.id.iv_app_icon));

        String appName = ResourceUtil.getString(com.dranetix.av.R.string.string_app_name);
        String tips = ResourceUtil.getString(R.string.welcome_in_app, appName);
        SpannableStringBuilder tt = new SpannableStringBuilder(tips);
        // indexOf returns -1 when the localised title does not contain the app name; in that case
        // no bold span is added.
        int start = tips.indexOf(appName);
        if (start >= 0) {
            tt.setSpan(new StyleSpan(Typeface.BOLD),
                    start, start + appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((TextView) findViewById(com.dranetix.av.R.id.tv_title)).setText(tt);

        String PRIVACY_POLICY = ResourceUtil.getString(R.string.privacy_policy);
        String USER_AGREEMENT = ResourceUtil.getString(R.string.user_agreement);

        TextView tvProtocol = findViewById(R.id.tv_protocol);
        String text;
        if (AppContext.isEnabled()) {
            TextView permissionTips = findViewById(R.id.tv_permission_tips);
            String mpTips = ResourceUtil.getString(R.string.main_permission_tips);
            String rpText = ResourceUtil.getString(R.string.request_permission_tips, mpTips);
            SpannableStringBuilder rpTt = new SpannableStringBuilder(rpText);
            // Bolds the first occurrence of mpTips inside the formatted string.
            rpTt.setSpan(new StyleSpan(Typeface.BOLD),
                    rpText.indexOf(mpTips), rpText.indexOf(mpTips) + mpTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionTips.setText(rpTt);

            permissionTips.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_permission_storage).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_permission_phone_state).setVisibility(View.VISIBLE);

            // protocol_tips is formatted with the two link labels, while the other branch's
            // low_policy_tips also takes the app name first.
            text = ResourceUtil.getString(R.string.protocol_tips, PRIVACY_POLICY, USER_AGREEMENT);
        } else {
            text = ResourceUtil.getString(R.string.low_policy_tips, appName, PRIVACY_POLICY, USER_AGREEMENT);
        }

        SpannableStringBuilder tipsTts = new SpannableStringBuilder(text);
        // Clicking clears the TextView highlight so the tapped text is not tinted, then opens the
        // privacy page; updateDrawState keeps the default link styling from super but removes the
        // underline.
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
        // The span covers only the first occurrence of the label in the text.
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

        // LinkMovementMethod is needed for taps to reach the ClickableSpans; without it the labels
        // show as text but do nothing.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(tipsTts);

        findViewById(com.lib.accessibility.R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);

        Window window = getWindow();
        // Without a window, the method returns early, so outside-touch cancelling, the bottom
        // gravity, the width and the back-key listener are all left unset.
        if (window == null) {
            return;
        }
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Setting the width to the display width, together with the bottom gravity, makes the
        // dialog a full-width bottom panel.
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes the key, so the back button cannot close the
                // dialog; all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cancel id comes from com.lib.accessibility.R and the agree id from the app's R; only
        // these two views have this listener.
        if (v.getId() == com.lib.accessibility.R.id.tv_cancel) {
            if (callback != null) {
                callback.onCancel(false);
            }
        } else if (v.getId() == R.id.tv_agree) {
            AnalyticsTracker.logClickEvent("HomePage", "Allow Access", "PermissionGuidePopu");
            if (callback != null) {
                callback.onAgree(false);
            }
        }
        // Dismisses after either button, once the callback has run.
        DialogUtils.dismiss(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both references are cleared, so any later click finds callback null and calls nothing.
        context = null;
        callback = null;
    }

    /**
     * The boolean tells the receiver which dialog sent the event: this dialog passes false and
     * ProtocolStayDialog passes true.
     */
    public interface PermissionCallback {

        void onAgree(boolean isMainProtocol);

        void onCancel(boolean isMainProtocol);
    }
}
