/*
 * Fills four size tiles, whose view ids are doc, pic, video and audio, and reports taps on them.
 * bind keeps the JunkCleanGroup and runs one update method per tile. Each method reads one
 * sub-item of the group (cacheItem, obsoleteItem, bigFileItem, mediaItem) and checks write
 * permission. It then picks a no-permission, scanning, cleaned, total-size or nothing-to-clean
 * text. A one-shot flag on the group tells each method when to store the current total in the
 * sub-item's timestamp, which becomes the baseline for the next cleaned amount.
 */
package clean;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.widget.ShadowLayout;
import com.tbu.lib.permission.PermissionChecker;

import java.util.Locale;

public class MediaSizeViewHolder extends BaseViewHolder implements View.OnClickListener{

    private ShadowLayout docRoot;
    private ShadowLayout picRoot;
    private ShadowLayout audioRoot;
    private ShadowLayout videoRoot;

    private TextView docSize;
    private TextView picSize;
    private TextView audioSize;
    private TextView videoSize;

    /**
     * Set only by bind when a JunkCleanGroup arrives. The update methods and onClick read it, and
     * onClick ignores taps while it is null.
     */
    private JunkCleanGroup data;
    /**
     * All four tiles share this listener, and onClick tells them apart by view id.
     */
    public MediaSizeViewHolder(Context context, View itemView) {
        super(context, itemView);
        picRoot = itemView.findViewById(R.id.pic_root);
        docRoot = itemView.findViewById(R.id.doc_root);
        audioRoot = itemView.findViewById(R.id.audio_root);
        videoRoot = itemView.findViewById(R.id.video_root);

        picSize = itemView.findViewById(R.id.pic_size);
        docSize = itemView.findViewById(R.id.doc_size);
        audioSize = itemView.findViewById(R.id.audio_size);
        videoSize = itemView.findViewById(R.id.video_size);


        docRoot.setOnClickListener(this);
        picRoot.setOnClickListener(this);
        audioRoot.setOnClickListener(this);
        videoRoot.setOnClickListener(this);
    }

    @Override
    public void bind(CleanItem data) {
        super.bind(data);
        // Cleared before the type checks, so even a null or foreign item empties the inherited
        // list.
        itemList.clear();
        if (data == null) {
            return;
        }

        // A non-group item leaves the previous group and tile texts as they were.
        if (!(data instanceof JunkCleanGroup)) {
            return;
        }
        this.data = (JunkCleanGroup) data;
        // Each update method checks its own sub-item for null, so a group lacking one leaves that
        // tile unchanged.
        updateDocSize();
        updatePicSize();
        updateVideoSize();
        updateAudioSize();
    }

    /**
     * Fills the doc tile from cacheItem. Missing write permission is checked first, then enabled,
     * then the result. The baseline in timestamp moves only when showBigFile is set, so a cleaned
     * amount stays on screen across binds until the flag is raised again.
     */
    private void updateDocSize() {
        if (data.cacheItem != null) {
            CacheCleanItem cacheCleanItem = data.cacheItem;
            // The literal is the same permission name that the other tiles pass through Manifest.
            boolean permission = PermissionChecker.hasPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE");
            // Returning here also skips the baseline update, so the flag stays set until
            // permission is granted.
            if (!permission) {
                docSize.setText(R.string.no_permission_size);
                docSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
                return;
            }
            // While enabled is true the tile shows the scanning text in grey and leaves the
            // baseline alone.
            if (cacheCleanItem.enabled){
                docSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                docSize.setText(context.getString(R.string.string_scanning));
            } else if (cacheCleanItem.cleanInfo != null) {
                // A zero or negative total shows the nothing-to-clean text in green instead of a
                // size.
                if (cacheCleanItem.cleanInfo.totalSize > 0) {
                    docSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    // With a baseline recorded, a drop in the total is shown as the cleaned
                    // amount. A baseline of 700 MB and a total of 250 MB shows 450 MB cleaned in
                    // green. An unchanged or larger total shows the total in grey.
                    if (cacheCleanItem.timestamp > 0) {
                        long cleanedItemSize = cacheCleanItem.timestamp - cacheCleanItem.cleanInfo.totalSize;
                        if (cleanedItemSize > 0) {
                            //大于0表示有删除操作
                            docSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                            docSize.setText(String.format(Locale.US,context.getResources().getString(R.string.string_cleaned_x),
                                    SizeFormatter.formatSize(cleanedItemSize)));
                        } else {
                            docSize.setText(SizeFormatter.formatSize(cacheCleanItem.cleanInfo.totalSize));
                        }
                    } else {
                        docSize.setText(SizeFormatter.formatSize(cacheCleanItem.cleanInfo.totalSize));
                    }
                } else {
                    docSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                    docSize.setText(context.getString(R.string.string_noneed_clean));
                }

                // Consumes the one-shot flag and makes the current total the baseline, whichever
                // size branch ran above.
                if (data.showBigFile) {
                    data.showBigFile = false;
                    cacheCleanItem.timestamp = cacheCleanItem.cleanInfo.totalSize;
                }
            }
        }
    }

