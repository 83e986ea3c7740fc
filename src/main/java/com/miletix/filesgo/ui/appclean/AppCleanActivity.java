/*
 * Shows the junk found for one app's clean result as a list of rows, lets the user clean rows in
 * place or open sub-pages for them, and stores the edited result again when the page closes.
 * onCreate takes the ScanResult from NCUtils or CleanManager, and showCleanInfo themes the header
 * by result type and builds the rows, folding photo, video and voice groups together for types
 * 1016 and 1017. Row clicks arrive through EventBus in handleOnClick, which either calls cleanItem
 * or publishes the row to CleanManager and starts a sub-page whose return flows through
 * onActivityResult into messageHandler. messageHandler does the later list edits, ad row insertion
 * and scroll-stop checks on the main thread. finish trims cleanInfo to the children the rows still
 * hold and hands it back to CleanManager and HomeFragment. The static appType and
 * ResultCommonTransitionActivity.fromResult are shared with other pages.
 */
package com.miletix.filesgo.ui.appclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import clean.AdCleanItem;
import clean.AdInteractionListener;
import clean.AdViewFactory;
import clean.AdapterConfig;
import clean.AnalyticsTracker;
import clean.CleanClickEvent;
import clean.CleanItem;
import clean.CleanItemAnimator;
import clean.CleanManager;
import clean.HomeBackDialogManager;
import clean.HomeFragment;
import clean.ItemAdapter;
import clean.JunkCleanRecorder;
import clean.PropFlagConfig;
import clean.ScanResultHelper;
import clean.ShareBottomSheetDialog;

import com.ads.lib.loader.AdLoadCallback;
import com.ads.view.AdManager;
import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.utils.SizeFormatter;
import clean.AppContext;
import com.miletix.filesgo.App;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.AudioManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.DocManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.ImageManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.VideoManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.miletix.filesgo.ui.recycler.BaseRecyclerViewActivity;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.notification.utils.NCUtils;
import com.selritec.scanner.base.RubbishCleaningScanActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.tbu.lib.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.ViewBinder;
import org.lorvaria.mediation.openapi.NativeAdData;

/**
 * Rows and ads share one list: a native ad row is put at position 1 of items, so any code that
 * looks rows up by index must allow for that extra AdCleanItem.
 */
public class AppCleanActivity extends BaseRecyclerViewActivity implements View.OnClickListener {
    /**
     * Rows on screen: the FileListItem rows built by showCleanInfo plus at most one AdCleanItem,
     * since each new ad replaces the last. finish reads the grouped rows' children from here to
     * decide what survives in cleanInfo.
     */
    private List<CleanItem> items = new ArrayList<>();
    /**
     * Chosen by result type in showCleanInfo and stamped onto every child that cleanItem deletes;
     * it stays null for types the switch does not list.
     */
    private String targetPackage;
    private ItemAdapter adapter;
    /**
     * The result being shown. Its type picks theming, grouping, ad slot and logging, and finish
     * rewrites its items and total before storing it back.
     */
    private CleanManager.ScanResult cleanInfo;
    private ImageView iconView;
    private TextView titleText;
    private View topView;
    private TextView sizeText;
    private LinearLayout emptyView;
    /**
     * Makes cleanItem return at once if it is entered again while it is still running.
     */
    private boolean cleaning;
    private NestedScrollView scrollView;
    private LinearLayoutManager layoutManager;
    private AdCleanItem adItem;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private ShareBottomSheetDialog shareDialog;

