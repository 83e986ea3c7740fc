/*
 * On each creation, adds one to today's counter in SpHelper under the key TimeUtils gives for
 * today. It then shows the text of the first clipboard item, if there is one. The clean button
 * empties the clipboard, and both buttons close the prompt.
 */
package com.notification.scene;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import clean.SpHelper;

import com.miletix.filesgo.R;
import com.zenlenix.utils.TimeUtils;

/**
 * The clipboard-clean prompt: shows what the clipboard has held for a while and empties it on
 * request. Each showing counts towards today's limit.
 */
public class ClipBoardCleanActivity extends Activity implements View.OnClickListener {
    private ClipboardManager clipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_clean);
        String todayKey = TimeUtils.getTodayKey();
        // The counter starts from 0 when today has no entry and goes up on every onCreate,
        // including a recreation.
        SpHelper.putInt(this, todayKey, SpHelper.getInt(this, todayKey, 0) + 1);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the content line keeps its layout text and clean only
        // closes.
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // Only the first item is shown, coerced to text so non-text clips still display something.
        if (clip != null && clip.getItemCount() > 0) {
            ((TextView) findViewById(R.id.clipboard_content)).setText(clip.getItemAt(0).coerceToText(this));
        }
        findViewById(R.id.clipboard_clean).setOnClickListener(this);
        findViewById(R.id.clipboard_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clipboard_clean && clipboard != null) {
            // clearPrimaryClip exists from API 28. Older versions instead replace the clip with an
            // empty plain-text one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip();
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
        // Both buttons end here, so the prompt always closes after a tap.
        finish();
    }
}
