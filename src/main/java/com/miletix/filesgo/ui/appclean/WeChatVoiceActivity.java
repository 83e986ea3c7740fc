/*
 * Screen listing the voice files of CleanManager's current scan result, one VoiceRecord per item.
 * onCreate registers with EventBus before it starts any decode, so decode and export results
 * arrive as events in onVoiceDecoded and onExportFinished on the main thread. The adapter reads
 * the activity's voices list, and a row's export button asks VoiceManager to convert that record,
 * whose outcome comes back later as a ConvertFinishedEvent. The activity unregisters in onDestroy.
 */
package com.miletix.filesgo.ui.appclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clean.CleanManager;
import clean.VoiceManager;
import clean.VoiceRecord;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.SizeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat voice messages the chat-app clean screen hands over (its voice row's files, as the
 * current result). VoiceManager decodes each to learn its length; a row's export converts it to an
 * mp3 in VoiceManager's save folder and says whether that worked.
 */
public class WeChatVoiceActivity extends BaseActivity {

    /** The last voice entry the tools tab found in the WeChat scan (FuncFragment sets it). */
    public static FileListItem voiceItem;

    /**
     * Filled once in onCreate, in scan-result order; adapter positions are indexes into this list.
     */
    private final List<VoiceRecord> voices = new ArrayList<>();
    private final VoiceAdapter adapter = new VoiceAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_voice);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.wechat_voice_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.wechat_voice_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Registering before the decode calls means even a decode that finishes at once is
        // delivered here.
        EventBus.getDefault().register(this);
        CleanManager.ScanResult result = CleanManager.getInstance().getCurrentResult();
        // With no current result, or one without items, the list stays empty.
        if (result != null && result.items != null) {
            for (FileListItem item : result.items) {
                VoiceRecord voice = new VoiceRecord(item);
                voices.add(voice);
                VoiceManager.getInstance().decode(voice);
            }
        }
        // One full refresh after the loop; later per-row updates come from onVoiceDecoded.
        adapter.notifyDataSetChanged();
    }

    /** A voice VoiceManager decoded: its row now shows the length. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceDecoded(VoiceRecord voice) {
        // indexOf uses equals, so a record not in this list gives -1 and is ignored.
        int index = voices.indexOf(voice);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /** An export ended: it worked when the mp3 now stands in the save folder. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportFinished(VoiceManager.ConvertFinishedEvent event) {
        String saveDir = VoiceManager.getInstance().saveDir;
        String mp3Path = event.voice.mp3Path;
        // Success needs all three: a path was set, it lies under saveDir, and the file exists; a
        // null mp3Path, or one outside saveDir, shows the failure toast naming the source file
        // instead.
        if (mp3Path != null && mp3Path.startsWith(saveDir) && new File(mp3Path).exists()) {
            Toast.makeText(this, getString(R.string.wechat_voice_exported, saveDir), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.wechat_voice_export_failed, event.voice.fileItem.fileName),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inner, not static, so it reads the activity's voices list directly.
     */
    class VoiceAdapter extends RecyclerView.Adapter<VoiceHolder> {
        @Override
        public VoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VoiceHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wechat_voice, parent, false));
        }

        @Override
        public void onBindViewHolder(VoiceHolder holder, int position) {
            final VoiceRecord voice = voices.get(position);
            holder.name.setText(voice.fileItem.fileName);
            String info = SizeFormatter.formatSize(voice.fileItem.size);
            // The length is left out until it is positive; a record with duration 12 shows the
            // formatted size followed by " · 12\"".
            if (voice.duration > 0) {
                info += " · " + voice.duration + "\"";
            }
            holder.info.setText(info);
            // The listener is set again on every bind because holders are recycled; each listener
            // captures the record at this position.
            holder.export.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result of the conversion comes back through onExportFinished, not here.
                    VoiceManager.getInstance().convert(voice);
                }
            });
        }

        @Override
        public int getItemCount() {
            return voices.size();
        }
    }

    /**
     * Caches the three row views, looked up once for each inflated row.
     */
    static class VoiceHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final View export;

        VoiceHolder(View view) {
            super(view);
            name = view.findViewById(R.id.wechat_voice_name);
            info = view.findViewById(R.id.wechat_voice_info);
            export = view.findViewById(R.id.wechat_voice_export);
        }
    }
}