    /**
     * Used only to post and cancel adRefreshTask; every other delayed message goes through
     * messageHandler.
     */
    private Handler handler = new Handler();
    public static int appType = -1; // type of the app currently being cleaned
    /**
     * Read from the key_statistic_constants_from_source extra; "Notification" switches the data
     * source to NCUtils.
     */
    private String fromSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppContext is enabled and the required permissions are missing, MainActivity is
        // opened with a nested jump_intent for the permission page and this page closes before any
        // view or EventBus setup runs.
        if (AppContext.isEnabled() && !PermissionChecker.hasPermissions(this, MainActivity.PERMISSIONS)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("jump_intent", new Intent(this, MainPermissionActivity.class));
            startActivity(intent);
            finish();
            return;
        }
        initStatusBar(false);
        setStatusBarColor(getResources().getColor(R.color.color_main));
        Intent intent = getIntent();
        if (intent != null) {
            // The static flag records whether the page was opened from the boost page;
            // onBackPressed later uses it to decide whether an exit ad is shown.
            ResultCommonTransitionActivity.fromResult = intent.getBooleanExtra(NotificationBoostActivity.EXTRA_FROM_BOOST, false);
            if (ResultCommonTransitionActivity.fromResult) {
                AnalyticsTracker.logEvent("OutWeChat", "YOUR_AD_UNIT_ID", "pv_show", "WeChatListPage", "",
                    "", "", "", "", "");
            }
        }
        headerLayout.setBackgroundColor(getResources().getColor(R.color.color_main));
        // The adapter is built over the same items list that showCleanInfo and messageHandler
        // later edit.
        adapter = new ItemAdapter(this, items, new AdapterConfig());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new CleanItemAnimator());
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        // The Notification source reads its data from NCUtils, and every other source reads from
        // CleanManager.
        fromSource = getIntent().getStringExtra("key_statistic_constants_from_source");
        if ("Notification".equals(fromSource)) {
            cleanInfo = NCUtils.getInstance().wechatInfo;
            // Logs the notification click with the result's total size, or 0 when NCUtils holds no
            // result.
            AnalyticsTracker.logNotifyEvent("WeChat Cleaner", "Notific Event", "", ((NCUtils.getInstance().wechatInfo == null) ? 0 : NCUtils.getInstance().wechatInfo.totalSize) + "", "Click");
        } else {
            cleanInfo = CleanManager.getInstance().getCurrentResult();
        }

        iconView = (ImageView) findViewById(R.id.item_icon);
        titleText = (TextView) findViewById(R.id.item_main_title);
        topView = findViewById(R.id.top);
        sizeText = (TextView) findViewById(R.id.item_main_size);
        emptyView = (LinearLayout) findViewById(R.id.fragment_base_empty_view);
        scrollView = (NestedScrollView) findViewById(R.id.nest_scroll_view);

        // Each scroll change stores the offset and posts a check 80 ms later that carries the
        // offset seen now. The check counts scrolling as stopped only if scrollY has not moved
        // since. Example: changes at 300 then 320 post two checks; the first one finds scrollY
        // 320, not 300, and does nothing.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                AppCleanActivity.this.scrollY = scrollY;
                //检测scrollView是否停止滚动的时间间隔
                int detectionInterval = 80;
                Message message = Message.obtain();
                message.what = MSG_DETECTION_STOPPED_SCROLL;
                message.arg1 = scrollY;
                messageHandler.sendMessageDelayed(message, detectionInterval);
            }
        });

        showCleanInfo();
        JunkCleanRecorder.currentSession = JunkCleanRecorder.newSession();

        // Registering enables handleOnClick to receive CleanClickEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * True from a DOWN until an UP or CANCEL that reaches this activity's onTouchEvent; while it
     * is true, the scroll-stop check cancels any pending ad refresh.
     */
    private boolean touching = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no result or no items there is nothing to show, so the page backs out; otherwise an
        // ad is reloaded, but only after one has loaded before.
        if (cleanInfo == null || cleanInfo.items == null) {
            onBackPressed();
        } else {
            if (adReady) {
                loadAds(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic ad refresh while the page is hidden; onResume starts it again through
        // loadAds.
        if (handler != null && adReady) {
            handler.removeCallbacks(adRefreshTask);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_app_clean_recycler);
    }

    /**
     * Builds the header and rows from cleanInfo once, at creation. It does nothing when cleanInfo
     * or its items are null, leaving onResume to back out.
     */
    private void showCleanInfo() {
        if (cleanInfo != null && cleanInfo.items != null) {
            sizeText.setText(SizeFormatter.formatSize(cleanInfo.totalSize));
            titleText.setText(R.string.string_app_clean_junks);
            appType = cleanInfo.type;
            // Share settings come from w_c_i_d.prop; the share row needs App.sWxApi set, a
            // non-empty id and link, and special_clean_share_enable equal to 1, so the default 0
            // keeps sharing hidden.
            String wId = PropFlagConfig.getString(getApplicationContext(), "w_c_i_d.prop", "we_chat_id", "YOUR_WECHAT_APP_ID");
            int shareSwitch = PropFlagConfig.getInt(getApplicationContext(), "w_c_i_d.prop", "special_clean_share_enable", 0);
            String shareLink = PropFlagConfig.getString(getApplicationContext(), "w_c_i_d.prop", "share_link", "");
            // Each listed type sets the package, icon, title and colours; 1013 leaves headerLayout
            // in the color_main that onCreate already set, and other types keep the default header
            // with targetPackage null.
            switch (cleanInfo.type) {
                case 1012: // WhatsApp
                    targetPackage = "com.whatsapp";
                    iconView.setImageResource(R.drawable.ic_whatsapp);
                    headerTitle.setText(R.string.string_whatsapp_files);
                    setStatusBarColor(getResources().getColor(R.color.color_05BC48));
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.color_05BC48));
                    topView.setBackgroundColor(getResources().getColor(R.color.color_05BC48));
                    break;

                case 1013: // Facebook
                    targetPackage = "com.facebook.katana";
                    iconView.setImageResource(R.drawable.ic_facebook);
                    headerTitle.setText(R.string.string_facebook_files);
                    setStatusBarColor(getResources().getColor(R.color.color_main));
                    topView.setBackgroundColor(getResources().getColor(R.color.color_main));
                    break;

                case 1016: // WeChat
                    targetPackage = "com.tencent.mm";
                    iconView.setImageResource(R.drawable.ic_wechat);
                    headerTitle.setText(R.string.string_we_chat_files);
                    setStatusBarColor(getResources().getColor(R.color.color_05BC48));
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.color_05BC48));
                    topView.setBackgroundColor(getResources().getColor(R.color.color_05BC48));
                    // Records on HomeBackDialogManager that this type of clean has been done, and
                    // when.
                    HomeBackDialogManager.getInstance().setWechatClean(this, true);
                    HomeBackDialogManager.getInstance().setWechatCleanTime(this);
                    if (App.sWxApi != null && !TextUtils.isEmpty(wId) && shareSwitch == 1 && !TextUtils.isEmpty(shareLink)) {
                        findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_share).setOnClickListener(this);

                        LottieAnimationView view_png = (LottieAnimationView) findViewById(R.id.lav_share);
                        view_png.playAnimation();
                    }
                    break;
                case 1017: // QQ
                    targetPackage = "com.tencent.mobileqq";
                    iconView.setImageResource(R.drawable.ic_qq);
                    headerTitle.setText(R.string.string_qq_files);
                    setStatusBarColor(getResources().getColor(R.color.color_0FB7F5));
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.color_0FB7F5));
                    topView.setBackgroundColor(getResources().getColor(R.color.color_0FB7F5));
                    if (App.sWxApi != null && !TextUtils.isEmpty(wId) && shareSwitch == 1 && !TextUtils.isEmpty(shareLink)) {
                        findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_share).setOnClickListener(this);

                        LottieAnimationView view_png = (LottieAnimationView) findViewById(R.id.lav_share);
                        view_png.playAnimation();
                    }
                    AnalyticsTracker.logPageEvent(null, "ListPage", "HomePage", "List QQ Cleaner");
                    break;
                default:
                    break;
            }
            // New rows go into listItems; the grouped photo, video and voice rows start empty and
            // are appended only if something was folded into them.
            List<FileListItem> sourceItems = cleanInfo.items;
            List<FileListItem> listItems = new ArrayList<>();

            FileListItem photoItem = new FileListItem();
            FileListItem videoItem = new FileListItem();
            FileListItem voiceItem = new FileListItem();

            // Every source row first gets a displayType from its own type: 1 keeps 1, 2 keeps 2,
            // 137 becomes 4, 136 becomes 5 and anything else 11. The sorts below use it for types
            // 1016 and 1017.
            for (FileListItem tmpItem : sourceItems) {
                if (tmpItem.type == 1) {
                    tmpItem.displayType = 1;
                } else if (tmpItem.type == 137) {
                    tmpItem.displayType = 4;
                } else if (tmpItem.type == 2) {
                    tmpItem.displayType = 2;
                } else if (tmpItem.type == 136) {
                    tmpItem.displayType = 5;
                } else {
                    tmpItem.displayType = 11;
                }
                // The skip comes after displayType is written, so zero-size rows still carry one
                // on the shared object even though they get no row.
                if (tmpItem.size <= 0) {
                    continue;//文件大小是0忽略掉
                }
                // For 1016, photo, video and voice source rows are folded into one row each, with
                // sizes summed. Example: a 131 row of 3 MB and a 142 row of 2 MB give a single 5
                // MB photo row of type 150.
                if (cleanInfo.type == 1016) {
                    if (tmpItem.type == 131 || tmpItem.type == 142
                            || tmpItem.type == 141 || tmpItem.type == 145
                            || tmpItem.type == 146) {
                        photoItem.type = 150;
                        photoItem.size = photoItem.size + tmpItem.size;
                        photoItem.displayType = 8;
                        if (photoItem.subItems == null) {
                            photoItem.subItems = new ArrayList<>();
                        }
                        // Each child is tagged with a subType from its parent: 131 gives
                        // CHAT_PHOTO, 142 CAPTURED_PHOTO, 146 EMOJI, and 141 or 145 SAVE_PHOTO.
                        // The group holds the same child objects as the source rows, which lets
                        // finish match them later.
                        if (tmpItem.subItems != null && tmpItem.subItems.size() > 0) {
                            for (int index = 0; index < tmpItem.subItems.size(); index++) {
                                // 新增子类型
                                tmpItem.subItems.get(index).subType =
                                        (tmpItem.type == 131)
                                                ? "CHAT_PHOTO"
                                                : ((tmpItem.type == 142)
                                                ? "CAPTURED_PHOTO"
                                                : ((tmpItem.type == 146)
                                                ? "EMOJI" : "SAVE_PHOTO"));
                            }
                            photoItem.subItems.addAll(tmpItem.subItems);
                        }
                    } else if (tmpItem.type == 138
                            || tmpItem.type == 140
                            || tmpItem.type == 139) {
                        videoItem.type = 151;
                        videoItem.size = videoItem.size + tmpItem.size;
                        videoItem.displayType = 6;
                        if (videoItem.subItems == null) {
                            videoItem.subItems = new ArrayList<>();
                        }
                        if (tmpItem.subItems != null && tmpItem.subItems.size() > 0) {
                            // 138 gives CHAT_VIDEO, 140 CAPTURED_VIDEO and 139 SAVE_VIDEO.
                            for (int index = 0; index < tmpItem.subItems.size(); index++) {
                                // 新增子类型
                                tmpItem.subItems.get(index).subType =
                                        (tmpItem.type == 138)
                                                ? "CHAT_VIDEO"
                                                : ((tmpItem.type == 140)
                                                ? "CAPTURED_VIDEO" : "SAVE_VIDEO");
                            }
                            videoItem.subItems.addAll(tmpItem.subItems);
                        }
                    } else if (tmpItem.type == 144) {
                        voiceItem.type = 144;
                        voiceItem.size = voiceItem.size + tmpItem.size;
                        voiceItem.displayType = 7;
                        if (voiceItem.subItems == null) {
                            voiceItem.subItems = new ArrayList<>();
                        }
                        // Voice children are moved across without a subType tag, and an empty
                        // child list is copied too.
                        if (tmpItem.subItems != null) {
                            voiceItem.subItems.addAll(tmpItem.subItems);
                        }
                    } else {
                        listItems.add(tmpItem);
                    }
                } else if (cleanInfo.type == 1017) {
                    if (tmpItem.type == 131 || tmpItem.type == 141
                            || tmpItem.type == 143
                            || tmpItem.type == 145 || tmpItem.type == 146) {
                        photoItem.type = 150;
                        photoItem.size = photoItem.size + tmpItem.size;
                        photoItem.displayType = 8;
                        if (photoItem.subItems == null) {
                            photoItem.subItems = new ArrayList<>();
                        }
                        if (tmpItem.subItems != null && tmpItem.subItems.size() > 0) {
                            for (int index = 0; index < tmpItem.subItems.size(); index++) {
                                // 新增子类型
                                tmpItem.subItems.get(index).subType =
                                        (tmpItem.type == 131)
                                                ? "CHAT_PHOTO"
                                                : ((tmpItem.type == 143)
                                                ? "SCREENSHOT_PHOTO"
                                                : ((tmpItem.type == 146)
                                                ? "EMOJI" : "SAVE_PHOTO"));
                            }
                            photoItem.subItems.addAll(tmpItem.subItems);
                        }
                    } else if (tmpItem.type == 129) {
                        videoItem.type = 151;
                        videoItem.size = videoItem.size + tmpItem.size;
                        videoItem.displayType = 6;
                        if (videoItem.subItems == null) {
                            videoItem.subItems = new ArrayList<>();
                        }
                        if (tmpItem.subItems != null && tmpItem.subItems.size() > 0) {
                            // Only type 129 reaches this loop, so every child here is tagged
                            // CHAT_VIDEO.
                            for (int index = 0; index < tmpItem.subItems.size(); index++) {
                                // 新增子类型
                                tmpItem.subItems.get(index).subType =
                                        (tmpItem.type == 129)
                                                ? "CHAT_VIDEO"
                                                : "SAVE_VIDEO";
                            }
                            videoItem.subItems.addAll(tmpItem.subItems);
                        }
                    } else {
                        listItems.add(tmpItem);
                    }
                }
                else {
                    listItems.add(tmpItem);
                }
            }
            // A group row exists only if at least one positive-size source row was folded into it.
            if (videoItem.size > 0) {
                listItems.add(videoItem);
            }
            if (photoItem.size > 0) {
                listItems.add(photoItem);
            }
            if (voiceItem.size > 0) {
                listItems.add(voiceItem);
            }
            // For 1016 and 1017 rows are ordered by displayType, which puts the groups (6, 7, 8)
            // after the 1, 2, 4 and 5 rows and before the 11 rows; other types are ordered by raw
            // type.
            if (1016 == cleanInfo.type || 1017 == cleanInfo.type) {
                Collections.sort(listItems, new Comparator<FileListItem>() {
                    @Override
                    public int compare(FileListItem o1, FileListItem o2) {
                        return Integer.compare(o1.displayType, o2.displayType);
                    }
                });
            } else {
                Collections.sort(listItems, new Comparator<FileListItem>() {
                    @Override
                    public int compare(FileListItem o1, FileListItem o2) {
                        return Integer.compare(o1.type, o2.type);
                    }
                });
            }

            items.addAll(listItems);

            // 微信专清功能，额外增加一条微信语音入口
            if (1016 == cleanInfo.type) {
                if (items.size() > 0) {
                    FileListItem itemVoice = new FileListItem();
                    itemVoice.type = 152;
                    itemVoice.displayType = 10;
                    items.add(itemVoice);
                }
            }

            // The empty view reflects the rows before any ad row is inserted.
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The ad request goes out before the rows reach the adapter; an ad that comes back is
            // inserted later through MSG_AD_LOAD_BACK.
            loadAds(this);

            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleOnClick handed the sub-page its row through CleanManager whatever the source, so
        // the row's result comes back there.
        CleanManager.ScanResult result = CleanManager.getInstance().getCurrentResult();
        // Codes 1 to 151 cover the rows that open sub-pages; the entry row's code 152 lies outside
        // this range, so returning from it changes nothing. The update is queued on messageHandler
        // rather than applied here.
        if (requestCode > 0 && requestCode <= 151) {
            if (result == null) {
                return;
            }
            if (null != messageHandler) {
                Message message = messageHandler.obtainMessage();
                message.arg1 = requestCode;
                message.obj = result;
                message.what = MSG_RESULT_UPDATE;
                message.sendToTarget();
            }
        }
    }

    @Override
    public void finish() {
        if (cleanInfo != null && cleanInfo.items != null) {
            // The total is rebuilt from the source rows' sizes first, so the subtractions below
            // start from a fresh sum.
            long scanSize = 0;
            for (FileListItem item : cleanInfo.items) {
                scanSize += item.size;
            }
            cleanInfo.totalSize = scanSize;
            // Drop children that are no longer shown in the grouped items.
            if (1016 == cleanInfo.type) {
                // create a collection for new list item childs.
                HashSet<FileListItem> newItemsAll = new HashSet<>();
                for (CleanItem cleanItem : items) {
                    if (cleanItem.getType() == 6
                            || cleanItem.getType() == 8
                            || cleanItem.getType() == 7) {
                        FileListItem fileListItem = (FileListItem) cleanItem;
                        if (fileListItem != null && fileListItem.subItems != null) {
                            newItemsAll.addAll(fileListItem.subItems);
                        }
                    }
                }
                // Only source types that showCleanInfo folded into groups are trimmed; ungrouped
                // rows keep their children.
                Iterator<FileListItem> iterator = cleanInfo.items.iterator();
                while (iterator.hasNext()) {
                    FileListItem tmpClean = iterator.next();
                    if (tmpClean.type == 138
                            || tmpClean.type == 140
                            || tmpClean.type == 139
                            || tmpClean.type == 131
                            || tmpClean.type == 142
                            || tmpClean.type == 141
                            || tmpClean.type == 144
                            || tmpClean.type == 145
                            || tmpClean.type == 146) {
                        if (tmpClean == null || tmpClean.subItems == null || tmpClean.subItems.size() <= 0) {
                            continue;
                        }

                        Iterator<FileListItem> iteratorChilds = tmpClean.subItems.iterator();
                        while (iteratorChilds.hasNext()) {
                            FileListItem childItem = iteratorChilds.next();
                            // Membership uses FileListItem's equals and hashCode. Example: a 131
                            // row of 5 MB with children of 2 MB and 3 MB, where the photo group
                            // now holds only the 2 MB child, drops to 2 MB and takes 3 MB off the
                            // total.
                            if (!newItemsAll.contains(childItem)) {
                                //删除子项时 总大小需更新
                                tmpClean.size -= childItem.size;
                                cleanInfo.totalSize -= childItem.size;
                                iteratorChilds.remove();
                            }
                        }
                        // 删除类型为空集合
                        if (tmpClean.subItems.size() == 0) {
                            iterator.remove();
                        }
                    }
                }
            } else if (1017 == cleanInfo.type) {
                // create a collection for new list item childs.
                HashSet<FileListItem> newItemsAll = new HashSet<>();
                for (CleanItem cleanItem : items) {
                    if (cleanItem.getType() == 6
                            || cleanItem.getType() == 8) {
                        FileListItem fileListItem = (FileListItem) cleanItem;
                        if (fileListItem != null && fileListItem.subItems != null) {
                            newItemsAll.addAll(fileListItem.subItems);
                        }
                    }
                }
                Iterator<FileListItem> iterator = cleanInfo.items.iterator();
                while (iterator.hasNext()) {
                    FileListItem tmpClean = iterator.next();
                    if (tmpClean.type == 131
                            || tmpClean.type == 141
                            || tmpClean.type == 143
                            || tmpClean.type == 129
                            || tmpClean.type == 145
                            || tmpClean.type == 146) {
                        if (tmpClean == null || tmpClean.subItems == null || tmpClean.subItems.size() <= 0) {
                            continue;
                        }

                        Iterator<FileListItem> iteratorChilds = tmpClean.subItems.iterator();
                        while (iteratorChilds.hasNext()) {
                            FileListItem childItem = iteratorChilds.next();
                            if (!newItemsAll.contains(childItem)) {
                                //删除子项时 总大小需更新
                                tmpClean.size -= childItem.size;
                                cleanInfo.totalSize -= childItem.size;
                                iteratorChilds.remove();
                            }
                        }
                        if (tmpClean.subItems.size() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }
            // The trimmed result is stored back in CleanManager, and types 1016, 1012 and 1013
            // also replace HomeFragment's static copy.
            CleanManager.getInstance().setCleanInfo(cleanInfo);
            if (cleanInfo.type == 1016) {
                HomeFragment.wechatItem = cleanInfo;
            }
            if (cleanInfo.type == 1012) {
                HomeFragment.whatsAppItem = cleanInfo;
            }
            if (cleanInfo.type == 1013) {
                HomeFragment.facebookItem = cleanInfo;
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: EventBus registration, the ad refresh and the static appType, and drops
        // every pending messageHandler message and callback, including the delayed finish from
        // showExitAd.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacks(adRefreshTask);
        }
        appType = -1;
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOnClick(CleanClickEvent event) {
        if (event == null || event.item == null) {
            return;
        }
        FileListItem item = event.item;
        Intent intent = null;
        // The row type picks the action. Types 136, 137, 1 and 2 are cleaned on this page; 160,
        // the ad row's type, reloads the ad; the other listed types open a sub-page; unlisted
        // types do nothing.
        switch (item.type) {
            case 144:
                intent = new Intent(this, WeChatVoiceActivity.class);
                AnalyticsTracker.logEvent("WeChat Cleaner", "WeChatVoice", "WeChat Cleaner");
                break;

            case 129:
            case 151:
                if (appType == 1017) {
                    AnalyticsTracker.logCleanEvent("QQ Cleaner", "Videos Clean", null, "" + item.size);
                }
                intent = new Intent(this, VideoManagerActivity.class);
                break;

            case 131:
            case 133:
            case 135:
            case 150:
                if (appType == 1017) {
                    AnalyticsTracker.logCleanEvent("QQ Cleaner", "Image Cleaner", null, "" + item.size);
                }
                intent = new Intent(this, ImageManagerActivity.class);
                break;

            case 128:
            case 132:
            case 134:
                if (appType == 1017) {
                    AnalyticsTracker.logCleanEvent("QQ Cleaner", "Audios Clean", null, "" + item.size);
                }
                intent = new Intent(this, AudioManagerActivity.class);
                // The audio page gets from_source 3 only when this page shows a 1016 result.
                if (cleanInfo.type == 1016) {
                    intent.putExtra("from_source", 3);
                }
                break;

            case 130:
                if (appType == 1017) {
                    AnalyticsTracker.logCleanEvent("QQ Cleaner", "Document Cleaner", null, "" + item.size);
                }
                intent = new Intent(this, DocManagerActivity.class);
                break;

            case 136:
            case 137:
                cleanItem(item);
                return;

            case 1:
                if (appType == 1017) {
                    AnalyticsTracker.logCleanEvent("QQ Cleaner", "Cache", null, "" + item.size);
                }
                // falls through: cache items are also logged as temp
            case 2:
                if (appType == 1017) {
                    AnalyticsTracker.logCleanEvent("QQ Cleaner", "Temp", null, "" + item.size);
                }
                cleanItem(item);
                return;

            case 152:
                intent = new Intent(this, WeChatGuideActivity.class);
                break;

            case 160:
                handler.removeCallbacks(adRefreshTask);
                loadAds(this);
                return;

            default:
                break;
        }

        // Reached only by types that chose a sub-page.
        if (null == intent) {
            return;
        }
        // The sub-page reads its input from CleanManager's current result, so this row is
        // published there as a new ScanResult with its type, size and children. The request code
        // is the row type, which onActivityResult sends on to updateItemSize.
        CleanManager.ScanResult result = new CleanManager.ScanResult();
        result.type = item.type;
        result.totalSize = item.size;
        result.items = item.subItems;
        CleanManager.getInstance().setCleanInfo(result);
        startActivityForResult(intent, item.type);
    }

    /**
     * Deletes all of a row's children on the spot, updates totals and stats, then queues
     * MSG_CLEAN_RES to open the scan page and remove the row.
     */
    private void cleanItem(FileListItem item) {
        if (cleaning) {
            return;
        }
        cleaning = true;
        List<FileListItem> cleanList = new ArrayList<>();
        List<String> localList = new ArrayList<>();
        List<String> cloud = new ArrayList<>();
        long size = 0;
        // Sums the children's sizes and marks each one with checkState 102, the cleaning flag and
        // targetPackage before deletion. A row with no children frees 0 bytes.
        if (item.subItems != null && !item.subItems.isEmpty()) {
            for (FileListItem tmpItem : item.subItems) {
                size += tmpItem.size;
                tmpItem.checkState = 102;
                tmpItem.cleaning = true;
                tmpItem.packageName = targetPackage;
                cleanList.add(tmpItem);
            }
        }
        // The row's size drops to 0, and its sizeText now holds the freed amount, which the toast
        // and startScan show.
        item.size = 0;
        item.sizeText = SizeFormatter.formatSize(size);
        // The toast text is formatted with Locale.US using the freed size text.
        String sizeCleaned = String.format(Locale.US, getString(R.string.app_clean_h_c_d_d), item.sizeText);
        // Files are deleted and committed through ScanResultHelper, the children are removed from
        // CleanManager, and the freed bytes are added to the cleaned-size stats.
        ScanResultHelper.deleteFiles(this, cleanList);
        ScanResultHelper.commit(this);
        CleanManager.getInstance().removeItems(cleanList);
        CleanStatsUtils.addCleanedSize(getApplicationContext(), size);


        // Only these four types change the header total here: removeItems has already taken the
        // files out of the stored result, cleanInfo, and recounted it. Rows cleaned in sub-pages
        // update the header through updateItemSize instead.
        if (item.type == 1 || item.type == 2
                || item.type == 136 || item.type == 137) {
            sizeText.setText(SizeFormatter.formatSize(cleanInfo.totalSize));
        }

        // MSG_CLEAN_RES opens the scan page and removes this row from the list one second later.
        Message message = Message.obtain();
        message.obj = item;
        message.what = MSG_CLEAN_RES;
        messageHandler.sendMessage(message);

        cleaning = false;

        Toast.makeText(this, sizeCleaned, Toast.LENGTH_SHORT).show();

        // When nothing is left in cleanInfo, the list is hidden in favour of the empty view.
        if (cleanInfo.totalSize <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the children and size of every row of the given type with the sub-page result. The
     * header then shows the sum of all FileListItem rows, not cleanInfo.totalSize.
     */
    private void updateItemSize(int type, CleanManager.ScanResult result) {
        if (result == null) {
            return;
        }
        long allSize = 0;
        for (CleanItem item : items) {
            if (item instanceof FileListItem) {
                FileListItem listItem = (FileListItem) item;

                // Every row of the matching type takes the sub-page's children and total.
                if (listItem.type == type) {
                    listItem.subItems = result.items;
                    listItem.size = result.totalSize;

                    Message message = Message.obtain();
                    message.obj = item;
                    // A row whose new total is 0 or below is sent as MSG_CLEAN_RES, which removes
                    // it and opens the scan page; otherwise MSG_CLEAN_UPDATE just redraws it.
                    if (null != result && result.totalSize <= 0) {
                        if (null != messageHandler) {
                            message.what = MSG_CLEAN_RES;
                        }
                    } else {
                        if (null != messageHandler) {
                            message.what = MSG_CLEAN_UPDATE;
                        }
                    }
                    messageHandler.sendMessage(message);
                }
                // The sum covers every FileListItem row, changed or not. Example: video at 4 MB
                // and photo at 6 MB, with photo returning 1 MB, gives a 5 MB header.
                allSize += listItem.size;
            }
        }
        sizeText.setText(SizeFormatter.formatSize(allSize));
        if (allSize <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_share:
                if (shareDialog == null) {
                    shareDialog = ShareBottomSheetDialog.newInstance();
                }
                shareDialog.show(getSupportFragmentManager(), AppCleanActivity.class.getSimpleName());
                AnalyticsTracker.logEvent(null, "share_weixin_special_clean", null);
                break;
            default:
                break;
        }
    }


    /**
     * Native ad slot of the last loadAds call; MSG_AD_LOAD_BACK copies it into the ad row's
     * sortOrder.
     */
    private int adSlotId;

    /**
     * 加载在线广告请求
     */
    private void loadAds(final Context ctx) {
        // Once an ad has loaded, a reload is skipped when the ad row at position 1 has a laid-out
        // view whose visible top is above 0 or below twice qb_px_65. With no laid-out view, the
        // reload goes ahead.
        if (adReady) {
            // Skip reloading while the ad item at position 1 is scrolled away
            if (adapter != null && layoutManager != null && adapter.getItemViewType(1) == 20) {
                View view = layoutManager.findViewByPosition(1);
                if (view != null) {
                    Rect bounds = new Rect();
                    view.getLocalVisibleRect(bounds);
                    int distance = (int) getResources().getDimension(R.dimen.qb_px_65);
                    if (bounds.top < 0 || bounds.top > distance * 2) {
                        return;
                    }

                }
            }
        }

        adSlotId = 340;
        if (1017 == cleanInfo.type) {
            adSlotId = 341;
        }
        // The slot's position id and strategy are written to juhe_result_ads_config.prop from
        // AdManager's defaults before any request.
        PropFlagConfig.setConfig(ctx, "juhe_result_ads_config.prop",
            AdManager.getInstance().getPositionIdKey(adSlotId), AdManager.getInstance().getDefaultPositionId(adSlotId));
        PropFlagConfig.setConfig(ctx, "juhe_result_ads_config.prop",
            AdManager.getInstance().getStrategyKey(adSlotId), AdManager.getInstance().getDefaultStrategy(adSlotId));
        // A cached ad is shown at once through the same message as a fresh load; otherwise the
        // load is started with adListener.
        NativeAdData cache = AdManager.getInstance().getNativeAd(adSlotId, false);
        if (null == cache) {
            AdManager.getInstance().loadNativeAd(adSlotId, AppCleanActivity.this, "", adListener, 16);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_AD_LOAD_BACK;
            msg.obj = cache;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Each run reloads the ad; MSG_AD_LOAD_BACK and the scroll-stop check post it 5 s ahead,
     * always cancelling a pending run first.
     */
    private Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            loadAds(AppCleanActivity.this);
        }
    };

    /**
     * Becomes true on the first loaded ad and stays true; until then onResume, onPause and the
     * scroll-stop check leave the refresh task alone.
     */
    boolean adReady = false;

    /**
     * A non-null ad marks adReady and is handed to messageHandler, so the row insert runs on the
     * main thread.
     */
    AdLoadCallback adListener = new AdLoadCallback() {
        @Override
        public void onAdLoaded(NativeAdData obj) {
            if (obj == null) {
                return;
            }
            adReady = true;
            Message msg = Message.obtain();
            msg.what = MSG_AD_LOAD_BACK;
            msg.obj = obj;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onLoadFinished() {
        }
    };

    /**
     * Preloads ads for the scan page and opens it with the freed size text and this page's result
     * type.
     */
    private void startScan(String sizeScan) {
        int type = 1016;
        if (cleanInfo != null) {
            type = cleanInfo.type;
        }

        int slot_after = 508;
        int slot_before;
        // Any type other than 1017 uses slots 507 and 508, and 1017 uses 511 and 512; without a
        // result the type defaults to 1016.
        if (type == 1016 || type != 1017) {
            slot_before = 507;
        } else {
            slot_after = 512;
            slot_before = 511;
        }

        // A native ad for one slot and an interstitial for the other are requested before the scan
        // page starts.
        AdManager.getInstance().loadNativeAd(slot_before, AppCleanActivity.this, "WEIXIN_CLEAN_Page", null, 32);
        AdManager.getInstance().loadInterstitialAd(slot_after, AppCleanActivity.this, "WEIXIN_CLEAN_Page", null);
        Intent intent = new Intent(this, RubbishCleaningScanActivity.class);

        // The scan page is told it comes from this page, that there is no junk or system cache to
        // clear, and that it is not a deep clean.
        intent.putExtra("rubbish_clean_text_size", sizeScan);
        intent.putExtra("FORM_APP_CLEAN_PAGE", true);
        intent.putExtra("junk_size", 0);
        intent.putExtra("BUNDLE_SYS_CACHE_SIZE", false);
        intent.putExtra("BUNDLE_SYS_CACHE_SELECTED", false);
        intent.putExtra("BUNDLE_CAN_CLEAR_SYS_CACHE", false);
        intent.putExtra("APP_CLEAN_TYPE", type);
        intent.putExtra("key_extra_is_deep_clean", false);
        startActivity(intent);
    }

    /****************************start consts defined **********************************************/

    /**
     * 子页面返回后更新对应分类
     */
    private static final int MSG_RESULT_UPDATE = 201;

    /**
     * 清理完成，移除对应条目
     */
    private static final int MSG_CLEAN_RES = 202;


    /**
     * 在指定位置插入条目
     */
    private static final int MSG_ITEM_INSERT_POS_UPDATE = 203;

    /**
     * 刷新条目大小
     */
    private static final int MSG_CLEAN_UPDATE = 204;

    /**
     * 检测滚动是否停止
     */
    private static final int MSG_DETECTION_STOPPED_SCROLL = 206;
    /**
     * 广告请求回调handler id
     */
    private static final int MSG_AD_LOAD_BACK = 207;


    /*****************************end consts defined **********************************************/
    @Override
    public void onBackPressed() {
        if (cleanInfo == null || cleanInfo.items == null) {
            super.onBackPressed();
        } else {
            if (ResultCommonTransitionActivity.fromResult) {
                showExitAd();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Set on the first showExitAd call; a second call just finishes the page.
     */
    private boolean adShowing = false;

    /**
     * Shows the interstitial taken from slot 508, if one is ready, and finishes 300 ms later; with
     * no ad it finishes at once.
     */
    private void showExitAd() {
        // The flag is cleared first, so a later back press takes the default path.
        ResultCommonTransitionActivity.fromResult = false;

        if (isFinishing()) {
            return;
        }

        if (adShowing) {
            finish();
            return;
        }

        adShowing = true;
        String adTitle;
        String adId;
        String adSource;
        InterstitialAd interstitial = AdManager.getInstance().takeInterstitialAd(508);
        if (interstitial != null) {
            if (isFinishing()) {
                return;
            }

            // The ad view is built for slot 508 and the ad's layout type, and its title, text,
            // images, action button, choice badge and close button are bound by view id.
            ViewGroup adView = AdViewFactory.createAdView(508, interstitial.getLayoutType(), getApplicationContext());
            interstitial.bindViews(new ViewBinder.Builder(adView)
                    .titleId(R.id.big_ads_app_name)
                    .textId(R.id.big_ads_desc)
                    .iconImageId(R.id.big_ads_icon)
                    .mainImageId(R.id.big_ads_img)
                    .callToActionId(R.id.big_ads_btn)
                    .adChoiceId(R.id.resule_ads_source)
                    .closeId(R.id.result_ads_close)
                    .build());
            ResultCommonTransitionActivity.fromResult = false;
            adId = interstitial.getPositionId();
            adSource = interstitial.getSspType();
            interstitial.show();
            adTitle = interstitial.getTitle();
            // Shows, impressions and clicks are all logged with the same position id, title and
            // source.
            AnalyticsTracker.logEvent("OutWeChat", adId, "ad_show", "WeChatListPage", adTitle, "interstitial", adTitle, "", adSource, "");
            interstitial.setInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdImpression() {
                    AnalyticsTracker.logEvent("OutWeChat", adId, "ad_impression", "WeChatListPage", adTitle, "interstitial", adTitle, "", adSource, "");
                }

                @Override
                public void onAdClick() {
                    AnalyticsTracker.logEvent("OutWeChat", adId, "ad_click", "WeChatListPage", adTitle, "interstitial", adTitle, "", adSource, "");
                }

                @Override
                public void onAdClose() {

                }
            });
            // Finishing is delayed 300 ms after show; onDestroy's removeCallbacksAndMessages
            // discards it if the page is destroyed first.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        } else {
            finish();
        }
    }

    /**
     * Created with the activity object, so it runs on the main looper; every list edit, ad insert
     * and scroll check below runs here one at a time.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int messageID = msg.what;
            switch (messageID) {
                case MSG_RESULT_UPDATE: {
                    int type = msg.arg1;
                    CleanManager.ScanResult result = (CleanManager.ScanResult)msg.obj;
                    if (null != result && 0 > result.totalSize) {
                        // 清除所有, 直接结束界面
                        AppCleanActivity.this.onBackPressed();
                    } else {
                        updateItemSize(type, result);
                    }
                }
                break;

                case MSG_CLEAN_RES: {
                    if (adapter != null) {
                        // The message object is a FileListItem row from cleanItem or
                        // updateItemSize; its sizeText is passed to the scan page.
                        final CleanItem cleanItem = (CleanItem) msg.obj;
                        FileListItem item = (FileListItem) msg.obj;
                        startScan(item.sizeText);
                        // The row stays visible for 1000 ms after the scan page starts, then is
                        // removed from items and from the adapter at the index it held, if it is
                        // still there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int index = -1;
                                if (items != null && items.contains(cleanItem)) {
                                    index = items.indexOf(cleanItem);
                                    items.remove(index);
                                }
                                if (index > -1) {
                                    adapter.removeAt(index);
                                }
                            }
                        }, 1000);
                    }

                }
                break;

                case MSG_ITEM_INSERT_POS_UPDATE: {
                    int itemPos = msg.arg1;
                    CleanItem cacheItem = (CleanItem) msg.obj;
                    // The position may equal the item count, which appends to the end.
                    if (itemPos <= adapter.getItemCount()){
                        adapter.insertItem(cacheItem, itemPos);
                    }
                }
                break;

                case MSG_CLEAN_UPDATE: {
                    CleanItem changedItem = (CleanItem) msg.obj;
                    if (changedItem == null) {
                        return;
                    }
                    // Only a row still in items is redrawn; one already removed is ignored.
                    int index = items.indexOf(changedItem);
                    if (index > -1 && adapter != null) {
                        adapter.notifyItemChanged(index);
                    }
                }
                break;

                case MSG_DETECTION_STOPPED_SCROLL: {
                    int lastScrollY = msg.arg1;
                    // The scroll counts as stopped only when no touch is held and scrollY still
                    // equals the value this check carried; otherwise a pending ad refresh is
                    // cancelled.
                    if (touching || scrollY != lastScrollY || adapter == null || layoutManager == null) {
                        if (handler != null && adReady) {
                            handler.removeCallbacks(adRefreshTask);
                        }
                        return;
                    }
                    //判断滚动到了广告位置
                    if (adapter.getItemViewType(1) == 20) {
                        View view = layoutManager.findViewByPosition(1);
                        Rect bounds = new Rect();
                        if (view != null) {
                            view.getLocalVisibleRect(bounds);
                        }
                        int distance = (int) getResources().getDimension(R.dimen.qb_px_65);
                        // The ad refreshes 5 s after scrolling stops, but only when its row's
                        // visible top lies between 0 and twice qb_px_65. Example: with qb_px_65 at
                        // 65 px, tops from 0 to 130 qualify.
                        // A row with no laid-out view is off screen, so its refresh is cancelled.
                        if (view != null && 0 <= bounds.top && bounds.top <= distance * 2) {
                            if (handler != null && adReady) {
                                handler.removeCallbacks(adRefreshTask);
                                handler.postDelayed(adRefreshTask, 5000L);
                            }
                            return;
                        }
                        if (handler != null && adReady) {
                            handler.removeCallbacks(adRefreshTask);
                        }
                    }
                }
                break;

                case MSG_AD_LOAD_BACK: {

                    Object result = msg.obj;
                    // The previous ad row is taken out before the new one is inserted, so at most
                    // one ad row exists.
                    if (null != result && result instanceof NativeAdData) {
                        NativeAdData ad = (NativeAdData) result;
                        if (adItem != null) {
                            items.remove(adItem);
                        }
                        adItem = new AdCleanItem();
                        adItem.type = 160;
                        adItem.displayType = 20;
                        adItem.sortOrder = adSlotId;
                        adItem.adData = ad;

                        // The ad goes second in the list, or first when the list is empty.
                        // Example: rows [A, B] become [A, ad, B].
                        if (items.size() >= 1) {
                            items.add(1, adItem);
                        } else {
                            items.add(adItem);
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Each shown ad schedules the next reload 5 s later, replacing any pending
                        // one.
                        handler.removeCallbacks(adRefreshTask);
                        handler.postDelayed(adRefreshTask, 5000L);

                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Latest offset from the scroll listener; Integer.MIN_VALUE until the first scroll change.
     */
    private int scrollY = Integer.MIN_VALUE;

}
