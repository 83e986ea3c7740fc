/*
 * Shows the threats AvResultManager holds, unless opened with extra_safe, as rows inflated into a
 * LinearLayout that show rebuilds. Files are deleted at once and rechecked. Apps go to the system
 * uninstall screen and are rechecked in onResume when the user returns. Whenever something
 * disappears, the rest is saved with saveScanResult(fromScan false). Once none are left,
 * virusCount gets the total removed.
 */
package com.dranetix.av.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.AvResultManager;

import com.bumptech.glide.Glide;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.ApkFileInfo;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AntiVirusHelper;
import com.dranetix.av.lib.helper.ApkInfoUtils;
import com.zenlenix.glidemodel.AppIconModel;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The scan result: the threats found, each with Uninstall (an app) or Delete (a file), or the
 * safe message. Threats that are gone when the screen comes back are dropped from the list.
 */
public class AntivirusResultActivity extends BaseActivity implements View.OnClickListener {

    /** Threats removed on the last result screen; the home card tells it once, then clears it. */
    public static int virusCount;

    private final List<AvInfo> threats = new ArrayList<>();
    /**
     * Counts threats that disappeared during this screen's lifetime, across every recheck.
     */
    private int removed;
    private TextView titleView;
    private ImageView stateView;
    private LinearLayout listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_result);
        titleView = (TextView) findViewById(R.id.av_result_title);
        stateView = (ImageView) findViewById(R.id.av_result_state);
        listView = (LinearLayout) findViewById(R.id.av_result_list);
        findViewById(R.id.av_result_back).setOnClickListener(this);
        // With extra_safe the list stays empty, so show displays the safe state.
        if (!getIntent().getBooleanExtra("extra_safe", false)) {
            threats.addAll(AvResultManager.getInstance().getThreats());
        }
        show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so threats already gone are dropped before the
        // user acts.
        dropRemoved();
    }

    private void dropRemoved() {
        boolean changed = false;
        // Removes through the iterator so the list can shrink during the loop.
        for (Iterator<AvInfo> it = threats.iterator(); it.hasNext(); ) {
            if (isGone(it.next())) {
                it.remove();
                removed++;
                changed = true;
            }
        }
        if (changed) {
            // Saves only when something changed. Example: three threats, one file deleted and two
            // apps uninstalled; after the last recheck the list is empty, the state becomes 5 and
            // virusCount becomes 3.
            AntiVirusHelper.saveScanResult(this, threats, false);
            if (threats.isEmpty()) {
                virusCount = removed;
            }
            show();
        }
    }

    private boolean isGone(AvInfo info) {
        if (info.isFile()) {
            // A file counts as gone once its path no longer exists.
            return !new File(info.filePath).exists();
        }
        try {
            getPackageManager().getPackageInfo(info.packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private void show() {
        boolean safe = threats.isEmpty();
        titleView.setText(safe ? getString(R.string.av_result_safe)
                : getString(R.string.av_result_threats, threats.size()));
        stateView.setImageResource(safe ? R.drawable.ic_av_shield_safe : R.drawable.ic_av_shield_risk);
        // Rows are rebuilt from scratch on each call, so removed threats vanish from the list.
        listView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (AvInfo info : threats) {
            View row = inflater.inflate(R.layout.item_av_result, listView, false);
            ImageView icon = (ImageView) row.findViewById(R.id.av_item_icon);
            TextView name = (TextView) row.findViewById(R.id.av_item_name);
            TextView action = (TextView) row.findViewById(R.id.av_item_action);
            if (info.isFile()) {
                // A file row reads its name and icon from the archive, falling back to the
                // finding's appName when the archive gives none.
                ApkFileInfo apk = new ApkFileInfo();
                apk.filePath = info.filePath;
                ApkInfoUtils.loadApkInfo(this, apk, true);
                name.setText(TextUtils.isEmpty(apk.appName) ? info.appName : apk.appName);
                icon.setImageDrawable(apk.icon);
                action.setText(R.string.av_action_delete);
            } else {
                name.setText(info.appName);
                Glide.with(this).from(AppIconModel.class).load(new AppIconModel(info.packageName)).into(icon);
                action.setText(R.string.av_action_uninstall);
            }
            ((TextView) row.findViewById(R.id.av_item_virus)).setText(info.description);
            // The tag carries the finding, so onClick knows which row was pressed.
            action.setTag(info);
            action.setOnClickListener(this);
            listView.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_result_back) {
            finish();
            return;
        }
        AvInfo info = (AvInfo) v.getTag();
        if (info.isFile()) {
            FileUtils.deleteFile(info.filePath);
            // Rechecked at once; if the delete failed, the file still exists and nothing changes.
            dropRemoved();
        } else {
            // Uninstalling finishes in the system screen, and the outcome is picked up in
            // onResume.
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)));
        }
    }
}
