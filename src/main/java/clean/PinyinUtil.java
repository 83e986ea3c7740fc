/*
 * Derives an index letter from a string's first character, using pinyin4j to map Chinese
 * characters to pinyin.
 */
package clean;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtil {

    public static boolean isChineseLocale(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language.endsWith("zh");
    }

    public static boolean hasPinyin(String text) {
        // text must be non-empty, and only its first character is looked at.
        char firstChar = text.charAt(0);
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(firstChar);
        return pinyins != null;
    }

    public static String getFirstLetter(String text) {
        char firstChar = text.charAt(0);
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(firstChar);
        String letter;
        if(pinyins == null) {
            // a–z shift by 32 to A–Z, and any other non-capital becomes "#". Example: 'q' gives
            // "Q", '7' gives "#".
            if(firstChar >= 97 && firstChar <= 122) {
                firstChar = (char)(firstChar - 32);
            }

            if(firstChar >= 65 && firstChar <= 90) {
                letter = String.valueOf(firstChar);
            } else {
                letter = "#";
            }
        } else {
            // Pinyin readings are lowercase, so subtracting 32 gives the capital. For a character
            // with several readings, the first one is used.
            letter = String.valueOf((char)(pinyins[0].charAt(0) - 32));
        }

        return letter == null?"?":letter;
    }

    public static String getPinyin(char c) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyins == null?null:pinyins[0];
    }
}
