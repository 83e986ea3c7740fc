/*
 * Plays a looping demonstration of a hand flipping a switch, over a translucent dark backdrop, to
 * show the user how to turn on notification access. onResume posts message 1 after a delay read
 * from the intent. The handler slides the top panel into view, then 600 ms later sends message 2,
 * which builds and starts an animator sequence. Each pass slides the hand across the switch while
 * turning it on, holds for 1200 ms, then snaps the hand back while turning the switch off, and
 * restarts after 1000 ms. After the third pass finishGuide closes the page, and tapping anywhere
 * cancels the animation and closes it too.
 */
package com.lib.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.views.SwitchButton;
import com.zenlenix.utils.AnimatorUtils;

/**
 * 通知权限引导页面
 * 包含开关按钮引导动画
 */
public class NotificationAccessGuideActivity extends BaseActivity {

    private SwitchButton switchButton;
    private ImageView handImage;
    private View topLayout;
    private View rootLayout;
    public TextView guideText;
    /**
     * Number of completed sequence passes, raised by the sequence end listener and compared with 3
     * in checkAnimationCount.
     */
    private int playCount;
    /**
     * Milliseconds before the first handler message, taken from EXTRA_ANIMATE_DELAY with a default
     * of 400; it stays 0 when the activity has no intent.
     */
    private long animDelay;
    private ObjectAnimator handSlideInAnimator;
    private ObjectAnimator handSlideBackAnimator;
    private AnimatorSet sequenceAnimator;
    /**
     * Fires when the hand starts its slide-in, so the switch animates to on over the same 600 ms
     * and seems to follow the finger.
     */
    private AnimatorListenerAdapter switchOnListener = new AnimatorListenerAdapter() {
        public void onAnimationStart(Animator animator) {
            if (switchButton != null) {
                switchButton.setAnimationDuration(600);
                switchButton.setChecked(true);
            }
        }
    };
    /**
     * Fires when the zero-length snap-back starts; a short 100 ms switch-off resets the switch
     * together with the hand for the next pass.
     */
    private AnimatorListenerAdapter switchOffListener = new AnimatorListenerAdapter() {
        public void onAnimationStart(Animator animator) {
            if (switchButton != null) {
                switchButton.setAnimationDuration(100);
                switchButton.setChecked(false);
            }
        }
    };
    /**
     * Two-step start: message 1 reveals the panel and queues message 2 600 ms later, after the 250
     * ms panel slide has ended, and message 2 starts the loop. Other message codes are ignored.
     */
    private Handler animHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    showTopLayout();
                    sendEmptyMessageDelayed(2, 600);
                    return;
                case 2:
                    startAnimation();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * A tap anywhere on the root cancels the sequence, strips its listeners and closes the page.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            cancelAnimations();
            finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_access_guide);
        // Must run before onResume, which reads animDelay, and bindViews must come before
        // updateGuideText so guideText is set.
        readIntentExtras();
        setThemeColor(getResources().getColor(R.color.black_alpha_70));
        bindViews();
        updateGuideText();
    }

    public void updateGuideText() {
        if (guideText != null) {
            guideText.setText(getString(R.string.na_guide_text));
        }
    }

    protected boolean isNavigationBarTintEnabled() {
        return false;
    }

    protected boolean isStatusBarTintEnabled() {
        return false;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            animDelay = intent.getLongExtra("EXTRA_ANIMATE_DELAY", 400L);
        }
    }

    /**
     * The switch is made non-clickable so only the animation listeners change it, and its 600 ms
     * duration matches the hand slide-in.
     */
    private void bindViews() {
        switchButton = (SwitchButton) findViewById(R.id.na_guide_switch_btn);
        handImage = (ImageView) findViewById(R.id.na_guide_hand_img);
        topLayout = findViewById(R.id.na_guide_top_layout);
        rootLayout = findViewById(R.id.na_guide_root_layout);
        guideText = (TextView) findViewById(R.id.na_guide_text);
        switchButton.setTintColor(getResources().getColor(R.color.color_main));
        switchButton.setAnimationDuration(600);
        switchButton.setClickable(false);
        rootLayout.setOnClickListener(rootClickListener);
    }

    protected void onResume() {
        super.onResume();
        if (animHandler != null) {
            // Runs on every resume, so coming back to the page replays the panel slide;
            // startAnimation then skips a restart while a pass is still running.
            animHandler.sendEmptyMessageDelayed(1, animDelay);
        }
    }

    private void checkAnimationCount() {
        if (playCount >= 3) {
            finishGuide();
        }
    }

    private void finishGuide() {
        if (handSlideInAnimator != null) {
            handSlideInAnimator.cancel();
            handSlideInAnimator = null;
        }
        finish();
    }

    /**
     * Built lazily on the first message 2, after layout, so the switch width is measured: a 120 px
     * wide switch moves the hand from 0 to 120 and back. Each animator is created only once, so
     * the width read on that first call is kept, and a missing switch gives a width of 0.
     */
    private void setupAnimators() {
        int switchWidth = 0;
        if (switchButton != null) {
            switchWidth = switchButton.getWidth();
        }
        if (handSlideInAnimator == null) {
            handSlideInAnimator = AnimatorUtils.ofFloat(handImage, ImageView.TRANSLATION_X, 0.0f, (float) switchWidth);
            handSlideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            handSlideInAnimator.setDuration(600);
            handSlideInAnimator.addListener(switchOnListener);
        }
        if (handSlideBackAnimator == null) {
            handSlideBackAnimator = AnimatorUtils.ofFloat(handImage, ImageView.TRANSLATION_X, (float) switchWidth, 0.0f);
            handSlideBackAnimator.setDuration(0);
            handSlideBackAnimator.addListener(switchOffListener);
        }
        if (sequenceAnimator == null) {
            sequenceAnimator = new AnimatorSet();
            // An alpha change from 1.0 to 1.0 alters nothing on screen; its 1200 ms duration
            // serves as the hold between slide-in and snap-back.
            ObjectAnimator topAlphaAnimator = AnimatorUtils.ofFloat(topLayout, View.ALPHA, 1.0f, 1.0f);
            sequenceAnimator.playSequentially(handSlideInAnimator, topAlphaAnimator.setDuration(1200), handSlideBackAnimator);
            // After each pass the listener counts it, checks the limit and then restarts the set
            // with a 1000 ms delay. The null check stops the restart once onDestroy has cleared
            // the field.
            sequenceAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    playCount++;
                    checkAnimationCount();
                    if (sequenceAnimator != null) {
                        sequenceAnimator.setStartDelay(1000L);
                        sequenceAnimator.start();
                    }
                }
            });
        }
    }

    private void startAnimation() {
        // Must come first because sequenceAnimator is null until setupAnimators builds it.
        setupAnimators();
        if (!sequenceAnimator.isRunning()) {
            sequenceAnimator.start();
        }
    }

    private void showTopLayout() {
        if (topLayout == null) {
            return;
        }
        // Starts the panel one full height below its resting spot, so a 300 px panel rises by 300
        // px to 0 in 250 ms.
        ObjectAnimator topSlideAnimator = AnimatorUtils.ofFloat(topLayout, View.TRANSLATION_Y, topLayout.getHeight(), 0.0f);
        topSlideAnimator.setDuration(250);
        if (!topSlideAnimator.isRunning()) {
            topSlideAnimator.start();
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (animHandler != null) {
            // Drops any queued message 1 or 2 so no delayed step runs on a destroyed activity.
            // Clearing sequenceAnimator makes the end listener's null check skip the restart.
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
        if (sequenceAnimator != null) {
            sequenceAnimator = null;
        }
    }

    private void cancelAnimations() {
        if (sequenceAnimator != null) {
            sequenceAnimator.cancel();
            sequenceAnimator.removeAllListeners();
        }
    }
}
