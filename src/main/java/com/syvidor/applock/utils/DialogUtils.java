/*
 * Adds dialog helpers on top of org.uma.graphics.DialogUtils, along with hashing and encryption of
 * lock secrets. hash always gives a 64-character hex digest, so the same input always gives the
 * same stored value to compare against. encryptAnswer and decryptAnswer share the key from
 * answerKey, which is created on first use and stored in SpHelper. Each stored value carries its
 * own IV.
 */
package com.syvidor.applock.utils;

import android.app.Dialog;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import clean.AppContext;
import clean.SpHelper;

/**
 * The app lock's dialog helpers (showing and dismissing are org.uma.graphics.DialogUtils'), the
 * SHA-256 hash under which the pattern and PIN are stored, and the store of the recovery answer:
 * AES with a key made once per install.
 */
public class DialogUtils extends org.uma.graphics.DialogUtils {

    private static final String KEY_ANSWER_KEY = "k_r_a_k";

    public static void showDialog(Dialog dialog) {
        show(dialog);
    }

    public static void hide(Dialog dialog) {
        // Does nothing for null or for a dialog that is not showing; hide keeps the dialog so it
        // can be shown again.
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    /** Lowercase hex of the SHA-256 of the text (null counts as empty). */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte with the leading zero kept: byte 0x0a becomes "0a", so
                // 32 digest bytes always give 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // SHA-256 and UTF-8 are required on every Java platform, so this path is not expected
            // to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the random IV followed by the AES-CBC cipher text. */
    public static String encryptAnswer(String answer) {
        if (answer == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A new random IV for every call means the same answer encrypts to a different string
            // each time; decryptAnswer reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, answerKey(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(answer.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // NO_WRAP keeps the result on one line and matches the flag that decryptAnswer decodes
            // with.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer stored by encryptAnswer, or null when there is none or it can't be read. */
    public static String decryptAnswer(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV and the rest is the cipher text; a value that is too
            // short, corrupted or under another key throws, and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, answerKey(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized SecretKeySpec answerKey() {
        // The first call creates 16 random bytes (a 128-bit AES key) and stores them
        // Base64-encoded; later calls decode the same key, so stored answers stay readable.
        // Synchronized so two first calls cannot create two different keys.
        String key = SpHelper.getString(AppContext.getContext(), KEY_ANSWER_KEY, null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            SpHelper.putString(AppContext.getContext(), KEY_ANSWER_KEY, key);
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}
