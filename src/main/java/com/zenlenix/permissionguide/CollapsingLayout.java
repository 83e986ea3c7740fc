/*
 * A FrameLayout that shrinks its second child, the panel, toward its bottom-right corner, then
 * swaps it for a round tips icon at that corner, and reverses the animation on the next toggle.
 * The setters must run before init, which builds the icon from circleRadius and tipsRes. init must
 * also run before the panel is added and before toggle, because toggle treats child 1 as the panel
 * and always touches the icon. While collapsed, the layout takes every touch itself. A press that
 * moves past the touch slop reports drag positions through the callback, and a press that does not
 * becomes a click.
 */
package com.zenlenix.permissionguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The floating guide's root: shrinks its panel into a small circle showing a tips icon, grows it
 * back on toggle, and can be dragged up and down while collapsed.
 */
public class CollapsingLayout extends FrameLayout {

    public interface CollapseCallback {
        void onMove(int statusBar, int y, int navBar);

        void onToggleStart(boolean expanded);

        void onToggleEnd(boolean expanded);
    }

    /**
     * Full panel size in pixels. toggle scales the panel about the point (width, height), which is
     * its bottom-right corner, and divides the collapsed size by these values to get the small
     * scale.
     */
    private int width;
    private int height;
    private int collapsedWidth;
    private int collapsedHeight;
    /**
     * The icon's diameter is twice this value. Only init reads it.
     */
    private int circleRadius;
    private int tipsRes;
    /**
     * Length of each toggle animation in milliseconds.
     */
    private long duration = 300;
    /**
     * Changes only when a toggle animation ends, so during an animation it still holds the state
     * being left.
     */
    private boolean expanded = true;
    private ImageView tipsView;
    /**
     * The current or most recent toggle animation. When it is non-null and running, a toggle is in
     * progress.
     */
    private ValueAnimator animator;
    private CollapseCallback callback;
    private final int touchSlop;
    /**
     * downRawY is the press position on screen, used to measure the drag against touchSlop. downY
     * is the press position inside this view; it is subtracted so the reported y is where the
     * layout's top sits under the finger.
     */
    private float downRawY;
    private float downY;
    /**
     * Set once the slop is passed, and reset only by the next press.
     */
    private boolean dragging;

    public CollapsingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDurationToCircle(long duration) {
        this.duration = duration;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setTipsRes(int tipsRes) {
        this.tipsRes = tipsRes;
    }

    public void setCollapsedSize(int width, int height) {
        this.collapsedWidth = width;
        this.collapsedHeight = height;
    }

    public void setCallback(CollapseCallback callback) {
        this.callback = callback;
    }

    /** Adds the circle with its icon, hidden while the panel is open. */
    public void init() {
        tipsView = new ImageView(getContext());
        tipsView.setImageResource(tipsRes);
        tipsView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF1E88E5);
        tipsView.setBackground(circle);
        tipsView.setVisibility(GONE);
        // Anchored to the bottom-right corner, the same point the panel shrinks toward, so the
        // circle appears where the panel vanished.
        addView(tipsView, new LayoutParams(circleRadius * 2, circleRadius * 2, Gravity.END | Gravity.BOTTOM));
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        // A second toggle during the animation is ignored; it does not reverse the animation.
        if (animator != null && animator.isRunning()) {
            return;
        }
        final boolean expanding = !expanded;
        if (callback != null) {
            callback.onToggleStart(expanding);
        }
        // Child 0 is the icon added by init. With no panel, only the icon is hidden and the
        // callbacks still fire.
        final View panel = getChildCount() > 1 ? getChildAt(1) : null;
        // Collapsed scale is the smaller of the width and height ratios, so both fit. Example: a
        // 1000x600 panel collapsing to 120x120 gives min(0.12, 0.2) = 0.12. A width of 0 gives a
        // scale of 1, so the panel does not visibly shrink.
        final float small = width > 0 ? Math.min(collapsedWidth / (float) width, collapsedHeight / (float) Math.max(height, 1)) : 1f;
        if (panel != null) {
            panel.setPivotX(width);
            panel.setPivotY(height);
            // Made visible first, because a collapsed panel is GONE and expanding must show it
            // scaling up from the small size.
            panel.setVisibility(VISIBLE);
        }
        // The icon is hidden at the start of both directions. Only a finished collapse shows it
        // again.
        tipsView.setVisibility(GONE);
        animator = expanding ? ValueAnimator.ofFloat(small, 1f) : ValueAnimator.ofFloat(1f, small);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (panel != null) {
                    float scale = (float) animation.getAnimatedValue();
                    panel.setScaleX(scale);
                    panel.setScaleY(scale);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The only place expanded flips. release removes this listener before cancelling,
                // so a cancelled animation never flips it.
                expanded = expanding;
                if (!expanding) {
                    if (panel != null) {
                        panel.setVisibility(GONE);
                    }
                    tipsView.setVisibility(VISIBLE);
                }
                if (callback != null) {
                    callback.onToggleEnd(expanding);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While collapsed, every touch goes to this layout's onTouchEvent and never reaches the
        // children.
        return !expanded || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (expanded) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is passed, dragging stays true, so later small moves keep
                // reporting.
                if (dragging || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                    if (callback != null) {
                        // Reports the screen y for the layout's top. The statusBar and navBar
                        // arguments are always 0 from here.
                        callback.onMove(0, (int) (event.getRawY() - downY), 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A press released within the slop counts as a tap and reaches any
                    // OnClickListener set on this layout.
                    performClick();
                }
                return true;
            default:
                // Consuming every other action, ACTION_CANCEL included, keeps the gesture with
                // this view.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Stops any running animation; the layout is about to leave its window. */
    public void release() {
        if (animator != null) {
            // Listeners are removed first, so the end callback that cancel triggers neither flips
            // expanded nor calls the cleared callback.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        callback = null;
    }
}
