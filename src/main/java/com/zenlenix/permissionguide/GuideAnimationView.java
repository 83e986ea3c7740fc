/*
 * Shows a card with a title, a description and a looping Lottie animation, which shrinks toward
 * its bottom-right corner when closed and grows back when the open button is tapped. onMeasure
 * records the laid-out size, and expand() and collapse() use it to compute the shrunk scale. The
 * animating flag makes each of them ignore a request while either animation runs. The animators
 * are built on first use and discarded when the view is detached.
 */
package com.zenlenix.permissionguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.AppContext;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.DensityUtils;
import com.dranetix.av.R;

class GuideAnimationView extends LinearLayout implements View.OnClickListener {
    /**
     * Computed once when the class loads, from the application context, so that context must exist
     * before this class is first used.
     */
    private static final float pivotInset = DensityUtils.dp2px(AppContext.getContext(), 20);
    private int targetSize = DensityUtils.dp2px(AppContext.getContext(), 76);
    private TextView titleView;
    private View closeButton;
    private TextView descView;
    private View openButton;
    private View rootLayout;
    private AnimatorSet expandAnimator;
    private AnimatorSet collapseAnimator;
    private boolean animating;
    private int measuredWidth;
    private int measuredHeight;
    private int type;
    private LottieAnimationView animationView;

    public GuideAnimationView(Context context, int type) {
        super(context, null);
        this.type = type;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.activity_guide2, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        closeButton = view.findViewById(R.id.iv_close);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        openButton = view.findViewById(R.id.view_open);
        rootLayout = view.findViewById(R.id.na_guide_root_layout);
        animationView = (LottieAnimationView) view.findViewById(R.id.lav_anim);
        // 无限循环
        animationView.setRepeatCount(-1);
        animationView.playAnimation();
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Type 2 selects the click animation; any other type selects the window animation.
        if(type == 2){
            animationView.setAnimation("permission_click.json");
        }else {
            animationView.setAnimation("permission_window.json");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            collapse();
        } else if (id == R.id.view_open) {
            expand();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth and getHeight return the last laid-out size, so both stay 0 until a layout pass
        // has run. Once the height is positive, the values are kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measuredHeight <= 0) {
            measuredWidth = getWidth();
            measuredHeight = getHeight();
        }
    }

    /**
     * Scales the card from its shrunk size back to full: X over 500 ms, then Y over 500 ms. The
     * start scale is (targetSize - pivotInset) / measuredWidth. At 3x density that is 228 - 60 =
     * 168 px, so a 900 px wide card starts at about 0.19.
     */
    private void expand() {
        if (animating) {
            return;
        }
        animating = true;
        if (expandAnimator == null) {
            expandAnimator = new AnimatorSet();
            // The pivot sits pivotInset / 2 inside the bottom-right corner and is set only when
            // the animator is first built.
            rootLayout.setPivotY(rootLayout.getHeight() - pivotInset / 2);
            rootLayout.setPivotX(rootLayout.getWidth() - pivotInset / 2);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleX",
                    (targetSize - pivotInset) / measuredWidth, 1.0f);
            scaleXAnimator.setDuration(500);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleY",
                    (targetSize - pivotInset) / measuredHeight, 1.0f);
            scaleYAnimator.setDuration(500);
            expandAnimator.play(scaleYAnimator).after(scaleXAnimator);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
        }
        rootLayout.setVisibility(VISIBLE);
        openButton.setVisibility(GONE);
        expandAnimator.start();
    }

    /**
     * Mirror of expand(): Y shrinks first, then X. Only after both finish is the card hidden and
     * the open button shown again.
     */
    private void collapse() {
        if (animating) {
            return;
        }
        animating = true;
        if (collapseAnimator == null) {
            rootLayout.setPivotY(measuredHeight - pivotInset / 2);
            rootLayout.setPivotX(measuredWidth - pivotInset / 2);
            collapseAnimator = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleX",
                    1.0f, (targetSize - pivotInset) / (measuredWidth));
            scaleXAnimator.setDuration(500);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleY",
                    1.0f, (targetSize - pivotInset) / (measuredHeight));
            scaleYAnimator.setDuration(500);
            collapseAnimator.play(scaleXAnimator).after(scaleYAnimator);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    openButton.setVisibility(VISIBLE);
                    rootLayout.setVisibility(GONE);
                    animating = false;
                }
            });
        }
        rootLayout.setVisibility(VISIBLE);
        collapseAnimator.start();
    }

    public GuideAnimationView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public GuideAnimationView setDesc(CharSequence desc) {
        descView.setText(desc);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (expandAnimator != null) {
            expandAnimator.removeAllListeners();
            expandAnimator = null;
        }
        if (collapseAnimator != null) {
            collapseAnimator.removeAllListeners();
            collapseAnimator = null;
        }
    }
}
