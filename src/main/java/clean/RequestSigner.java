/*
 * Two independent static helpers. encrypt returns the UTF-8 bytes of its input in URL-safe Base64
 * without line breaks. sign hashes its input with SHA-1 and hex-encodes the 20-byte digest.
 */
package clean;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The activity page's request parameters: the device data packed for the query string, and the
 * SHA-1 signature of the signed string.
 */
public class RequestSigner {

    /** The data as URL-safe Base64; empty for none. */
    public static String encrypt(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        // URL_SAFE replaces + and / with - and _, and NO_WRAP keeps the output on one line, so the
        // result can go into a query string.
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** The SHA-1 digest of text, in lower-case hex. */
    public static String sign(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Each byte becomes two hex digits, so the result is always 40 characters long;
            // Locale.US keeps the digits in ASCII.
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }
}
