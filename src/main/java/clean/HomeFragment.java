/*
 * Owns a fixed list of home cards, built with their sub-items in the constructor, and an adapter
 * over that list created with the view. The first resume or permission event that finds storage
 * access starts the scans. CleanManager's listener, two background tasks and AppDataManager's load
 * each write into card sub-items and post a redraw of that card. Taps become a source code,
 * through SECTION_SOURCES for group cards, and go to the handler chain. The static fields hold the
 * last scan's results for other screens.
 */
package clean;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppDataManager;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppListItem;
import com.tbu.lib.permission.PermissionChecker;
import com.zenlenix.utils.HandlerThreads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bolts.Task;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Clean tab: the home cards (MainViewHolderFactory's holders), filled from CleanManager's scan
 * of the storage. A tap on a card, or on one section of a group card, goes through the handler
 * chain with the source of the section tapped: the type of the group's sub-item for that section.
 */
public class HomeFragment extends BaseFragment implements CleanManager.ScanListener, AppDataManager.DataListener,
        BaseViewHolder.ItemClickListener, BaseViewHolder.ItemOperationListener {

    /** The junk the last scan found, in bytes; the junk list sets it and its clean lowers it. */
    public static long totalSize;
    /** The chat apps' results of the last scan, for the screens that open them. */
    public static CleanManager.ScanResult wechatItem;
    /**
     * Set from results 1012 and 1013 even when the matching entry is not on the card.
     */
    public static CleanManager.ScanResult whatsAppItem;
    public static CleanManager.ScanResult facebookItem;

    /** The source each section code (1, 2 …) of a group card stands for, by the group's type. */
    private static final int[][] SECTION_SOURCES = new int[57][];

    static {
        // Only types 50 to 55 get rows; every other slot stays null, so those cards use their own
        // type. For example, type 51 with code 3 takes sources[2], source 10.
        SECTION_SOURCES[50] = new int[]{4, 3};
        SECTION_SOURCES[51] = new int[]{7, 9, 10, 8, 11};
        SECTION_SOURCES[52] = new int[]{12, 14, 13};
        SECTION_SOURCES[53] = new int[]{18, 17, 15, 16};
        SECTION_SOURCES[54] = new int[]{20, 21, 19, 22};
        SECTION_SOURCES[55] = new int[]{23, 24};
    }

    /** The scan types the junk card suggests after a clean, by its suggestion code 1 to 5. */
    private static final int[] SUGGESTED_TYPES = {1014, 1015, 1008, 1009, 1003};

    /**
     * Built once in the constructor with this handler order; handle resets it before every tap.
     */
    private final HandlerChain chain = new HandlerChain();
    private final List<CleanItem> cards = new ArrayList<>();
    private final CacheSettingsItem cacheCard = new CacheSettingsItem();
    private final AntivirusGroup antivirusCard = new AntivirusGroup();
    private final AppCategories appCard = new AppCategories();
    private final JunkCleanGroup mediaCard = new JunkCleanGroup();
    private final FileCleanGroup fileCard = new FileCleanGroup();
    private final AppManagerItem appManagerCard = new AppManagerItem();
    private final SecurityGroup securityCard = new SecurityGroup();
    /**
     * Null until createView; refresh and refreshAll check it, so results that arrive earlier are
     * only stored.
     */
    private ItemAdapter adapter;
    /**
     * Running sum of the junk result types during one scan, zeroed at its start and copied to
     * totalSize at its end.
     */
    private long junkSize;
    /**
     * Set once and never cleared, so an instance scans at most once, however often it resumes.
     */
    private boolean scanStarted;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
        chain.addHandler(new RecommendedCleanHandler())
                .addHandler(new AntivirusRouter())
                .addHandler(new MemoryBoostHandler())
                .addHandler(new WeChatCleanHandler())
                .addHandler(new QqCleanHandler())
                .addHandler(new ShortVideoHandler())
                .addHandler(new WhatsAppCleanHandler())
                .addHandler(new AppCleanHandler())
                .addHandler(new UninstallHandler())
                .addHandler(new ApkRouter())
                .addHandler(new ResetRouter())
                .addHandler(new DocManagerHandler())
                .addHandler(new ImageManagerHandler())
                .addHandler(new VideoManagerHandler())
                .addHandler(new AudioManagerHandler())
                .addHandler(new DownloadCleanHandler())
                .addHandler(new DuplicateCleanHandler())
                .addHandler(new LargeFileHandler())
                .addHandler(new LowImageHandler())
                .addHandler(new AppLockRouter())
                .addHandler(new PrivateSpaceHandler());
        // Cards exist from construction on, so scan callbacks and taps find their sub-items.
        buildCards();
    }

    /**
     * Sub-items are created first because onScanResult and the background tasks write into them
     * without null checks.
     */
    private void buildCards() {
        antivirusCard.antivirusItem = new AntivirusItem();
        antivirusCard.groupItem = new ItemGroup();
        mediaCard.cacheItem = new CacheCleanItem();
        mediaCard.obsoleteItem = new ObsoleteCleanItem();
        mediaCard.bigFileItem = new BigFileCleanItem();
        mediaCard.mediaItem = new MediaCleanItem();
        fileCard.logItem = new LogCleanItem();
        fileCard.tempItem = new TempCleanItem();
        fileCard.thumbnailItem = new ThumbnailCleanItem();
        fileCard.emptyFolderItem = new EmptyFolderCleanItem();
        appManagerCard.uninstallItem = new UninstallItem();
        appManagerCard.apkItem = new ApkItem();
        appManagerCard.resetItem = new SoftwareResetItem();
        securityCard.appLockItem = new AppLockItem();
        securityCard.privacyItem = new PrivacyItem();

        cards.add(cacheCard);
        cards.add(antivirusCard);
        cards.add(appCard);
        cards.add(mediaCard);
        cards.add(fileCard);
        cards.add(appManagerCard);
        cards.add(securityCard);
        cards.add(new SpacerItem());
        // Every card gets this fragment in both fields; the cast means each card in the list must
        // be a BaseCleanItem, or this throws ClassCastException.
        for (CleanItem card : cards) {
            ((BaseCleanItem) card).primaryInfo = this;
            ((BaseCleanItem) card).secondaryInfo = this;
        }
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.rv_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // showChatApps removes a card from both cards and the adapter, and refreshAll hands cards
        // over again.
        adapter = new ItemAdapter(getContext(), cards, new MainViewHolderFactory());
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists. EventBus throws if one subscriber registers twice.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** Storage access was just granted (value 1): the cards can be filled now. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionGranted(ValueWrapper event) {
        // Other values are ignored, and startScanIfAllowed still checks the permission itself.
        if (event.getValue() == 1) {
            startScanIfAllowed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the scanStarted flag limits it to one scan.
        startScanIfAllowed();
    }

    /**
     * The junk list cleaned (count 1 opened from this card, 3 from its all-clean state), or the
     * cleaner it suggested was left (2): the card moves on to its next suggestion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkCleaned(CountSizePair left) {
        // The event's counts are not read. lastTime falls back to the current totalSize, and a
        // suggestion is picked from the card's setting.
        cacheCard.lastTime = totalSize;
        showSuggestion();
        refresh(cacheCard);
    }

    /** Scans once storage access is there; cards keep their permission text until then. */
    private void startScanIfAllowed() {
        // With no context, no storage permission or a scan already begun, it only redraws all
        // cards.
        if (scanStarted || getContext() == null
                || !PermissionChecker.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            refreshAll();
            return;
        }
        // Set before any work, so a resume during the scan cannot start a second one.
        scanStarted = true;
        // Marks the cards busy before results come in: lastTime -1, media items enabled and the
        // APK item selected.
        setScanning(true);
        // Creates the chat entries first, so results 1012, 1013, 1016 and 1017 have entries to
        // fill.
        showChatApps();
        // Reset so a total from an earlier scan is not carried over.
        junkSize = 0;
        // Added before startScan so no early result is missed; onScanFinish removes it.
        CleanManager.getInstance().addScanListener(this);
        CleanManager.getInstance().startScan();
        // The file card is scanned in its own background task. onSuccess runs on the UI thread
        // only if the task did not fail, and a type missing from the map leaves that item's
        // cleanInfo null.
        Task.callInBackground(new java.util.concurrent.Callable<Map<Integer, CleanManager.ScanResult>>() {
            @Override
            public Map<Integer, CleanManager.ScanResult> call() {
                return CleanManager.scanFileCard();
            }
        }).onSuccess(new bolts.Continuation<Map<Integer, CleanManager.ScanResult>, Object>() {
            @Override
            public Object then(Task<Map<Integer, CleanManager.ScanResult>> task) {
                Map<Integer, CleanManager.ScanResult> found = task.getResult();
                fileCard.logItem.cleanInfo = found.get(CleanManager.TYPE_DOWNLOAD);
                fileCard.tempItem.cleanInfo = found.get(CleanManager.TYPE_DUPLICATE);
                fileCard.thumbnailItem.cleanInfo = found.get(CleanManager.TYPE_LARGE_FILE);
                fileCard.emptyFolderItem.cleanInfo = found.get(CleanManager.TYPE_LOW_IMAGE);
                // As with the media items in onScanResult, enabled false marks each result as
                // arrived.
                fileCard.logItem.enabled = false;
                fileCard.tempItem.enabled = false;
                fileCard.thumbnailItem.enabled = false;
                fileCard.emptyFolderItem.enabled = false;
                refresh(fileCard);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        // One-shot: onLoaded unregisters after the first load.
        AppDataManager.getInstance().registerListener(this);
        AppDataManager.getInstance().reload();
        // shortVideo is non-null only when showChatApps found a short video app, so this extra
        // junk scan runs only then and its total goes on that entry.
        if (appCard.shortVideo != null) {
            Task.callInBackground(new java.util.concurrent.Callable<Long>() {
                @Override
                public Long call() {
                    return JunkScanLauncher.scan(AppContext.getContext(), null).totalSize;
                }
            }).onSuccess(new bolts.Continuation<Long, Object>() {
                @Override
                public Object then(Task<Long> task) {
                    appCard.shortVideo.totalSize = task.getResult();
                    appCard.shortVideo.scanning = false;
                    appCard.shortVideo.enabled = false;
                    refresh(appCard);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /** The chat entries of the apps installed here; the card goes when there is none. */
    private void showChatApps() {
        // Each entry exists only when its app, or for short video FuncFragment's check, is
        // present; a null entry is skipped by the scan callbacks.
        appCard.weChat = PackageInstallChecker.isPackageInstalled(getContext(), "com.tencent.mm") ? new WeChatData() : null;
        appCard.qq = PackageInstallChecker.isPackageInstalled(getContext(), "com.tencent.mobileqq") ? new DuplicateCleanItem() : null;
        appCard.shortVideo = FuncFragment.hasShortVideoApp() ? new ScanTimeItem() : null;
        appCard.whatsApp = PackageInstallChecker.isPackageInstalled(getContext(), "com.whatsapp") ? new WhatsAppData() : null;
        appCard.facebook = PackageInstallChecker.isPackageInstalled(getContext(), "com.facebook.katana") ? new ResidualCleanItem() : null;
        // At the first present entry it marks that entry scanning and returns, so the card stays
        // whenever any one app is there.
        for (BaseCleanItem entry : new BaseCleanItem[]{appCard.weChat, appCard.qq, appCard.shortVideo, appCard.whatsApp, appCard.facebook}) {
            if (entry != null) {
                entry.scanning = true;
                return;
            }
        }
        // No app at all: the card leaves the list and the adapter at the same position. Later
        // refresh calls for it find no position and do nothing.
        int position = cards.indexOf(appCard);
        if (position >= 0) {
            cards.remove(position);
            adapter.removeAt(position);
        }
    }

    /**
     * lastTime is -1 during a scan and the junk total after it; the same flag drives the media
     * items' enabled state and the APK item's selected state.
     */
    private void setScanning(boolean scanning) {
        cacheCard.lastTime = scanning ? -1 : junkSize;
        mediaCard.cacheItem.enabled = scanning;
        mediaCard.obsoleteItem.enabled = scanning;
        mediaCard.bigFileItem.enabled = scanning;
        mediaCard.mediaItem.enabled = scanning;
        appManagerCard.apkItem.selected = scanning;
    }

    @Override
    public void onScanStateChanged(int progress) {
    }

    @Override
    public void onScanPath(String path, int type, long size) {
    }

    @Override
    public void onScanResult(CleanManager.ScanResult result) {
        // Each result type fills one sub-item and redraws its card; unlisted types are ignored.
        switch (result.type) {
            case 1001:
            case 1002:
            case 1004:
            case 1005:
            case 1007:
                // Junk types only add to the total. For example, 1001 with 300 bytes and then 1004
                // with 200 bytes give junkSize 500, passed live to the cache setting.
                junkSize += result.totalSize;
                if (cacheCard.cacheSetting != null) {
                    cacheCard.cacheSetting.onSizeChanged(junkSize);
                }
                break;
            case 1003:
                // selected is cleared as soon as this result arrives, ahead of onScanFinish.
                appManagerCard.apkItem.cleanInfo = result;
                appManagerCard.apkItem.selected = false;
                refresh(appManagerCard);
                break;
            case 1008:
                mediaCard.cacheItem.cleanInfo = result;
                mediaCard.cacheItem.enabled = false;
                refresh(mediaCard);
                break;
            case 1009:
                mediaCard.mediaItem.cleanInfo = result;
                mediaCard.mediaItem.enabled = false;
                refresh(mediaCard);
                break;
            case 1014:
                mediaCard.obsoleteItem.cleanInfo = result;
                mediaCard.obsoleteItem.enabled = false;
                refresh(mediaCard);
                break;
            case 1015:
                mediaCard.bigFileItem.cleanInfo = result;
                mediaCard.bigFileItem.enabled = false;
                refresh(mediaCard);
                break;
            case 1012:
                // The static copy is stored before the entry check, so other screens get it even
                // without the entry.
                whatsAppItem = result;
                if (appCard.whatsApp != null) {
                    appCard.whatsApp.cleanInfo = result;
                    appCard.whatsApp.scanning = false;
                }
                refresh(appCard);
                break;
            case 1013:
                facebookItem = result;
                if (appCard.facebook != null) {
                    appCard.facebook.cleanInfo = result;
                    appCard.facebook.scanning = false;
                }
                refresh(appCard);
                break;
            case 1016:
                wechatItem = result;
                if (appCard.weChat != null) {
                    appCard.weChat.cleanInfo = result;
                    appCard.weChat.scanning = false;
                }
                refresh(appCard);
                break;
            case 1017:
                // QQ's result is kept only on its entry, with no static copy.
                if (appCard.qq != null) {
                    appCard.qq.cleanInfo = result;
                    appCard.qq.scanning = false;
                }
                refresh(appCard);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanFinish() {
        // The listener is removed before the totals are copied.
        CleanManager.getInstance().removeScanListener(this);
        // setScanning(false) then moves this total into the card's lastTime.
        totalSize = junkSize;
        setScanning(false);
        showJunkOrSuggestion();
        if (cacheCard.cacheSetting != null) {
            // Only the final total reaches the size level; during the scan it got onSizeChanged.
            cacheCard.cacheSetting.onSizeLevelChanged(junkSize);
        }
        // Full redraw, since every card may have changed.
        refreshAll();
    }

    @Override
    public void onReset() {
        // Stays expanded until onLoaded fills the apps and collapses it.
        appManagerCard.uninstallItem.expanded = true;
    }

    /** The installed apps are loaded: the unused ones go on the app card. */
    @Override
    public void onLoaded(List<AppListItem> list) {
        // Unregistered first, so only this first load is used.
        AppDataManager.getInstance().unregisterListener(this);
        // Without a context the app list is left as it was, but the card still collapses and
        // redraws.
        if (getContext() != null) {
            appManagerCard.uninstallItem.apps = UnusedAppFilter.filter(getContext(), list);
        }
        appManagerCard.uninstallItem.expanded = false;
        refresh(appManagerCard);
    }

    /** A card's own tap: its type is the source. */
    @Override
    public void onItemClick(CleanItem cleanItem) {
        handle(cleanItem, cleanItem.getType());
    }

    /**
     * A tap on a section of a group card (code 1, 2 …). The antivirus card hands on the entry
     * tapped, the other groups hand on themselves.
     */
    @Override
    public void onItemOperate(CleanItem cleanItem, int code) {
        // A card with no SECTION_SOURCES row, or with type 57 or more, goes to the chain with its
        // own type whatever the code. With a row, codes outside 1 to the row's length do nothing.
        // For example, type 53 with code 2 sends the card itself with source 17. The antivirus
        // card sends antivirusItem for code 1 and groupItem for any other valid code.
        int type = cleanItem.getType();
        int[] sources = type < SECTION_SOURCES.length ? SECTION_SOURCES[type] : null;
        if (sources == null) {
            handle(cleanItem, type);
        } else if (code >= 1 && code <= sources.length) {
            CleanItem target = cleanItem;
            if (cleanItem == antivirusCard) {
                target = code == 1 ? antivirusCard.antivirusItem : antivirusCard.groupItem;
            }
            handle(target, sources[code - 1]);
        }
    }

    private void handle(CleanItem item, int source) {
        Activity activity = getActivity();
        // A tap while detached is dropped.
        if (activity == null) {
            return;
        }
        // The chain is reset, then passed itself as the last argument.
        chain.reset();
        chain.handle(activity, item, source, chain);
    }

    /**
     * The screen opened with this request code (a section's source) is back: its card shows the
     * sizes as they are now, the cleaned part as such.
     */
    public void handleActivityResult(int requestCode) {
        // Request code 2 belongs to the junk card: it reverts to the current total and picks the
        // junk view or a suggestion.
        if (requestCode == 2) {
            cacheCard.lastTime = totalSize;
            showJunkOrSuggestion();
            refresh(cacheCard);
            return;
        }
        // Otherwise the first card whose sources hold the code is redrawn; e.g. code 13 matches
        // type 52's {12, 14, 13}. A code in no row changes nothing.
        for (CleanItem card : cards) {
            int type = card.getType();
            int[] sources = type < SECTION_SOURCES.length ? SECTION_SOURCES[type] : null;
            if (sources == null) {
                continue;
            }
            for (int source : sources) {
                if (source == requestCode) {
                    refresh(card);
                    return;
                }
            }
        }
    }

    /**
     * The junk card shows the junk found (scanCount 0), unless the junk was just cleaned: then it
     * suggests the next of the media cleaners in turn (1 images, 2 videos, 3 documents, 4 audio,
     * 5 APK files) with its scan result, or that all is clean (6) when that one found nothing.
     */
    private void showJunkOrSuggestion() {
        // The junk view (scanCount 0) is chosen whenever there is no context or
        // StorageChecker.isAvailable returns true; only otherwise is a suggestion picked.
        if (getContext() == null || StorageChecker.isAvailable(getContext())) {
            cacheCard.scanCount = 0;
            return;
        }
        showSuggestion();
    }

    private void showSuggestion() {
        // The card's setting is read and written back unchanged.
        int next = cacheCard.getCacheItemSetting();
        cacheCard.setCacheItemSetting(next);
        // The index (next - 1) % 5 maps codes 1 to 5 onto SUGGESTED_TYPES; e.g. next 2 looks up
        // 1015 and next 5 looks up 1003.
        CleanManager.ScanResult result = CleanManager.getInstance().getByType(SUGGESTED_TYPES[(next - 1) % SUGGESTED_TYPES.length]);
        cacheCard.cleanInfo = result;
        // The code is shown only when its result holds bytes; a null or empty result gives 6.
        cacheCard.scanCount = result != null && result.totalSize > 0 ? next : 6;
    }

    /** The WeChat entry, once its scan result is there; null before. */
    public WeChatData findWeChatCard() {
        // Also null when the WeChat entry was never created.
        return appCard.weChat != null && appCard.weChat.cleanInfo != null ? appCard.weChat : null;
    }

    public CacheSettingsItem getCacheCard() {
        return cacheCard;
    }

    private void refresh(final CleanItem card) {
        // Posted to the main handler, so scan threads can call it. The position is looked up when
        // it runs, so a card removed in between is skipped.
        HandlerThreads.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int position = cards.indexOf(card);
                if (adapter != null && position >= 0) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void refreshAll() {
        if (adapter != null) {
            // The list is handed over again before the full redraw.
            adapter.setItems(cards);
            adapter.notifyDataSetChanged();
        }
    }
}
