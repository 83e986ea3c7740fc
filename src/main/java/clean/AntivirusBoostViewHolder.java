/*
 * Binds a home-screen row that holds two cards, an antivirus status card and a memory booster
 * card, from an AntivirusGroup item. bind fills the antivirus card from scan state kept by
 * AntiVirusHelper. It fills the booster card from a saved boost time, memory figures and a static
 * optimized-size string shared with NotificationBoostActivity. The booster state and percentages
 * live in fields between binds. A tap on either card is passed to the item's secondaryInfo, with 1
 * for antivirus and 2 for booster.
 */
package clean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.utils.DateUtils;
import com.dranetix.av.lib.helper.AntiVirusHelper;
import com.dranetix.av.ui.activity.AntivirusResultActivity;
import com.miletix.filesgo.R;
import com.zenlenix.utils.MemoryUtils;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.ui.BoostHelper;

import java.util.Locale;
import java.util.Random;

public class AntivirusBoostViewHolder extends ItemRowHolder implements View.OnClickListener {

    private View antiRootView;
    private ImageView antiImage;
    private TextView antiText;
    private TextView antiButton;

    private View boosterRootView;
    private ImageView boosterImage;
    private TextView boosterText;
    private TextView boosterButton;

    private Context context;

    /**
     * The last bound group; onClick ignores taps until a group with secondaryInfo has been bound.
     */
    private AntivirusGroup item;

    public AntivirusBoostViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        antiRootView = itemView.findViewById(R.id.root_anti);
        antiImage = (ImageView) itemView.findViewById(R.id.vb_image_anti);
        antiText = (TextView) itemView.findViewById(R.id.vb_tv_anti);
        antiButton = (TextView) itemView.findViewById(R.id.vb_button_anti);

        boosterRootView = itemView.findViewById(R.id.root_booster);
        boosterImage = (ImageView) itemView.findViewById(R.id.vb_image_booster);
        boosterText = (TextView) itemView.findViewById(R.id.vb_tv_booster);
        boosterButton = (TextView) itemView.findViewById(R.id.vb_button_booster);

