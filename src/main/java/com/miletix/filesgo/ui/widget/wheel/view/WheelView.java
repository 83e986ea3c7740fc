/*
 * Turns a WheelAdapter into a NumberPicker by showing the string of each item as the label of
 * index 0 to count − 1, so the current item is simply the picker's value. The cyclic flag is
 * stored and applied again after each adapter change.
 */
package com.miletix.filesgo.ui.widget.wheel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import clean.WheelAdapter;

/**
 * A scrolling wheel of the entries of a WheelAdapter, one of them selected.
 */
public class WheelView extends NumberPicker {

    public enum DividerType {
        FILL, WRAP
    }

    /**
     * Stored so setAdapter can apply it again after changing the range.
     */
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] labels = new String[adapter.getItemsCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        // Clears old labels first so that a shorter or longer old array does not clash with the
        // new range being set.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty adapter still gets the range 0 to 0, and with null labels the picker shows the
        // plain number.
        setMaxValue(Math.max(0, labels.length - 1));
        setDisplayedValues(labels.length == 0 ? null : labels);
        // Applied again after the range changes, because the picker can reset wrapping when its
        // bounds change.
        setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItem() {
        // The value is the adapter index, because the range starts at 0 and has one step per
        // label.
        return getValue();
    }
}
