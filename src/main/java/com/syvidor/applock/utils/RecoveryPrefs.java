package com.syvidor.applock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvidor.applock.share.PrefsHelper;

import java.util.Locale;

public class RecoveryPrefs {

    public static final String KEY_RECOVERY_TYPE = "key_recovery_type";
    public static final String KEY_RECOVERY_QUESTION = "key_recovery_question";
    public static final String KEY_RECOVERY_ANSWER = "key_recovery_answer";

    public static void saveRecoveryType(Context context, String type) {
        PrefsHelper.putString(context, KEY_RECOVERY_TYPE, type);
    }

    public static String getRecoveryType(Context context) {
        return PrefsHelper.getString(context, KEY_RECOVERY_TYPE, "recovery_type_default");
    }

    public static void saveRecoveryQuestion(Context context, String question) {
        PrefsHelper.putString(context, KEY_RECOVERY_QUESTION, question);
    }

    public static String getRecoveryQuestion(Context context) {
        return PrefsHelper.getString(context, KEY_RECOVERY_QUESTION, null);
    }

    public static void saveRecoveryAnswer(Context context, String answer) {
        PrefsHelper.putString(context, KEY_RECOVERY_ANSWER, DialogUtils.encryptAnswer(answer));
    }

    public static String getRecoveryAnswer(Context context) {
        String originAnswer = PrefsHelper.getString(context, KEY_RECOVERY_ANSWER, null);
        String answer = DialogUtils.decryptAnswer(originAnswer);
        return answer;
    }

    public static boolean isRecoveryAnswerCorrect(Context context, String answer) {
        String answer1 = RecoveryPrefs.getRecoveryAnswer(context).trim().toLowerCase(Locale.US);
        String answer2 = answer.trim().toLowerCase(Locale.US);

        return TextUtils.equals(answer2, answer1);
    }

}
