/*
 * Stores and checks lock settings in SpHelper preferences, with separate keys for a normal lock
 * and a private lock. Passwords and password tips are never stored as given. The save methods
 * store DialogUtils.hash of the input, and the check methods hash the candidate and compare it to
 * the stored string. Lock type, pattern visibility and vibration are stored as plain ints and
 * booleans.
 */
package com.syvidor.applock.utils;

import android.content.Context;
import android.text.TextUtils;

import clean.SpHelper;

public class LockPrefs {

    /**
     * Preference key strings. Renaming one leaves any value already saved under the old key
     * unread.
     */
    public static final String KEY_LOCK_PASSWORD = "k_l_p";
    public static final String KEY_PRIVATE_LOCK_PASSWORD = "k_p_l_p";

    public static final String KEY_LOCK_PASSWORD_TIP = "k_l_pt";
    public static final String KEY_PRIVATE_LOCK_PASSWORD_TIP = "k_p_l_pt";

    public static final String KEY_LOCK_TYPE = "key_lock_type";
    public static final String KEY_PRIVATE_LOCK_TYPE = "key_private_lock_type";

    public static final String KEY_LOCK_IN_STEALTH_MODE = "key_is_in_stealth_mode";
    public static final String KEY_LOCK_VIBRATE_ENABLED = "key_is_vibrate_enabled";

    /**
     * TextUtils.equals treats two nulls as equal. With nothing stored, the stored side is null, so
     * the result then depends only on what hash returns for the input.
     */
    public static boolean checkLockPassword(Context context, String number) {
      return TextUtils.equals(DialogUtils.hash(number), SpHelper.getString(context, KEY_LOCK_PASSWORD, null));
    }

    public static boolean checkPrivateLockPassword(Context context, String number) {
      return TextUtils.equals(DialogUtils.hash(number), SpHelper.getString(context, KEY_PRIVATE_LOCK_PASSWORD, null));
    }

    public static void saveLockPassword(Context context, String password) {
      SpHelper.putString(context, KEY_LOCK_PASSWORD, DialogUtils.hash(password));
    }

    public static void savePrivateLockPassword(Context context, String password) {
      SpHelper.putString(context, KEY_PRIVATE_LOCK_PASSWORD, DialogUtils.hash(password));
    }

    /**
     * Uses the same hash-and-compare scheme as the passwords, against the tip keys.
     */
    public static boolean checkLockPasswordTip(Context context, String token) {
      return TextUtils.equals(DialogUtils.hash(token), SpHelper.getString(context, KEY_LOCK_PASSWORD_TIP, null));
    }

    public static boolean checkPrivateLockPasswordTip(Context context, String token) {
      return TextUtils.equals(DialogUtils.hash(token), SpHelper.getString(context, KEY_PRIVATE_LOCK_PASSWORD_TIP, null));
    }

    public static void saveLockPasswordTip(Context context, String token) {
      SpHelper.putString(context, KEY_LOCK_PASSWORD_TIP, DialogUtils.hash(token));
    }

    public static void savePrivateLockPasswordTip(Context context, String token) {
      SpHelper.putString(context, KEY_PRIVATE_LOCK_PASSWORD_TIP, DialogUtils.hash(token));
    }

    public static void saveLockType(Context context, int type) {
      SpHelper.putInt(context, KEY_LOCK_TYPE, type);
    }

    public static void savePrivateLockType(Context context, int type) {
      SpHelper.putInt(context, KEY_PRIVATE_LOCK_TYPE, type);
    }

    /**
     * The defaults differ: an unset normal lock type reads 0, and an unset private lock type reads
     * -1, so an unset private type can be told apart from type 0.
     */
    public static int getLockType(Context context) {
      return SpHelper.getInt(context, KEY_LOCK_TYPE, 0);
    }

    public static int getPrivateLockType(Context context) {
      return SpHelper.getInt(context, KEY_PRIVATE_LOCK_TYPE, -1);
    }

    /**
     * The value is kept under the stealth-mode key. isPatternVisible reads true when nothing has
     * been saved.
     */
    public static void savePatternVisible(Context context, boolean view) {
        SpHelper.putBoolean(context, KEY_LOCK_IN_STEALTH_MODE, view);
    }

    public static boolean isPatternVisible(Context context) {
        return SpHelper.getBoolean(context, KEY_LOCK_IN_STEALTH_MODE, true);
    }

    public static void saveVibrateEnabled(Context context, boolean vibrateEnabled) {
        SpHelper.putBoolean(context, KEY_LOCK_VIBRATE_ENABLED, vibrateEnabled);
    }

    /**
     * Vibration reads as off until a value is saved.
     */
    public static boolean isVibrateEnabled(Context context) {
        return SpHelper.getBoolean(context, KEY_LOCK_VIBRATE_ENABLED, false);
    }

}
