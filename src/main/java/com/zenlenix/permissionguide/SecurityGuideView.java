/*
 * Inflates the guide panel layout into this vertical LinearLayout and keeps references to its
 * text, icon and animation views. The setters fill those views with the guide's strings and icons.
 * The description and content setters also make their views visible; titles and icons are only
 * set. The close and open buttons forward to a GuideCallback, and startAnim and stopAnim drive the
 * Lottie gesture animation.
 */
package com.zenlenix.permissionguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dranetix.av.R;

/**
 * The floating guide's panel: a title, optional description and content, the row to click and
 * the switch to turn on, and an animation of the gesture.
 */
public class SecurityGuideView extends LinearLayout {

    public interface GuideCallback {
        void onCloseClick();

        void onOpenClick();
    }

    private final TextView titleView;
    private final TextView descView;
    private final TextView contentView;
    private final TextView clickTitleView;
    private final TextView clickDescView;
    private final ImageView clickIconView;
    private final TextView switchTitleView;
    private final TextView switchDescView;
    private final ImageView switchIconView;
    private final LottieAnimationView animationView;
    private GuideCallback callback;

    public SecurityGuideView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with this view as parent, so the layout is attached here, and the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_security_guide, this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        contentView = findViewById(R.id.tv_content);
        clickTitleView = findViewById(R.id.tv_click_title);
        clickDescView = findViewById(R.id.tv_click_desc);
        clickIconView = findViewById(R.id.iv_click_icon);
        switchTitleView = findViewById(R.id.tv_switch_title);
        switchDescView = findViewById(R.id.tv_switch_desc);
        switchIconView = findViewById(R.id.iv_switch_icon);
        animationView = findViewById(R.id.lav_anim);
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setCallback are dropped.
                if (callback != null) {
                    callback.onCloseClick();
                }
            }
        });
        findViewById(R.id.tv_open).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOpenClick();
                }
            }
        });
    }

    public void setCallback(GuideCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Makes the view visible whatever the text is, including null or empty.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(VISIBLE);
    }

    public void setDesc(String desc) {
        show(descView, desc);
    }

    public void setContent(String content) {
        show(contentView, content);
    }

    public void setBottomClickTitle(String title) {
        clickTitleView.setText(title);
    }

    public void setBottomClickDesc(String desc) {
        show(clickDescView, desc);
    }

    public void setBottomClickIconRes(int res) {
        clickIconView.setImageResource(res);
    }

    public void setBottomSwitchTitle(String title) {
        switchTitleView.setText(title);
    }

    public void setBottomSwitchDesc(String desc) {
        show(switchDescView, desc);
    }

    public void setBottomSwitchIconRes(int res) {
        switchIconView.setImageResource(res);
    }

    /** How many times the gesture animation repeats once started. */
    public void setAnimPlayCount(int count) {
        // A count of 0 plays the animation once.
        animationView.setRepeatCount(count);
    }

    /** Type 2 shows the click gesture, any other type the window gesture. */
    public void startAnim(int type) {
        // The file is loaded by name from the app's assets.
        animationView.setAnimation(type == 2 ? "permission_click.json" : "permission_window.json");
        animationView.playAnimation();
    }

    public void stopAnim() {
        // Stops playback at the current frame.
        animationView.cancelAnimation();
    }
}
