/*
 * Binds the junk-scan card in the clean list and switches it among several looks. bindData
 * registers sizeListener on the CacheSettingsItem so scan updates can change the amount, unit,
 * wave height and level text. It then reads scanCount: 0 shows the scan-result panel, and 1 to 7
 * show one image, video, document, audio, APK, clean or none prompt instead. Taps on the loading,
 * finish and clean views go to the item's secondaryInfo callback. Lifting a finger on the dislike
 * image redraws the card as loading or finished. selectedLevel becomes 0 on the result and loading
 * paths and 1 on the finished path.
 */
package clean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apusapps.cnlibs.ads.AdLoader;
import com.zenlenix.ui.views.CustomFontTextView;
import com.zenlenix.ui.views.RoundedImageView;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.ui.WaveView;
import com.miletix.filesgo.ui.widget.ShadowLayout;
import com.tbu.lib.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lorvaria.mediation.openapi.NativeAdContainer;

public class MainRubbishViewHolder extends ItemRowHolder implements View.OnClickListener {
    private CustomFontTextView junkAmountView;
    private CustomFontTextView junkUnitView;
    private TextView cleanButton;
    private View loadingRoot;
    private View finishRoot;
    private TextView cleanedJunkView;
    private Context context;
    private WaveView waveView;
    private CacheSettingsItem cacheItem;
    private AdLoader adLoader;
    private RelativeLayout adLayout;
    private TextView scanText;
    /**
     * Public flag that bind, refresh and the finished state each set to false; nothing in this
     * class sets it to true.
     */
    public boolean isScanning;
    private final JunkScanner scanHelper = new JunkScanner();
    private List<CleanManager.ScanResult> scanResults = new ArrayList<>();
    private long cachedSize;
    private NativeAdContainer bannerAdContainer;
    private FrameLayout bannerContainer;
    private long elapsedA, elapsedB, elapsedC;

    private RelativeLayout rubbishLayout;
    private LinearLayout otherLayout;
    private RelativeLayout imageLayout;
    private RoundedImageView imageView1;
    private RoundedImageView imageView2;

    private RoundedImageView imageView3;

    private RoundedImageView imageView4;
    private RelativeLayout videoLayout;
    private RoundedImageView videoView1;
    private RoundedImageView videoView2;

    private RoundedImageView videoView3;

    private RoundedImageView videoView4;
    private ImageView otherIcon;
    private TextView otherText;
    private TextView otherCleanButton;
    private NativeAdContainer adContainer;
    private ImageView adCloseView;
    final private int TYPE_MAIN = 0;
    final private int TYPE_CONTENT = 1;
    private ShadowLayout shadowLayout;

    /**
     * Wires three click targets to onClick: the loading panel, the finish panel and the clean
     * button. It also finds both the scan-result views and the alternate panel views that bindData
     * chooses between.
     */
    public MainRubbishViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        cleanButton = itemView.findViewById(R.id.item_clean);
        junkAmountView = itemView.findViewById(R.id.junk_amount_title);
        junkUnitView = itemView.findViewById(R.id.junk_amount_unit);
        loadingRoot = itemView.findViewById(R.id.loading_root);
        loadingRoot.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        finishRoot = itemView.findViewById(R.id.finish_root);
        cleanedJunkView = itemView.findViewById(R.id.cleaned_junk);
        adContainer = itemView.findViewById(com.kwad.sdk.R.id.root);
        adCloseView = itemView.findViewById(com.dranetix.av.R.id.ad_close);
        adLayout = itemView.findViewById(R.id.ad_rl);
        finishRoot.setOnClickListener(this);
        bannerAdContainer = itemView.findViewById(org.thanos.ui.R.id.native_ad_container);
        bannerContainer = itemView.findViewById(org.thanos.ui.R.id.banner_container);
        waveView = itemView.findViewById(R.id.rubbish_size_bg);
        waveView.clearAnimation();
        scanText = itemView.findViewById(R.id.tv_scan);

