/*
 * Shows a permission guide as a system overlay near the bottom-right of the screen, which shrinks
 * to a small circle after eight seconds or when the user taps it. The constructor reads the Bundle
 * and calls show(), which measures the guide view first, derives the window size and position from
 * that measurement, wraps the guide in a CollapsingLayout and adds it to the WindowManager.
 * Callbacks from the collapsing layout resize the window when a toggle starts or ends, and move it
 * vertically on drag. The timeout handler, the home-key watcher and dismiss() share the view
 * fields, and dismiss() clears them all.
 */
package com.zenlenix.permissionguide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import clean.AppContext;

import com.zenlenix.permissionguide.PermissionGuideLauncher.PermissionGuideBundle;
import com.zenlenix.utils.HomeWatcher;
import com.zenlenix.utils.FloatWindowUtils;
import com.zenlenix.utils.NavigationBarHelper;
import com.zenlenix.utils.DensityUtils;
import com.dranetix.av.R;

public class FloatingGuideWindow {
    private String title;
    private String desc;
    private String content;
    private int tipsRes;
    private int type;
    private String bottomClickTitle;
    private String bottomClickDesc;
    private String bottomSwitchTitle;
    private String bottomSwitchDesc;
    private SecurityGuideView guideView;
    private CollapsingLayout collapsingLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int screenHeight;
    private int screenWidth;
    private int margin;
    private int guideHeight;
    private int guideWidth;
    private int circleRadius;
    private int clickIconRes;
    private int switchIconRes;
    private int navBarHeight;
    private int bottomLimit;
    private boolean visible = true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object. Message 0 is the automatic collapse sent by show(). Each manual toggle removes
     * that message first, so the window is not toggled a second time on its own afterwards.
     */
    private Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(guideView!=null){
                        guideView.stopAnim();
                    }
                    if(collapsingLayout!=null){
                        collapsingLayout.toggle();
                    }
                    break;
            }
        }
    };

    /**
     * Constructing the object already puts the overlay on screen, so whoever holds it must call
     * dismiss() to remove it.
     */
    FloatingGuideWindow(Context context, Bundle bundle) {
        this.appContext = context;
        readBundle(bundle);
        show();
    }

    /**
     * With a null bundle every field keeps its Java default, so the icon resources stay 0 rather
     * than -1. A missing icon key gives -1, which createGuideView treats as no icon. A missing
     * tips key falls back to the question-mark drawable, and a missing type gives 0.
     */
    private void readBundle(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        this.bottomClickTitle = bundle.getString(PermissionGuideBundle.KEY_BOTTOM_CLICK_TITLE);
        this.bottomClickDesc = bundle.getString(PermissionGuideBundle.KEY_BOTTOM_CLICK_DESC);
        this.clickIconRes = bundle.getInt(PermissionGuideBundle.KEY_BOTTOM_CLICK_ICON, -1);
        this.bottomSwitchTitle = bundle.getString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE);
        this.bottomSwitchDesc = bundle.getString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_DESC);
        this.switchIconRes = bundle.getInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, -1);
        this.title = bundle.getString(PermissionGuideBundle.KEY_TITLE);
        this.desc = bundle.getString(PermissionGuideBundle.KEY_DESC);
        this.content = bundle.getString(PermissionGuideBundle.KEY_CONTENT);
        this.type = bundle.getInt(PermissionGuideBundle.KEY_TYPE, 0);
        tipsRes = bundle.getInt(PermissionGuideBundle.KEY_TIPS, R.drawable.ic_permission_question);
    }

    /**
     * Must run after createGuideView and after circleRadius is set, because the window size comes
     * from the measured guide and bottomLimit uses the radius.
     */
    private void initWindowParams(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        margin = DensityUtils.dp2px(context, 16);
        NavigationBarHelper navbarUt =
                new NavigationBarHelper(context, true, true);
        navBarHeight =navbarUt.getNavigationBarHeight();
        // moveTo only accepts a y that is below screenHeight minus this value. For example, at 3x
        // density with a 144 px navigation bar this is 48 + 180 + 144 = 372, so on a 1920 px
        // screen y must stay under 1548.
        bottomLimit = margin + circleRadius*2 + navBarHeight;
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = FloatWindowUtils.getWindowType(appContext, false);
        windowParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input stays with the app underneath. Not touch-modal, so touches
        // outside the window reach the windows behind it. The screen is kept on while the guide
        // shows.
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.START | Gravity.TOP;
        // 默认停靠在屏幕右下角
        windowParams.x = screenWidth - guideWidth - margin;
        // Puts the window's bottom edge one margin above the navigation bar: a 1920 px screen, a
        // 600 px guide, a 48 px margin and a 144 px bar give y = 1128.
        windowParams.y = screenHeight - guideHeight - margin - navBarHeight;
        windowParams.width = guideWidth;
        windowParams.height = guideHeight;
    }

    /**
     * The layout is sized to the full guide when expanded and to a square of the circle's diameter
     * when collapsed. init() comes after every setter so that it sees the final values.
     */
    private void createCollapsingLayout(Context context) {
        collapsingLayout = new CollapsingLayout(context);
        collapsingLayout.setWidth(guideWidth);
        collapsingLayout.setHeight(guideHeight);
        collapsingLayout.setDurationToCircle(500);
        collapsingLayout.setCircleRadius(circleRadius);
        collapsingLayout.setTipsRes(tipsRes);
        collapsingLayout.setCollapsedSize(circleRadius * 2,
                circleRadius * 2);
        collapsingLayout.init();
        collapsingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeoutHandler!=null){
                    timeoutHandler.removeMessages(0);
                }
                if(collapsingLayout!=null){
                    collapsingLayout.toggle();
                }
            }
        });
        collapsingLayout.setCallback(new CollapsingLayout.CollapseCallback() {
            @Override
            public void onMove(int statusBar, int y, int navBar) {
                moveTo(y);
            }

            @Override
            public void onToggleStart(boolean expanded) {
                // The guide is hidden as soon as a collapse begins. Before an expand, the window
                // is grown back to full guide size and realigned to the right edge, so the
                // expansion has room.
                if (!expanded && guideView != null) {
                    guideView.stopAnim();
                    guideView.setVisibility(View.GONE);
                }
                if (expanded) {
                    windowParams.width = guideWidth;
                    windowParams.height = guideHeight;
                    windowParams.x = screenWidth - guideWidth - margin;
                    windowManager.updateViewLayout(collapsingLayout, windowParams);
                }
            }

            @Override
            public void onToggleEnd(boolean expanded) {
                // The guide reappears and restarts its animation only once expansion has finished.
                // After a collapse the window shrinks to the circle and stays right-aligned: on a
                // 1080 px screen at 3x density, x = 1080 - 48 - 180 = 852.
                if (expanded && guideView != null) {
                    guideView.setVisibility(View.VISIBLE);
                    guideView.setAnimPlayCount(Integer.MAX_VALUE);
                    guideView.startAnim(type);
                }
                if (windowManager != null && !expanded) {
                    windowParams.width = circleRadius * 2;
                    windowParams.height = circleRadius * 2;
                    windowParams.x = screenWidth - margin - windowParams.width;
                    windowManager.updateViewLayout(collapsingLayout, windowParams);
                }
            }
        });
    }

    /**
     * Positions outside [margin, screenHeight - bottomLimit) are ignored, not clamped, so a drag
     * past either limit leaves the window at the last accepted y.
     */
    private void moveTo(int y) {
        if (y < margin || y >= (screenHeight - bottomLimit)) {
            return;
        }
        windowParams.y = y;
        windowManager.updateViewLayout(collapsingLayout, windowParams);
    }

    /**
     * Optional texts and icons are passed on only when present, so the view keeps its own defaults
     * for the rest.
     */
    private void createGuideView(Context context) {
        guideView = new SecurityGuideView(context);
        guideView.setTitle(title);
        if (!TextUtils.isEmpty(desc)) {
            guideView.setDesc(desc);
        }
        if (!TextUtils.isEmpty(content)) {
            guideView.setContent(content);
        }
        if (!TextUtils.isEmpty(bottomClickTitle)) {
            guideView.setBottomClickTitle(bottomClickTitle);
        }
        if (!TextUtils.isEmpty(bottomClickDesc)) {
            guideView.setBottomClickDesc(bottomClickDesc);
        }
        if (!TextUtils.isEmpty(bottomSwitchTitle)) {
            guideView.setBottomSwitchTitle(bottomSwitchTitle);
        }
        if (!TextUtils.isEmpty(bottomSwitchDesc)) {
            guideView.setBottomSwitchDesc(bottomSwitchDesc);
        }
        if (clickIconRes != -1) {
            guideView.setBottomClickIconRes(clickIconRes);
        }
        if(switchIconRes!=-1){
            guideView.setBottomSwitchIconRes(switchIconRes);
        }
        guideView.setAnimPlayCount(Integer.MAX_VALUE);
        guideView.setCallback(new SecurityGuideView.GuideCallback() {
            @Override
            public void onCloseClick() {
                if(timeoutHandler!=null){
                    timeoutHandler.removeMessages(0);
                }
                if(collapsingLayout!=null){
                    collapsingLayout.toggle();
                }
            }

            @Override
            public void onOpenClick() {
            }
        });
        DisplayMetrics displayMetrics = AppContext.getContext().getResources().getDisplayMetrics();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY);
        // The width is forced to the display width, while the height may grow up to (1 << 30) - 1,
        // the largest size a MeasureSpec can hold. The measured height is therefore the view's
        // natural height, and both measured sizes then size the window and the collapsing layout.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        guideView.measure(widthMeasureSpec, heightMeasureSpec);
        guideWidth = guideView.getMeasuredWidth();
        guideHeight = guideView.getMeasuredHeight();
    }


    /**
     * Order matters here: the guide is measured before initWindowParams reads its size, and
     * circleRadius (30 dp) is set before initWindowParams computes bottomLimit.
     */
    public void show() {
        startHomeWatcher();
        createGuideView(appContext);
        circleRadius = DensityUtils.dp2px(appContext, 30);
        initWindowParams(appContext);
        createCollapsingLayout(appContext);
        collapsingLayout.addView(guideView);
        if (!added && windowManager != null) {
            windowManager.addView(collapsingLayout, windowParams);
        }
        if (guideView != null) {
            guideView.startAnim(type);
        }
        added = true;
        // 8秒后自动收起
        timeoutHandler.sendEmptyMessageDelayed(0, 8000);
    }

    private boolean added;
    private Context appContext;
    private HomeWatcher homeWatcher;

    /**
     * The watcher is created only once; pressing Home or the recent-apps key removes the guide.
     */
    private void startHomeWatcher() {
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcher(appContext);
            homeWatcher.startWatch(new HomeWatcher.HomeWatcherCallback() {
                @Override
                public void onHomePressed() {
                    dismiss();
                }

                @Override
                public void onRecentAppsPressed() {
                    dismiss();
                }
            });
        }
    }

    /**
     * Pending messages are cancelled first, so a queued collapse cannot reach the views released
     * below. removeViewImmediate takes the overlay off synchronously. Every step checks for null
     * and the fields end up null, so a second call does nothing.
     */
    public void dismiss() {
        if(timeoutHandler!=null){
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
            homeWatcher = null;
        }
        if (collapsingLayout != null) {
            collapsingLayout.release();
        }
        if (guideView != null) {
            guideView.stopAnim();
        }
        if (windowManager != null) {
            windowManager.removeViewImmediate(collapsingLayout);
        }
        collapsingLayout = null;
        guideView = null;
        windowManager = null;
    }
}
