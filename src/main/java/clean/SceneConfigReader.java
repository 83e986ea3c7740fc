/*
 * Reads scene switches, limits and scene lists from two prop files through PropFlagConfig, with
 * each call passing its own default.
 */
package clean;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 配置文件通用读取方法
 */

public class SceneConfigReader {

    public static boolean isNotificationSceneEnabled(Context context) {
        String enable = PropFlagConfig.getString(context, "notification_scene_global.prop", "n.enable", "1");
        // Only the exact string "1" enables, and "1" is also the default.
        return "1".equals(enable);
    }

    public static int getDialogSceneEnabled(Context context) {
        String status = PropFlagConfig.getString(context, "dialog_scene_global.prop", "d.enable", "1");
        if (!TextUtils.isEmpty(status)) {
            try {
                // An empty or unparseable status, such as "on" or " 1", falls back to 1; "0"
                // returns 0.
                return Integer.valueOf(status);
            } catch (Exception e) {
            }
        }
        return 1;
    }

    public static HashSet<String> getDialogScenes(Context context) {
        HashSet<String> scenes = null;
        // Returns null, not an empty set, when the value read is null or empty. Otherwise it
        // returns the comma-split entries without trimming, so "a, b" yields "a" and " b", and
        // duplicates collapse.
        String scene = PropFlagConfig.getString(context, "dialog_scene_global.prop", "d.scene", null);
        if (!TextUtils.isEmpty(scene)) {
            String[] sceneArray = scene.split(",");
            if (sceneArray != null) {
                scenes = new HashSet<>(Arrays.asList(sceneArray));
            }
        }
        return scenes;
    }

    /**
     * 0 turns the image-compress prompt and its tile off; on by default.
     */
    public static int getImageCompressState(Context context) {
        return PropFlagConfig.getInt(context, "dialog_scene_global.prop", "image_compress_state", 1);
    }

    /**
     * 1 turns the clipboard-clean prompt on while the user has not chosen; off by default.
     */
    public static int getClipboardDialogState(Context context) {
        return PropFlagConfig.getInt(context, "dialog_scene_global.prop", "clipboard_dialog_state", 0);
    }

    /**
     * How many clipboard-clean prompts a day may show.
     */
    public static int getClipboardDialogLimit(Context context) {
        return PropFlagConfig.getInt(context, "dialog_scene_global.prop", "clipboard_dialog_limit", 3);
    }

}