        // Both card roots share this holder as their listener; onClick tells them apart by view
        // id.
        antiRootView.setOnClickListener(this);
        boosterRootView.setOnClickListener(this);
    }

    @Override
    public void bind(CleanItem item) {
        super.bind(item);

        // instanceof already rejects null, so any other CleanItem type leaves both cards
        // untouched; each card refreshes only when its sub-item is present.
        if (item != null && item instanceof AntivirusGroup) {
            this.item = (AntivirusGroup) item;

            if (this.item.antivirusItem != null) {
                updateAntivirusView(this.item.antivirusItem);
            }

            if (this.item.groupItem != null) {
                refreshBoostState();
            }
        }
    }

    // 1: can be boosted, 2: already boosted
    private int state = -1;
    private final int statusNone = 0;
    private final int statusUnknown = -1;
    /**
     * Memory use in percent, shown on the boostable card; it keeps its first computed value once
     * boostPercent is cached.
     */
    private float percent = 0f;
    private long totalSize;
    private long freeSize;
    private long usedSize;

    /**
     * Cached result of calcBoostPercent; once it is positive, later calls return it without
     * recomputing percent.
     */
    private float boostPercent = 0;

    /**
     * Chooses state 2 when a boost was saved less than ten minutes ago (600000 ms), or when
     * boosting is unavailable and an optimized size is recorded; otherwise it reads memory and
     * sets state 1. A missing saved time defaults to 0, which makes the elapsed time large, so the
     * first test fails.
     */
    private void refreshBoostState() {
        long lastBoostTime = SpHelper.getLong(context.getApplicationContext(), "already_booster_time", 0L);
        boolean alreadyBoosted = context != null && !BoostHelper.isBoostAvailable(context)
                && !TextUtils.isEmpty(NotificationBoostActivity.boosterOptimizedSize);
        // boosted within the last ten minutes
        if (System.currentTimeMillis() - lastBoostTime <= 600000L) {
            state = 2;
        } else if (alreadyBoosted) {
            state = 2;
        } else {
            totalSize = MemoryUtils.getTotalMemory();
            freeSize = MemoryUtils.getAvailableMemory();
            calcBoostPercent();
            state = 1;
        }
        updateBoosterView();
    }

    // 计算优化的百分比
    private int calcBoostPercent() {
        // A positive cached value is returned at once, so percent also keeps its earlier value
        // even if memory has changed.
        if (boostPercent > 0) {
            return (int) boostPercent;
        }

        // Without a total memory figure, usage is a random 40 to 79 percent; otherwise it is the
        // used share, so 4000 total and 1000 free give 75.
        if (totalSize <= 0) {
            percent = new Random().nextInt(40) + 40; // 取个随机数
        } else {
            percent = (totalSize - freeSize) / (float)totalSize * 100;
        }
        // nextInt(13) gives 0 to 12, so the else branch takes 20 to 32 percent of usage: 75
        // percent usage with add 20 gives 15.
        if (usedSize >= 100 && totalSize > 0) {
            boostPercent = percent - ((totalSize - usedSize) / (float)totalSize * 100);
        } else {
            int num = new Random().nextInt(13);
            int add = 20 + num;
            boostPercent = percent * add / 100;
        }

        // Falls back to the random share when the usedSize branch gives zero or less; if percent
        // itself is 0, the result stays 0 and is not cached.
        if (boostPercent <= 0) {
            int num = new Random().nextInt(13);
            int add = 20 + num;
            boostPercent = percent * add / 100;
        }

        return (int) boostPercent;
    }


    /**
     * Only states 1 and 2 change the booster card; in the initial state -1 the card is left as the
     * layout set it.
     */
    private void updateBoosterView() {

        int textColor = context.getResources().getColor(R.color.color_list_text_black2);

        if (state == 1) {
            // Clearing the shared optimized size makes refreshBoostState's alreadyBoosted test
            // fail until another screen sets the value again.
            NotificationBoostActivity.boosterOptimizedSize = "";
            // 可优化状态
            String unboosted = String.format(Locale.US, context.getString(R.string.home_item_booster_size_un_used), ((int)percent) + "%");
            SpannableStringBuilder spannedUnboosted = new SpannableStringBuilder(unboosted);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff0C52));
            // The percent is truncated, so 75.8 shows as 75%, and everything from character 5 to
            // the end of the formatted text is coloured red.
            spannedUnboosted.setSpan(redSpan, 5, unboosted.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            boosterText.setText(spannedUnboosted);
            boosterText.setTextColor(textColor);
            boosterImage.setImageResource(com.syvidor.applock.R.drawable.ic_main_new_booster);
            boosterButton.setText(context.getResources().getString(R.string.boost_now));
        } else if (state == 2) {
            String optimized = null;
            SpannableStringBuilder spannedOptimized = null;
            boosterImage.setImageResource(R.drawable.home_item_memory_boost_finish);
            String mBoosterOptimizedSize = NotificationBoostActivity.boosterOptimizedSize;
            Log.i("mBoosterOptimizedSize", mBoosterOptimizedSize);
            // A specific optimized size is shown with the text from character 5 onward in green.
            // An empty value, or either generic optimized string, falls back to the plain
            // string_optimized1 text drawn entirely in green.
            if (!TextUtils.isEmpty(mBoosterOptimizedSize)
                    && !context.getResources().getString(R.string.string_optimized1).equals(mBoosterOptimizedSize)
                    && !context.getResources().getString(R.string.string_optimized).equals(mBoosterOptimizedSize)) {
                optimized = String.format(Locale.US, context.getString(R.string.home_item_booster_size_used1), mBoosterOptimizedSize);
                spannedOptimized = new SpannableStringBuilder(optimized);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                spannedOptimized.setSpan(greenSpan, 5, optimized.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                boosterText.setTextColor(textColor);
            } else {
                if (spannedOptimized == null) {
                    optimized = context.getString(R.string.string_optimized1);
                    boosterText.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                }
            }
            if (spannedOptimized != null)
                boosterText.setText(spannedOptimized);
            else
                boosterText.setText(optimized);
            boosterButton.setText(context.getResources().getString(R.string.home_item_booster_size_used2));
        }
    }

    /**
     * Reads the saved scan state and counts, stores the possibly adjusted state on the item, and
     * picks the card's text, highlight span and icon.
     */
    private void updateAntivirusView(AntivirusItem antivirusItem) {

        int iconSrc = 0;
        String antiString = context.getString(R.string.string_not_scanned);
        SpannableStringBuilder spannedString = null;
        int textColor = context.getResources().getColor(R.color.color_list_text_black2);
        int scanResult = AntiVirusHelper.getScanState(context);
        int riskCount = AntiVirusHelper.getRiskCount(context);
        // threatCount adds risks to threats, and this sum is the number shown in the threat
        // message.
        int threatCount = AntiVirusHelper.getThreatCount() + riskCount;
        if (antiButton != null) {
            antiButton.setText(context.getString(com.dranetix.av.R.string.av_app_name));
        }
        // States 1, 2 and 5 become 4 whenever riskCount is positive, so remaining risks always
        // show the threat message.
        if (scanResult == 1 || scanResult == 2 || scanResult == 5) {
            if (riskCount > 0) {
                scanResult = 4;
            }
        }
        antivirusItem.scanResult = scanResult;

        switch (scanResult) {
            case 0: {
                antiString = context.getString(R.string.string_not_scanned);
                iconSrc = R.drawable.ic_pic_home_v1;
                // In these non-safe states a scanCount of 0 is reset to -1, while the safe branch
                // below turns -1 into 0.
                if (antivirusItem.scanCount == -1 || antivirusItem.scanCount == 0) {
                    antivirusItem.scanCount = -1;
                }
                break;
            }
            case 1:
            case 2:
            case 5:
                // virusCount is consumed here: it is reset to 0 after being shown, so the virus
                // message appears on one bind only and later binds show the safe text. The green
                // span covers the single character at index 3.
                if (AntivirusResultActivity.virusCount > 0) {
                    antiString = String.format(Locale.US, context.getString(R.string.string_x_virus_unscanned), AntivirusResultActivity.virusCount + "");
                    AntivirusResultActivity.virusCount = 0;
                    spannedString = new SpannableStringBuilder(antiString);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                    spannedString.setSpan(greenSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    antiString = context.getString(com.dranetix.av.R.string.string_safe1).toUpperCase(Locale.US);
                    textColor = context.getResources().getColor(R.color.color_list_text_black2);
                }
                iconSrc = R.drawable.item_main_virus4;
                if (antiButton != null) {
                    antiButton.setText(context.getString(com.dranetix.av.R.string.string_is_safe));
                }

                if (antivirusItem.scanCount == -1) {
                    antivirusItem.scanCount = 0;
                }

                break;
            case 3:
            case 4: {
                antiString = String.format(Locale.US, context.getString(R.string.string_havethreat), threatCount + "");
                spannedString = new SpannableStringBuilder(antiString);
                int start = 2;
                // The red span starts at index 2 and covers the count's digits plus one more
                // character, so 12 threats give indices 2 to 5.
                int end = start + String.valueOf(threatCount).length() + 1;
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff0C52));
                spannedString.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                iconSrc = R.drawable.ic_pic_home_v2;
                if (antivirusItem.scanCount == -1 || antivirusItem.scanCount == 0) {
                    antivirusItem.scanCount = -1;
                }
                break;
            }
            case 6: {
                long lastScannedTime = AntiVirusHelper.getLastScanTime();
                long currentTime = System.currentTimeMillis();
                // The day count is coloured from index 0 across its digits, so 15 days spans
                // indices 0 to 2.
                int day = DateUtils.daysBetween(lastScannedTime, currentTime);
                antiString = String.format(Locale.US, context.getString(R.string.string_x_days_unscanned), day + "");

                iconSrc = R.drawable.item_main_virus2;
                spannedString = new SpannableStringBuilder(antiString);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff0C52));
                spannedString.setSpan(redSpan, 0, String.valueOf(day).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (antivirusItem.scanCount == -1 || antivirusItem.scanCount == 0) {
                    antivirusItem.scanCount = -1;
                }
                break;
            }
            // Unknown states change only the icon; the text stays the not-scanned string in the
            // default colour.
            default:
                iconSrc = com.syvidor.applock.R.drawable.ic_main_new_virus;
                break;
        }

        if (antiText != null) {
            if (spannedString != null)
                antiText.setText(spannedString);
            else
                antiText.setText(antiString);
            antiText.setTextColor(textColor);
        }
        if (antiImage != null) {
            antiImage.setImageResource(iconSrc);
        }
    }

    @Override
    public void onClick(View v) {
        // Any tapped view other than the antivirus root counts as the booster card, and only
        // antivirus taps log an analytics event.
        if (item != null && item.secondaryInfo != null) {
            if(v.getId() == R.id.root_anti) {
                AnalyticsTracker.logEvent("HomePage", "virus_scan_home", null);
                item.secondaryInfo.onItemOperate(item, 1);
            } else {
                item.secondaryInfo.onItemOperate(item, 2);
            }
        }
    }

}
