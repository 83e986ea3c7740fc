/*
 * Binds an AppManagerItem into a summary card with three tappable areas: unused apps, APKs, and
 * app reset. bind refreshes two texts from the item's nested uninstall and APK items. The result
 * depends on usage-stats permission and on whether storage write permission is granted. The APK
 * text compares the current scan total with a baseline stored on the nested item to show a
 * "cleaned" amount. Taps report which area was hit through the item's secondaryInfo listener.
 */
package clean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionUtils;

import java.util.Locale;

public class UnusedViewHolder extends BaseViewHolder implements View.OnClickListener {

    private AppManagerItem data;
    private TextView unusedSizeView;
    private TextView apkSizeView;
    private TextView unusedHintView;
    private LinearLayout unusedRoot;
    private LinearLayout appResetRoot;
    private LinearLayout apkRoot;
    /**
     * One builder per holder. updateUnusedText applies the color span to it again on every bind.
     */
    SpannableStringBuilder unusedHintText = new SpannableStringBuilder("超4周未使用");

    public UnusedViewHolder(Context context, View view) {
        super(context, view);

        unusedRoot = (LinearLayout) view.findViewById(R.id.unused_root);
        appResetRoot = (LinearLayout) view.findViewById(R.id.appreset_root);
        apkRoot = (LinearLayout) view.findViewById(R.id.apk_root);

        unusedSizeView = (TextView) view.findViewById(R.id.unused_tv_size);
        apkSizeView = (TextView) view.findViewById(R.id.apk_tv_size);

        unusedHintView = (TextView) view.findViewById(R.id.main_tv_unused);

        unusedRoot.setOnClickListener(this);
        appResetRoot.setOnClickListener(this);
        apkRoot.setOnClickListener(this);
    }

    @Override
    public void bind(CleanItem cleanItem) {
        super.bind(cleanItem);

        if (cleanItem == null) {
            return;
        }

        if (!(cleanItem instanceof AppManagerItem)) {
            return;
        }

        // Both update methods read the nested items through data, so data must be set before they
        // run.
        data = (AppManagerItem) cleanItem;

        updateUnusedText();

        updateApkSize();
    }



    private void updateApkSize() {
        if (data.apkItem != null) {
            ApkItem apkData = data.apkItem;
            // Without storage write permission, a no-permission label is shown instead of a size.
            if (!PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                apkSizeView.setText(context.getString(R.string.no_permission_size));
                apkSizeView.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
            } else {
                // A selected APK item shows the scanning label instead of any size.
                if (apkData.selected) {
                    apkSizeView.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
                    apkSizeView.setText(context.getString(R.string.string_scanning));
                } else {
                    // When cleanInfo is null, the text from the previous bind is left as it was.
                    if (data.apkItem.cleanInfo != null) {
                        apkSizeView.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
                        if (data.apkItem.cleanInfo.totalSize > 0) {
                            if (data.apkItem.timestamp > 0) {
                                // Example: a baseline of 120 MB and a total of 20 MB give
                                // cleanedSize 100 MB, shown in green through string_cleaned_x.
                                // With no drop, the plain total is shown.
                                long cleanedSize = data.apkItem.timestamp - data.apkItem.cleanInfo.totalSize;
                                if (cleanedSize > 0) {
                                    apkSizeView.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                                    apkSizeView.setText(String.format(Locale.US, context.getResources().getString(R.string.string_cleaned_x), SizeFormatter.formatSize(cleanedSize)));
                                } else {
                                    apkSizeView.setText(SizeFormatter.formatSize(data.apkItem.cleanInfo.totalSize));
                                }
                            } else {
                                apkSizeView.setText(SizeFormatter.formatSize(data.apkItem.cleanInfo.totalSize));
                            }
                        } else {
                            // A total of zero shows the no-need-to-clean label in green.
                            apkSizeView.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                            apkSizeView.setText(context.getString(R.string.string_noneed_clean));
                        }

                        // expanded acts as a one-shot flag. When set, it is cleared and the
                        // current total becomes the baseline, so later binds report only drops
                        // after this point.
                        if (data.expanded) {
                            data.expanded = false;
                            data.apkItem.timestamp = data.apkItem.cleanInfo.totalSize;
                        }
                    }

                }
            }
        }
    }


    private void updateUnusedText() {
        // Start 1 and end 3 (exclusive) color the characters at indices 1 and 2 of the hint, the
        // "4周" part.
        int start = 1;
        int end = 3;

        unusedHintText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f15929)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        unusedHintView.setText(unusedHintText);

        // The app count is shown only when both usage-stats and storage permissions are granted.
        // Otherwise a placeholder text is shown.
        if (PermissionUtils.hasUsageStatsPermission(context)) {
            if (!PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                unusedSizeView.setText("---" + context.getString(R.string.string_app_pro));
                unusedSizeView.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
            } else {
                // On the uninstall item, expanded shows the scanning label instead of a count.
                if (data.uninstallItem.expanded) {
                    unusedSizeView.setVisibility(View.VISIBLE);
                    unusedSizeView.setText(context.getString(R.string.string_scanning));
                } else {
                    if (data.uninstallItem.apps != null && data.uninstallItem.apps.size() > 0) {
                        unusedSizeView.setVisibility(View.VISIBLE);
                        // Example: 6 unused apps show "6" followed by the string_app_pro suffix.
                        unusedSizeView.setText(data.uninstallItem.apps.size() + context.getString(R.string.string_app_pro));
                    } else {
                        unusedSizeView.setText("闲置应用");
                    }
                }
            }
        } else {
            unusedSizeView.setText("闲置应用");
        }
    }


    @Override
    public void onClick(View view) {
        // Each area sends its own code to secondaryInfo: 1 for unused apps, 2 for APKs, 3 for app
        // reset.
        switch (view.getId()) {
            case R.id.apk_root:
                data.secondaryInfo.onItemOperate(data, 2);
                break;
            case R.id.appreset_root:
                data.secondaryInfo.onItemOperate(data, 3);
                break;
            case R.id.unused_root:
                data.secondaryInfo.onItemOperate(data, 1);
                break;
        }
    }
}
