/*
 * A vertical list of text lines that is rebuilt from scratch on every setActDesc call. Each line
 * goes through the av_act_desc_line format string and takes the secondary text colour.
 */
package com.dranetix.av.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.List;

/**
 * What a threat is known to do, one line each.
 */
public class AvActDescLayout extends LinearLayout {

    public AvActDescLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setActDesc(List<String> lines) {
        // Old rows go first, so calling twice doesn't stack rows. A null or empty list leaves the
        // layout empty.
        removeAllViews();
        if (lines == null) {
            return;
        }
        for (String line : lines) {
            TextView view = new TextView(getContext());
            view.setText(getContext().getString(R.string.av_act_desc_line, line));
            view.setTextColor(getResources().getColor(R.color.text_secondary));
            addView(view);
        }
    }
}
