/*
 * Persists the password-recovery type, question and answer through SpHelper. The answer passes
 * through DialogUtils.encryptAnswer on save and decryptAnswer on read. Matching compares trimmed,
 * US-locale lower-cased forms.
 */
package com.syvidor.applock.utils;

import android.content.Context;
import android.text.TextUtils;

import clean.SpHelper;

import java.util.Locale;

public class RecoveryPrefs {

    public static final String KEY_RECOVERY_TYPE = "key_recovery_type";
    public static final String KEY_RECOVERY_QUESTION = "key_recovery_question";
    public static final String KEY_RECOVERY_ANSWER = "key_recovery_answer";

    public static void saveRecoveryType(Context context, String type) {
        SpHelper.putString(context, KEY_RECOVERY_TYPE, type);
    }

    public static String getRecoveryType(Context context) {
        // An unset type reads as "recovery_type_default", while an unset question reads null.
        return SpHelper.getString(context, KEY_RECOVERY_TYPE, "recovery_type_default");
    }

    public static void saveRecoveryQuestion(Context context, String question) {
        SpHelper.putString(context, KEY_RECOVERY_QUESTION, question);
    }

    public static String getRecoveryQuestion(Context context) {
        return SpHelper.getString(context, KEY_RECOVERY_QUESTION, null);
    }

    public static void saveRecoveryAnswer(Context context, String answer) {
        SpHelper.putString(context, KEY_RECOVERY_ANSWER, DialogUtils.encryptAnswer(answer));
    }

    public static String getRecoveryAnswer(Context context) {
        String originAnswer = SpHelper.getString(context, KEY_RECOVERY_ANSWER, null);
        String answer = DialogUtils.decryptAnswer(originAnswer);
        return answer;
    }

    /**
     * Case and surrounding whitespace are ignored, so a stored "Blue " matches the input " blue".
     * trim() is called on both the decrypted stored answer and the input, so both must be
     * non-null.
     */
    public static boolean isRecoveryAnswerCorrect(Context context, String answer) {
        String answer1 = RecoveryPrefs.getRecoveryAnswer(context).trim().toLowerCase(Locale.US);
        String answer2 = answer.trim().toLowerCase(Locale.US);

        return TextUtils.equals(answer2, answer1);
    }

}