    /**
     * Applies the same rules as updateDocSize to the pic tile, fed by obsoleteItem, with showMedia
     * as the flag that moves its baseline.
     */
    private void updatePicSize() {
        if (data.obsoleteItem != null) {
            ObsoleteCleanItem obsoleteCleanItem = data.obsoleteItem;
            boolean permission = PermissionChecker.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permission) {
                picSize.setText(R.string.no_permission_size);
                picSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
                return;
            }
            if (obsoleteCleanItem.enabled){
                picSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                picSize.setText(context.getString(R.string.string_scanning));
            } else if (obsoleteCleanItem.cleanInfo != null) {
                long actualSize = obsoleteCleanItem.cleanInfo.totalSize;
                if (obsoleteCleanItem.cleanInfo.totalSize > 0) {
                    picSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    if (obsoleteCleanItem.timestamp > 0) {
                        long cleanedItemSize = obsoleteCleanItem.timestamp - obsoleteCleanItem.cleanInfo.totalSize;
                        if (cleanedItemSize > 0) {
                            //大于0表示有删除操作
                            picSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                            picSize.setText(String.format(Locale.US,context.getResources().getString(R.string.string_cleaned_x),
                                    SizeFormatter.formatSize(cleanedItemSize)));
                        } else {
                            picSize.setText(SizeFormatter.formatSize(obsoleteCleanItem.cleanInfo.totalSize));
                        }
                    } else {
                        picSize.setText(SizeFormatter.formatSize(obsoleteCleanItem.cleanInfo.totalSize));
                    }
                } else {
                    picSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                    picSize.setText(context.getString(R.string.string_noneed_clean));
                }
                // The flag check sits outside the size branches, so a total of 0 is also stored as
                // the baseline. Since a timestamp of 0 counts as no baseline, no cleaned text
                // follows from it.
                if (data.showMedia) {
                    data.showMedia = false;
                    obsoleteCleanItem.timestamp = actualSize;
                }
            }
        }
    }

    /**
     * Applies the same rules to the video tile, fed by bigFileItem, with showCache as its baseline
     * flag.
     */
    private void updateVideoSize() {
        if (data.bigFileItem != null) {
            BigFileCleanItem bigFileItem = data.bigFileItem;
            boolean permission = PermissionChecker.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permission) {
                videoSize.setText(R.string.no_permission_size);
                videoSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
                return;
            }
            if (bigFileItem.enabled){
                videoSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                videoSize.setText(context.getString(R.string.string_scanning));
            } else if (bigFileItem.cleanInfo != null) {
                long actualSize = bigFileItem.cleanInfo.totalSize;
                // Example: with no baseline, a scan of 1200 MB shows 1200 MB. Once showCache
                // stores that total and a later scan finds 400 MB, the tile shows 800 MB cleaned.
                if (bigFileItem.cleanInfo.totalSize > 0) {
                    videoSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    if (bigFileItem.timestamp > 0) {
                        long cleanedItemSize = bigFileItem.timestamp - bigFileItem.cleanInfo.totalSize;
                        if (cleanedItemSize > 0) {
                            //大于0表示有删除操作
                            videoSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                            videoSize.setText(String.format(Locale.US,context.getResources().getString(R.string.string_cleaned_x),
                                    SizeFormatter.formatSize(cleanedItemSize)));
                        } else {
                            videoSize.setText(SizeFormatter.formatSize(bigFileItem.cleanInfo.totalSize));
                        }
                    } else {
                        videoSize.setText(SizeFormatter.formatSize(bigFileItem.cleanInfo.totalSize));
                    }
                } else {
                    videoSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                    videoSize.setText(context.getString(R.string.string_noneed_clean));
                }

                if (data.showCache) {
                    data.showCache = false;
                    bigFileItem.timestamp = actualSize;
                }
            }
        }
    }

    /**
     * Applies the same rules to the audio tile, fed by mediaItem, with showObsolete as its
     * baseline flag.
     */
    private void updateAudioSize() {
        if (data.mediaItem != null) {
            MediaCleanItem mediaCleanItem = data.mediaItem;
            boolean permission = PermissionChecker.hasPermission(context,android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permission) {
                audioSize.setText(R.string.no_permission_size);
                audioSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
                return;
            }
            if (mediaCleanItem.enabled){
                audioSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                audioSize.setText(context.getString(R.string.string_scanning));
            } else if (mediaCleanItem.cleanInfo != null) {
                long actualSize = mediaCleanItem.cleanInfo.totalSize;
                if (mediaCleanItem.cleanInfo.totalSize > 0) {
                    audioSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    if (mediaCleanItem.timestamp > 0) {
                        long cleanedItemSize = mediaCleanItem.timestamp - mediaCleanItem.cleanInfo.totalSize;
                        if (cleanedItemSize > 0) {
                            //大于0表示有删除操作
                            audioSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                            audioSize.setText(String.format(Locale.US,context.getResources().getString(R.string.string_cleaned_x),
                                    SizeFormatter.formatSize(cleanedItemSize)));
                        } else {
                            audioSize.setText(SizeFormatter.formatSize(mediaCleanItem.cleanInfo.totalSize));
                        }
                    } else {
                        audioSize.setText(SizeFormatter.formatSize(mediaCleanItem.cleanInfo.totalSize));
                    }
                } else {
                    audioSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                    audioSize.setText(context.getString(R.string.string_noneed_clean));
                }

                if (data.showObsolete) {
                    data.showObsolete = false;
                    mediaCleanItem.timestamp = actualSize;
                }
            }
        }
    }

    /**
     * Passes the whole group to onItemOperate with a code for the tapped tile: doc 1, pic 2, video
     * 3, audio 4. Taps before a group is bound, or without secondaryInfo, do nothing.
     */
    @Override
    public void onClick(View v) {
        if (data ==null || data.secondaryInfo==null){
            return;
        }
        switch (v.getId()){
            case R.id.audio_root:
                data.secondaryInfo.onItemOperate(data,4);
                break;
            case R.id.doc_root:
                data.secondaryInfo.onItemOperate(data,1);
                break;
            case R.id.pic_root:
                data.secondaryInfo.onItemOperate(data,2);
                break;
            case R.id.video_root:
                data.secondaryInfo.onItemOperate(data,3);
                break;
        }
    }

}
