/*
 * Built entirely in code with no layout file: a horizontal row holding the shield icon and a white
 * title on the toast background. Only the title can change after construction.
 */
package com.dranetix.av.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * The toast real-time protection shows for an app or file found safe: a shield and a line.
 */
public class AvRtpToastView extends LinearLayout {

    private final TextView titleView;

    public AvRtpToastView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.av_toast_bg);
        // Turns 12 dp into pixels. At density 2.0 this gives 24 px, and the int cast drops any
        // fraction. The same value also sets the gap between the icon and the title.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_av_shield_safe);
        addView(icon);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setPadding(pad, 0, 0, 0);
        addView(titleView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
