/*
 * Built through Builder from a copied list; start sorts the items. Items with no name, or already
 * held, are dropped; the rest are missing, and of those the non-special ones go to one
 * PermissionManager dialog. When none need the dialog, finish runs at once; otherwise it runs from
 * the dialog's callback after each missing item is reported. finish sends every settings-only item
 * to onSettingsRequired, then calls onAllGranted if nothing is left, then onFinish.
 */
package com.tbu.lib.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permissions to ask for together. Items already granted are skipped, runtime permissions
 * are asked in one system dialog, and the special ones, which no dialog can grant, are reported
 * as needing the settings. Items with no name are ignored.
 */
public class PermissionRequest {

    private final List<PermissionItem> items;

    private PermissionRequest(List<PermissionItem> items) {
        this.items = items;
    }

    void start(final Context context, final PermissionListener listener) {
        final List<PermissionItem> missing = new ArrayList<>();
        List<String> runtime = new ArrayList<>();
        for (PermissionItem item : items) {
            // Held items are left out of missing, so a request whose items are all held goes
            // straight to onAllGranted.
            if (item == null || item.name == null || PermissionChecker.hasPermission(context, item.name)) {
                continue;
            }
            missing.add(item);
            if (!PermissionChecker.isSpecial(item.name)) {
                runtime.add(item.name);
            }
        }
        if (runtime.isEmpty()) {
            // Here missing holds only special items; with the overlay missing and storage held,
            // for example, there is one onSettingsRequired call and no onAllGranted.
            finish(missing, listener, missing.isEmpty());
            return;
        }
        PermissionManager.getInstance().requestPermissions(context, runtime.toArray(new String[0]),
                new PermissionResultCallback() {
                    @Override
                    public void onResult(String[] grantedPermissions) {
                        List<String> granted = Arrays.asList(grantedPermissions);
                        List<PermissionItem> needSettings = new ArrayList<>();
                        boolean allGranted = true;
                        for (PermissionItem item : missing) {
                            // Special items were never in the dialog, so they go to the settings
                            // list without any granted or denied call.
                            if (PermissionChecker.isSpecial(item.name)) {
                                needSettings.add(item);
                                allGranted = false;
                                continue;
                            }
                            boolean isGranted = granted.contains(item.name);
                            if (isGranted) {
                                listener.onPermissionGranted(item.name);
                            } else {
                                allGranted = false;
                                // Without a rationale the dialog will not ask again: only the
                                // settings can grant it now.
                                boolean showRationale = context instanceof Activity
                                        && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, item.name);
                                listener.onPermissionDenied(item.name, showRationale);
                                if (!showRationale) {
                                    needSettings.add(item);
                                }
                            }
                            listener.onPermissionResult(item.name, isGranted);
                        }
                        // With storage granted and phone state denied without a rationale:
                        // onPermissionGranted and a result, then onPermissionDenied with false and
                        // a result, then phone state to onSettingsRequired, no onAllGranted, and
                        // onFinish.
                        finish(needSettings, listener, allGranted);
                    }
                });
    }

    private static void finish(List<PermissionItem> needSettings, PermissionListener listener, boolean allGranted) {
        for (PermissionItem item : needSettings) {
            listener.onSettingsRequired(item);
        }
        if (allGranted) {
            listener.onAllGranted();
        }
        listener.onFinish();
    }

    public static class Builder {

        private final List<PermissionItem> items = new ArrayList<>();

        /**
         * Replaces, rather than appends to, any items set before.
         */
        public Builder setItems(List<PermissionItem> items) {
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(new ArrayList<>(items));
        }
    }
}
