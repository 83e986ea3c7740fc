/*
 * Bottom sheet fragment with two share buttons. onCreateDialog inflates dialog_share, makes the
 * sheet container transparent, and keeps its BottomSheetBehavior, which onStart uses to expand the
 * sheet and onClick uses to hide it. A click on a share button checks that a package is installed,
 * reads share_link from PropFlagConfig, logs the click and calls ShareUtils.shareWebpage with 0 or
 * 1 depending on the button. show skips adding the fragment when it is already added.
 */
package clean;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.zenlenix.utils.AppUtils;
import com.miletix.filesgo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ShareBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateDialog, which runs before onStart and before any click, and read in both of
     * those.
     */
    private BottomSheetBehavior behavior;

    public static ShareBottomSheetDialog newInstance() {
        ShareBottomSheetDialog fragment = new ShareBottomSheetDialog();

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.dialog_share, null);
        bindClickListeners(view);
        dialog.setContentView(view);
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        behavior = BottomSheetBehavior.from((View) view.getParent());

        return dialog;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.cl_rot_view).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wechat_circle).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts fully expanded instead of at the default collapsed height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_rot_view) {
            // The root view has its own listener so taps on empty content land here and return
            // early, without hiding the sheet.
            return;
        }
        boolean weChatInstalled = PackageInstallChecker.isPackageInstalled(getContext(), "com.tencent.mm");
        // When the package is missing, a short toast is shown, nothing is shared, and the sheet
        // still hides below.
        if (!weChatInstalled) {
            Toast.makeText(getContext(), "您未安装微信应用", Toast.LENGTH_SHORT).show();
        } else {
            // With the default empty link, the click is still logged but shareWebpage is not
            // called.
            String link = PropFlagConfig.getString(AppContext.getContext(), "w_c_i_d.prop", "share_link", "");
            switch (v.getId()) {
                case R.id.tv_share_wechat:
                    AnalyticsTracker.logClickEvent("my_page", "share_weixin_partner", null);
                    if (!TextUtils.isEmpty(link)) {
                        // The last argument is 0 here and 1 for the other button; it is the only
                        // difference between the two share calls.
                        ShareUtils.shareWebpage(getString(R.string.share_title), getString(R.string.share_tips), link, 0);
                    }
                    break;

                case R.id.tv_share_wechat_circle:
                    AnalyticsTracker.logClickEvent("my_page", "share_weixin_groug", null);
                    if (!TextUtils.isEmpty(link)) {
                        ShareUtils.shareWebpage(getString(R.string.share_title), getString(R.string.share_tips), link, 1);
                    }
                    break;

                default:
                    break;
            }
        }
        // Every path except a tap on the root view ends by hiding the sheet.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The isAdded check stops a second add of the same fragment; any exception from show,
            // such as one thrown once the manager's state is saved, is printed instead of
            // propagated.
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
