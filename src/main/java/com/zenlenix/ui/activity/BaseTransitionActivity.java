/*
 * Opens a screen with a grow-from-source effect. startWithTransition records the tapped view's
 * on-screen rectangle in the intent and suppresses the system transition. The new screen's
 * onCreate reads that rectangle back and, on first creation only, animates the transition view.
 * The view's scale goes from the rectangle's size to full size, and its background fades from the
 * start colour to the end colour. Subclasses choose the layout, the target view, the colours and
 * the final background through the getters.
 */
package com.zenlenix.ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.dranetix.av.R;

/**
 * A screen that opens out of the view that was tapped: its container grows from that view's
 * bounds while its background goes from the start colour to the end colour.
 */
public class BaseTransitionActivity extends BaseActivity {

    private static final String EXTRA_SOURCE_BOUNDS = "extra_transition_bounds";
    private static final long DURATION = 300;

    public static void startWithTransition(Context context, Intent intent, View view) {
        startWithTransition(context, intent, view, -1);
    }

    /** Starts for a result when requestCode is not -1 and the context is an activity. */
    public static void startWithTransition(Context context, Intent intent, View view, int requestCode) {
        if (view != null) {
            Rect bounds = new Rect();
            // getGlobalVisibleRect returns false when the view is not visible on screen. No bounds
            // are stored then, and the new screen opens without the grow animation.
            if (view.getGlobalVisibleRect(bounds)) {
                intent.putExtra(EXTRA_SOURCE_BOUNDS, bounds);
            }
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode != -1) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            // Zero animations, so the grow effect is the only transition. Non-activity contexts
            // cannot override the transition, so that branch keeps the default.
            activity.overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getLayoutId is -1 and content is set only after this method returns, a custom
        // transition view is not found yet and the animation is skipped.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        Rect bounds = getIntent().getParcelableExtra(EXTRA_SOURCE_BOUNDS);
        View container = findViewById(getTransitionViewId());
        // The null check on savedInstanceState skips the animation when the screen is recreated,
        // for example after a rotation.
        if (bounds != null && container != null && shouldAnimateTransition() && savedInstanceState == null) {
            playEnter(container, bounds);
        }
    }

    private void playEnter(final View container, final Rect from) {
        final int start = getResources().getColor(getStartColorRes());
        final int end = getResources().getColor(getEndColorRes());
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // Scaling happens about the centre of the tapped view's rectangle.
        container.setPivotX(from.exactCenterX());
        container.setPivotY(from.exactCenterY());
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Clamped to 1 because the container may not be laid out on the first frame, when
                // its size is still 0.
                int width = Math.max(container.getWidth(), 1);
                int height = Math.max(container.getHeight(), 1);
                // Scale moves linearly from the source-to-container size ratio up to 1. Example: a
                // 200 px wide source in a 1000 px container gives a scale of 0.2 at f = 0, 0.6 at
                // f = 0.5 and 1 at f = 1.
                container.setScaleX(from.width() / (float) width + (1 - from.width() / (float) width) * f);
                container.setScaleY(from.height() / (float) height + (1 - from.height() / (float) height) * f);
                container.setBackgroundColor((int) evaluator.evaluate(f, start, end));
                // On the last frame the blended colour is replaced by
                // getTransitionBackgroundColor. That colour is 0 by default, which is transparent.
                if (f == 1f) {
                    container.setBackgroundColor(getTransitionBackgroundColor());
                }
            }
        });
        animator.start();
    }

    /** The content layout, or -1 when the screen sets its own content. */
    public int getLayoutId() {
        return -1;
    }

    /** The view that grows out of the tapped view. */
    public int getTransitionViewId() {
        return android.R.id.content;
    }

    public int getStartColorRes() {
        return R.color.color_white_tran;
    }

    public int getEndColorRes() {
        return R.color.color_grey_tran;
    }

    /** The container's colour once the transition ends (0: none). */
    public int getTransitionBackgroundColor() {
        return 0;
    }

    protected boolean shouldAnimateTransition() {
        return true;
    }
}
