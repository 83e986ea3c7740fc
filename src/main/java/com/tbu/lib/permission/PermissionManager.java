/*
 * Keeps one shared instance that pairs each dialog request with its callback. requestPermissions
 * stores the callback in PermissionCallbackRegistry, remembers the returned key and starts
 * PermissionActivity with the key and the names. The activity later calls deliver with that key,
 * which removes the callback and runs it. release forgets every key still waiting, so late results
 * find no callback.
 */
package com.tbu.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import clean.PermissionCallbackRegistry;

/**
 * Asks for runtime permissions from any context: each request registers its callback under its
 * own key and opens a transparent PermissionActivity carrying that key, so requests in flight at
 * the same time each get their own result.
 */
public class PermissionManager {

    static final String EXTRA_KEY = "permission_request_key";
    static final String EXTRA_PERMISSIONS = "permission_request_names";

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final Set<String> pendingKeys = new HashSet<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Context context, String[] permissions, PermissionResultCallback callback) {
        String key = PermissionCallbackRegistry.register(callback);
        // Tracked so that release can drop this callback if no result comes back.
        pendingKeys.add(key);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Hands a dialog's result to the callback registered under key, once. */
    void deliver(String key, String[] grantedPermissions) {
        pendingKeys.remove(key);
        // Removing before calling means a second delivery for the same key finds nothing.
        PermissionResultCallback callback = PermissionCallbackRegistry.callbacks.remove(key);
        if (callback != null) {
            callback.onResult(grantedPermissions);
        }
    }

    /** Drops the callbacks of requests still in flight; their results are then ignored. */
    public void release() {
        for (String key : pendingKeys) {
            PermissionCallbackRegistry.callbacks.remove(key);
        }
        pendingKeys.clear();
    }
}