        //change ui
        rubbishLayout = itemView.findViewById(R.id.rl_rubbish);
        otherLayout = itemView.findViewById(R.id.rl_other);
        imageLayout = itemView.findViewById(R.id.rl_image);
        imageView1 = itemView.findViewById(R.id.riv_image1);
        imageView2 = itemView.findViewById(R.id.riv_image2);
        imageView3 = itemView.findViewById(R.id.riv_image3);
        imageView4 = itemView.findViewById(R.id.riv_image4);
        videoLayout = itemView.findViewById(R.id.rl_video);
        videoView1 = itemView.findViewById(R.id.riv_video1);
        videoView2 = itemView.findViewById(R.id.riv_video2);
        videoView3 = itemView.findViewById(R.id.riv_video3);
        videoView4 = itemView.findViewById(R.id.riv_video4);
        otherIcon = itemView.findViewById(R.id.iv_other);
        otherText = itemView.findViewById(R.id.tv_other_text);
        otherCleanButton = itemView.findViewById(R.id.tv_other_clean);
        shadowLayout = itemView.findViewById(R.id.sl_shadow);
        shadowLayout.setmShadowColor(Color.parseColor("#FF7800"));
        ImageView closeView = itemView.findViewById(com.syvidor.applock.R.id.img_juhe_native_dislike);
        // Acts only on ACTION_UP but returns true for every event, so the whole gesture is
        // consumed and the image's own touch handling, including clicks, never runs.
        closeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    onTouchRefresh();
                }
                return true;
            }
        });

    }

    @Override
    public void bindData(CleanItem model) {
        super.bindData(model);

        if (model != null && model instanceof CacheSettingsItem) {
            cacheItem = (CacheSettingsItem) model;
            // Hands this holder's listener to the item so the scan can push size changes straight
            // to these views; the item keeps the reference after the holder is rebound elsewhere.
            cacheItem.cacheSetting = sizeListener;
            long lastScanTS = cacheItem.lastTime;
            // Every bind resets the card to the loading panel, with the prompt text and the bottom
            // clean button showing, so a look left by an earlier bind or by the finished state
            // does not carry over.
            isScanning = false;
            loadingRoot.setVisibility(View.VISIBLE);
            finishRoot.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
            otherText.setVisibility(View.VISIBLE);
            otherCleanButton.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            // A lastTime of -1 together with unavailable storage forces the none state. The value
            // is written back to the item, so later binds keep showing it.
            if (cacheItem.lastTime == -1 && !StorageChecker.isAvailable(context)) {
                cacheItem.scanCount = 7;
            }

            // A scanCount outside 0 to 7 still hides the result panel and shows the other panel,
            // but leaves that panel's contents as an earlier bind left them.
            if (cacheItem.scanCount == 0) {
                showScanResult(lastScanTS);
            } else {
                rubbishLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                if (cacheItem.scanCount == 1) {
                    showImageState();
                } else if (cacheItem.scanCount == 2) {
                    showVideoState();
                } else if (cacheItem.scanCount == 3) {
                    showDocState();
                } else if (cacheItem.scanCount == 4) {
                    showAudioState();
                } else if (cacheItem.scanCount == 5) {
                    showApkState();
                } else if (cacheItem.scanCount == 6) {
                    showCleanState();
                } else if (cacheItem.scanCount == 7) {
                    showNoneState();
                }
            }

        }
    }

    /**
     * This is the only state that hides the prompt text and the bottom clean button and shows the
     * other panel's own clean button instead.
     */
    private void showNoneState() {
        imageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        otherIcon.setVisibility(View.VISIBLE);
        otherText.setVisibility(View.GONE);
        otherCleanButton.setVisibility(View.VISIBLE);
        cleanButton.setVisibility(View.GONE);
        otherIcon.setImageResource(R.drawable.rubbish_change_none_icon);
    }

    /**
     * Unlike the other prompts, this one uses a fixed message and does not read cleanInfo, so it
     * needs no scan data.
     */
    private void showCleanState() {
        imageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        otherIcon.setVisibility(View.VISIBLE);
        otherIcon.setImageResource(R.drawable.rubbish_change_clean_icon);
        otherText.setText(Html.fromHtml(context.getString(R.string.string_main_change_clean)));

    }

    /**
     * The same template as the audio, document, video and image prompts: a category name plus the
     * total size, with number and unit joined. When cleanInfo is null the text keeps whatever it
     * held before.
     */
    private void showApkState() {
        imageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        otherIcon.setVisibility(View.VISIBLE);
        otherIcon.setImageResource(R.drawable.rubbish_change_apk_icon);
        if (cacheItem.cleanInfo != null) {
            String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(cacheItem.cleanInfo.totalSize);
            otherText.setText(Html.fromHtml(context.getResources().getString(R.string.string_main_change_text, context.getResources().getString(R.string.string_main_change_apk), retItemSizeStrSplit[0] + retItemSizeStrSplit[1])));
        }
    }


    private void showAudioState() {
        imageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        otherIcon.setVisibility(View.VISIBLE);
        otherIcon.setImageResource(R.drawable.rubbish_change_audio_icon);
        if (cacheItem.cleanInfo != null) {
            String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(cacheItem.cleanInfo.totalSize);
            otherText.setText(Html.fromHtml(context.getResources().getString(R.string.string_main_change_text, context.getResources().getString(R.string.string_main_change_audio), retItemSizeStrSplit[0] + retItemSizeStrSplit[1])));
        }
    }


    private void showDocState() {
        imageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        otherIcon.setVisibility(View.VISIBLE);
        otherIcon.setImageResource(R.drawable.rubbish_change_doc_icon);
        if (cacheItem.cleanInfo != null) {
            String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(cacheItem.cleanInfo.totalSize);
            otherText.setText(Html.fromHtml(context.getResources().getString(R.string.string_main_change_text, context.getResources().getString(R.string.string_main_change_doc), retItemSizeStrSplit[0] + retItemSizeStrSplit[1])));
        }
    }

    /**
     * Fills four thumbnail slots from the first four items in cleanInfo, each with placeholder and
     * error drawables and callbacks that do nothing. Slots beyond the item count get the default
     * icon, so 2 items leave slots 3 and 4 on it. When cleanInfo is null no slot is touched.
     */
    private void showVideoState() {
        imageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        otherIcon.setVisibility(View.GONE);
        if (cacheItem.cleanInfo != null) {
            if (cacheItem.cleanInfo.items.size() >= 1) {
                ThumbnailLoader.loadThumbnail(context, videoView1, cacheItem.cleanInfo.items.get(0).path, cacheItem.cleanInfo.items.get(0).mediaId, new ThumbnailLoadCallback() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onFailed() {
                    }
                }, R.drawable.pic_grid_videoclean_place, R.drawable.pic_grid_videoclean_error);
            } else {
                videoView1.setImageResource(R.drawable.rubbish_change_video_default_icon);
            }
            if (cacheItem.cleanInfo.items.size() >= 2) {
                ThumbnailLoader.loadThumbnail(context, videoView2, cacheItem.cleanInfo.items.get(1).path, cacheItem.cleanInfo.items.get(1).mediaId, new ThumbnailLoadCallback() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onFailed() {
                    }
                }, R.drawable.pic_grid_videoclean_place, R.drawable.pic_grid_videoclean_error);
            } else {
                videoView2.setImageResource(R.drawable.rubbish_change_video_default_icon);
            }
            if (cacheItem.cleanInfo.items.size() >= 3) {
                ThumbnailLoader.loadThumbnail(context, videoView3, cacheItem.cleanInfo.items.get(2).path, cacheItem.cleanInfo.items.get(2).mediaId, new ThumbnailLoadCallback() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onFailed() {
                    }
                }, R.drawable.pic_grid_videoclean_place, R.drawable.pic_grid_videoclean_error);
            } else {
                videoView3.setImageResource(R.drawable.rubbish_change_video_default_icon);
            }
            if (cacheItem.cleanInfo.items.size() >= 4) {
                ThumbnailLoader.loadThumbnail(context, videoView4, cacheItem.cleanInfo.items.get(3).path, cacheItem.cleanInfo.items.get(3).mediaId, new ThumbnailLoadCallback() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onFailed() {
                    }
                }, R.drawable.pic_grid_videoclean_place, R.drawable.pic_grid_videoclean_error);
            } else {
                videoView4.setImageResource(R.drawable.rubbish_change_video_default_icon);

            }
            String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(cacheItem.cleanInfo.totalSize);
            otherText.setText(Html.fromHtml(context.getResources().getString(R.string.string_main_change_text, context.getResources().getString(R.string.string_video_cleaner), retItemSizeStrSplit[0] + retItemSizeStrSplit[1])));
        }
    }

    /**
     * Same four-slot rule as the video state. Each of the first four item paths is loaded through
     * Glide as a center-cropped bitmap, and missing slots fall back to the default image icon.
     */
    private void showImageState() {
        imageLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        otherIcon.setVisibility(View.GONE);
        if (cacheItem.cleanInfo != null) {
            if (cacheItem.cleanInfo.items.size() >= 1) {
                com.bumptech.glide.Glide.with(context).load(cacheItem.cleanInfo.items.get(0).path).asBitmap().placeholder(R.drawable.ic_default_list_pic).error(R.drawable.pic_list_image_error).centerCrop().into(imageView1);
            } else {
                imageView1.setImageResource(R.drawable.rubbish_change_image_default_icon);

            }
            if (cacheItem.cleanInfo.items.size() >= 2) {
                com.bumptech.glide.Glide.with(context).load(cacheItem.cleanInfo.items.get(1).path).asBitmap().placeholder(R.drawable.ic_default_list_pic).error(R.drawable.pic_list_image_error).centerCrop().into(imageView2);
            } else {
                imageView2.setImageResource(R.drawable.rubbish_change_image_default_icon);
            }
            if (cacheItem.cleanInfo.items.size() >= 3) {
                com.bumptech.glide.Glide.with(context).load(cacheItem.cleanInfo.items.get(2).path).asBitmap().placeholder(R.drawable.ic_default_list_pic).error(R.drawable.pic_list_image_error).centerCrop().into(imageView3);
            } else {
                imageView3.setImageResource(R.drawable.rubbish_change_image_default_icon);
            }
            if (cacheItem.cleanInfo.items.size() >= 4) {
                com.bumptech.glide.Glide.with(context).load(cacheItem.cleanInfo.items.get(3).path).asBitmap().placeholder(R.drawable.ic_default_list_pic).error(R.drawable.pic_list_image_error).centerCrop().into(imageView4);
            } else {
                imageView4.setImageResource(R.drawable.rubbish_change_image_default_icon);
            }
            String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(cacheItem.cleanInfo.totalSize);
            otherText.setText(Html.fromHtml(context.getResources().getString(R.string.string_main_change_text, context.getResources().getString(com.dranetix.av.R.string.image_clean), retItemSizeStrSplit[0] + retItemSizeStrSplit[1])));
        }
    }

    /**
     * value is the item's lastTime. Without WRITE_EXTERNAL_STORAGE the permission prompt wins
     * whatever the value, and the wave height is left unchanged. Otherwise -1 means a scan is
     * still running, and the two thresholds pick the level: 500000000 is not below 307200000 but
     * is below 1048576000, giving height 3 and the mid text.
     */
    private void showScanResult(long value) {
        rubbishLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.GONE);
        if (!PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            scanText.setText(R.string.scan_open_permission);
            scanText.setTextColor(Color.parseColor("#acacac"));
        } else {
            if (value == -1) {
                scanText.setText(R.string.string_main_scaning);
                scanText.setTextColor(Color.parseColor("#BCBCBC"));
            } else if (value < 307200000l) {
                waveView.setSizeHeight(2);
                scanText.setText(R.string.string_main_scan_low);
                scanText.setTextColor(Color.parseColor("#FF7800"));
            } else if (value < 1048576000l) {
                waveView.setSizeHeight(3);
                scanText.setText(R.string.string_main_scan_mid);
                scanText.setTextColor(Color.parseColor("#FA320A"));
            } else {
                waveView.setSizeHeight(5);
                scanText.setText(R.string.string_main_scan_large);
                scanText.setTextColor(Color.parseColor("#B90000"));
            }
        }

        // The amount and unit are set in every branch, including the missing-permission and -1
        // cases.
        String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(value);
        junkAmountView.setText(retItemSizeStrSplit[0]);
        junkUnitView.setText(retItemSizeStrSplit[1]);
        // The result view moves selectedLevel from -1 or 1 to 0, the reverse of the switch in
        // showFinishState.
        if (cacheItem.selectedLevel == -1 || cacheItem.selectedLevel == 1) {
            cacheItem.selectedLevel = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap passes operation code 1. cacheItem is null until a CacheSettingsItem is bound,
        // so earlier taps are ignored.
        if (cacheItem != null && cacheItem.secondaryInfo != null) {
            cacheItem.secondaryInfo.onItemOperate(cacheItem, 1);
        }
    }

    /**
     * The panels are reset before the null check, so even with no bound item the card falls back
     * to the loading panel.
     */
    private void onTouchRefresh() {
        isScanning = false;
        finishRoot.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        loadingRoot.setVisibility(View.VISIBLE);
        if (cacheItem == null) {
            return;
        }
        long lastScanTS = cacheItem.lastTime;
        // Only a positive lastTime with available storage redraws the loading panel with the
        // stored size; -1, 0 or unavailable storage lead to the finished state.
        if (lastScanTS > 0 && StorageChecker.isAvailable(context)) {
            loadingRoot.setVisibility(View.VISIBLE);
            finishRoot.setVisibility(View.GONE);
            // Values under 1024 are raised to 10240. So lastTime 500 is shown as 10240
            // formatted.
            if (lastScanTS < 1024) {
                lastScanTS = 1024 * 10;
            }
            String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(lastScanTS);
            junkAmountView.setText(retItemSizeStrSplit[0]);
            junkUnitView.setText(retItemSizeStrSplit[1]);
            // Same selectedLevel switch to 0 as in showScanResult.
            if (cacheItem.selectedLevel == -1 || cacheItem.selectedLevel == 1) {
                cacheItem.selectedLevel = 0;
            }
        } else {
            showFinishState();
        }
    }

    /**
     * Shows the finished panel and hides the loading and ad panels. It reads cacheItem directly,
     * so callers must have a bound item, as onTouchRefresh checks.
     */
    private void showFinishState() {
        ValueAnimator waveAnim = waveView.getValueAnimator();
        // The wave is stopped only while its animator runs, so a wave that never started is left
        // alone.
        if (waveAnim != null && waveAnim.isRunning()) {
            waveView.stopWave();
        }
        isScanning = false;
        finishRoot.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
        loadingRoot.setVisibility(View.GONE);
        // A positive timestamp is formatted as the amount cleaned; zero or less falls back to the
        // plain cleaned message.
        if (cacheItem.timestamp > 0) {
            cleanedJunkView.setText(String.format(Locale.US, context.getResources().getString(R.string.string_cleaned_x), SizeFormatter.formatSize(cacheItem.timestamp)) + "垃圾");
        } else {
            cleanedJunkView.setText(context.getResources().getString(R.string.string_cleaned));
        }
        // Moves selectedLevel from -1 or 0 to 1, so it records that the card last showed the
        // finished state.
        if (cacheItem.selectedLevel == -1 || cacheItem.selectedLevel == 0) {
            cacheItem.selectedLevel = 1;
        }
    }

    /**
     * Registered on the item in bindData. It uses the same two thresholds as showScanResult, but
     * splits the work: size changes update only the wave and the amount, and level changes update
     * only the level text and color, so the two can be driven separately.
     */
    private SizeListener sizeListener = new SizeListener() {
        @Override
        public void onSizeChanged(final long size) {

            // Guards against calls arriving before the views are found.
            if (junkAmountView == null || junkUnitView == null) {
                return;
            }
            // For example, a size of 2000000000 is not below either threshold, so the wave gets
            // height 5.
            if (size < 307200000l) {
                waveView.setSizeHeight(2);
            } else if (size < 1048576000l) {
                waveView.setSizeHeight(3);
            } else {
                waveView.setSizeHeight(5);
            }
            String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(size);
            junkAmountView.setText(retItemSizeStrSplit[0]);
            junkUnitView.setText(retItemSizeStrSplit[1]);
        }

        @Override
        public void onSizeLevelChanged(long level) {
            if (level < 307200000l) {
                scanText.setText(R.string.string_main_scan_low);
                scanText.setTextColor(Color.parseColor("#FF7800"));
            } else if (level < 1048576000l) {
                scanText.setText(R.string.string_main_scan_mid);
                scanText.setTextColor(Color.parseColor("#FA320A"));
            } else {
                scanText.setText(R.string.string_main_scan_large);
                scanText.setTextColor(Color.parseColor("#B90000"));
            }
        }
    };

    /**
     * Callback the scan drives through the item's cacheSetting field. Both values are byte totals
     * checked against the same two thresholds.
     */
    public interface SizeListener {
        void onSizeChanged(long size);

        void onSizeLevelChanged(long level);
    }
}
