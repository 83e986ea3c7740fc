/*
 * Two TextViews side by side show a size split by SizeFormatter into a number and a unit.
 * updateSize shows a running value. setResize stores the value the count ends at, and
 * finishIncrease shows that value and reports it to the listener. Both update methods post to the
 * view's thread, so workers may call them.
 */
package com.selritec.scanner.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.utils.SizeFormatter;

/**
 * A size shown as a large number and its unit ("12.5" "MB"), as it grows while a scan counts. The
 * size methods may be called from any thread.
 */
public class IncreaseLinearlayout extends LinearLayout {

    public interface IncreaseLayoutListener {
        /** The count has reached its final size. */
        void onIncrease(long value);
    }

    private final TextView titleView;
    private final TextView unitView;
    /**
     * Volatile because setResize may run on a worker thread while finishIncrease's runnable reads
     * the value on the main thread.
     */
    private volatile long finalSize;
    private IncreaseLayoutListener listener;

    public IncreaseLinearlayout(Context context) {
        this(context, null);
    }

    public IncreaseLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The bottom gravity lines the smaller unit up with the bottom of the larger number.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        unitView = new TextView(context);
        addView(titleView);
        addView(unitView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public void setTitleSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setUnitSize(float sp) {
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setUnitColor(int color) {
        unitView.setTextColor(color);
    }

    public void setSizeChangeListener(IncreaseLayoutListener listener) {
        this.listener = listener;
    }

    /** Shows the size counted so far. */
    public void updateSize(final long size) {
        // post runs showSize on the view's thread, so a worker may call this; updates show in the
        // order they were posted.
        post(new Runnable() {
            @Override
            public void run() {
                showSize(size);
            }
        });
    }

    /** Sets the size the count ends at. */
    public void setResize(long size) {
        finalSize = size;
    }

    /** Shows the final size and tells the listener the count is over. */
    public void finishIncrease() {
        post(new Runnable() {
            @Override
            public void run() {
                // finalSize is read when the runnable runs, not when finishIncrease is called, so
                // a setResize in between still takes effect.
                showSize(finalSize);
                if (listener != null) {
                    listener.onIncrease(finalSize);
                }
            }
        });
    }

    private void showSize(long size) {
        // SizeFormatter returns the number in the first element and the unit in the second, as in
        // "12.5" and "MB".
        String[] parts = SizeFormatter.formatSizeParts(size);
        titleView.setText(parts[0]);
        unitView.setText(parts[1]);
    }
}
