/*
 * Shows the app-lock status line of a security card and passes taps on its two tiles to a
 * listener. bind keeps only SecurityGroup models and then calls bindStatus, which picks text and
 * colour for applockSize from permission checks and the state of the group's appLockItem. onClick
 * reports 1 for the app-lock tile and 2 for the other tile to secondaryInfo.onItemOperate, using
 * the model bind stored.
 */
package clean;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.widget.ShadowLayout;
import com.syvidor.applock.utils.AppLockData;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionUtils;

import java.util.List;
import java.util.Locale;

public class AppLockCardHolder extends BaseViewHolder implements View.OnClickListener {

    private ShadowLayout applockRoot;
    private ShadowLayout privateRoot;
    private TextView applockSize;
    private SecurityGroup model;

    public AppLockCardHolder(Context context, View itemView) {
        super(context, itemView);
        // context is inherited from BaseViewHolder and is assigned here from the constructor
        // argument for the string and colour lookups in bindStatus.
        this.context = context;
        applockRoot = itemView.findViewById(R.id.applock_root);
        privateRoot = itemView.findViewById(R.id.private_root);
        applockSize = itemView.findViewById(R.id.applock_size);

        applockRoot.setOnClickListener(this);
        privateRoot.setOnClickListener(this);
    }

    @Override
    public void bind(CleanItem model) {
        super.bind(model);
        // A null or other-typed model keeps the previous SecurityGroup and leaves the status text
        // as it was.
        if (model != null && model instanceof SecurityGroup) {
            this.model = (SecurityGroup) model;
            bindStatus();
        }
    }

    /**
     * Checks in order: required permissions missing gives the orange have_risk text; write-storage
     * missing gives the open-warning text with "---" in black; a checked item shows scanning in
     * grey; otherwise the app count, or have_risk when there are no apps. A null appLockItem
     * leaves the text untouched.
     */
    private void bindStatus() {
        if (model.appLockItem != null) {
            if (PermissionUtils.hasRequiredPermissions(context)) {
                // This local shadows the field: below, model is the AppLockItem, not the group.
                AppLockItem model = this.model.appLockItem;
                if (!PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    applockSize.setText(String.format(Locale.US, context.getString(com.syvidor.applock.R.string.applock_main_warning_description_open), "---"));
                    applockSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
                } else if (model.checked) {
                    applockSize.setTextColor(Color.parseColor("#ACACAC"));
                    applockSize.setText(context.getString(R.string.string_scanning));
                } else {
                    // fall back to the shared list when the item has none
                    List apps = AppLockData.appList;
                    if (model.items != null && model.items.size() > 0) {
                        apps = model.items;
                    }
                    // Example: an item holding three apps formats the warning string with "3"; an
                    // empty item list while AppLockData.appList holds two apps gives "2".
                    if (apps != null && apps.size() > 0) {
                        applockSize.setTextColor(Color.parseColor("#ACACAC"));
                        applockSize.setText(String.format(Locale.US, context.getString(com.syvidor.applock.R.string.applock_main_warning_description_open), String.valueOf(apps.size())));
                    } else {
                        applockSize.setTextColor(Color.parseColor("#FC7C3E"));
                        applockSize.setText(context.getString(com.syvidor.applock.R.string.have_risk));
                    }
                }
            } else {
                applockSize.setTextColor(Color.parseColor("#FC7C3E"));
                applockSize.setText(context.getString(com.syvidor.applock.R.string.have_risk));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind or without a listener are ignored.
        if (model == null || model.secondaryInfo == null) {
            return;
        }
        // Any id other than applock_root, which here is the private tile, reports 2.
        if (v.getId() == R.id.applock_root) {
            model.secondaryInfo.onItemOperate(model, 1);
        } else {
            model.secondaryInfo.onItemOperate(model, 2);
        }
    }
}
