package clean;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShareIntentHelper {

    private static class ShareHelperHolder {
        private static final ShareIntentHelper instance = new ShareIntentHelper();
    }

    /**
     * Filled by getMessagingPackages, which the constructor calls, so the list is ready by the
     * time getInstance returns.
     */
    private List<String> messagingPackages;

    private ShareIntentHelper() {
        getMessagingPackages();
    }

    public static ShareIntentHelper getInstance() {
        return ShareHelperHolder.instance;
    }

    private List<String> getMessagingPackages() {
        if (messagingPackages == null) {
            messagingPackages = new ArrayList<>();
            messagingPackages.add("com.whatsapp");
            messagingPackages.add("com.facebook.orca");
            messagingPackages.add("com.facebook.mlite");
            messagingPackages.add("com.whatsapp.w4b");
            messagingPackages.add("com.discord");
            messagingPackages.add("com.facebook.katana");
            messagingPackages.add("com.snapchat.android");
            messagingPackages.add("jp.naver.line.android");
            messagingPackages.add("com.tencent.mm");
            messagingPackages.add("com.twitter.android");
            messagingPackages.add("com.instagram.android");
            messagingPackages.add("com.google.android.talk");
            messagingPackages.add("com.viber.voip");
            messagingPackages.add("kik.android");
            messagingPackages.add("com.android.mms");
        }
        return messagingPackages;
    }

    public final Intent createShareIntent(Context context, File file) {
        Uri uri = queryMediaUri(context, file);
        if (uri == null) {
            uri = fallbackFileUri(file);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The wildcard type offers every ACTION_SEND receiver that accepts a stream. The read
        // grant lets the receiver open a content Uri.
        shareIntent.setType("*/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }

    private Uri queryMediaUri(Context context, File file) {
        Uri imageUri = null;
        String filePath = file.getAbsolutePath();
        // Finds the row whose DATA column equals the absolute path, and builds the Uri from only
        // the first match's id.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                imageUri = MediaStore.Files.getContentUri("external", id);
            }
            cursor.close();
        }
        return imageUri;
    }

    private Uri fallbackFileUri(File file) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure"
                );
                m.invoke(null);
            } catch (Exception ex) {
                Log.e("ShareManager", Log.getStackTraceString(ex));
            }
        }
        imageUri = Uri.parse("file://" + file.getAbsolutePath());
        return imageUri;
    }

    public Uri getFileProviderUri(Context mContext, File file) {
        Uri fileProviderUri;
        // A null or missing file gives null. Otherwise the authority is the package name plus
        // ".fileprovider", which must match a provider the app declares, or getUriForFile throws.
        if (file != null && file.exists()) {
            fileProviderUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                    file);
        } else {
            fileProviderUri = null;
        }
        return fileProviderUri;
    }
}
