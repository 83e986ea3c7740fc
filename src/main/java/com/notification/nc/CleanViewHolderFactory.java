/*
 * Turns a list view type into a row holder: it inflates the row layout for that type, then wraps
 * the view in the holder class for that type, passing the activity along.
 */
package com.notification.nc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import clean.AdViewHolder;
import clean.NotificationViewHolder;

import com.lib.notification.R;

public class CleanViewHolderFactory {
    // view type 0 is a notification item, view type 1 is the ad item
    private static View createItemView(Context context, ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.layout_nc_ad, parent, false);
                break;
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_notify_clean, parent, false);
                break;
            // Any view type other than 0 or 1 leaves the view null, so createViewHolder also
            // returns null for it.
            default:
                break;
        }
        return view;
    }

    public static RecyclerView.ViewHolder createViewHolder(Activity context, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // The same view type picks both the layout and the holder, so each holder always gets the
        // layout it expects.
        View view = createItemView(context, parent, viewType);
        switch (viewType) {
            case 0:
                vh = new NotificationViewHolder(context, view);
                break;
            case 1:
                vh = new AdViewHolder(context, view);
                break;
        }
        return vh;
    }
}
