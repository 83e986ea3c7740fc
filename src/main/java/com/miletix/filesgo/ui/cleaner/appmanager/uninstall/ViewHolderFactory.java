/*
 * Picks the holder for a row of the app lists from its view type and inflates the matching layout
 * without attaching it to the parent.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

/**
 * Holders of the app lists (uninstall and reset): the group header and the app row.
 */
public class ViewHolderFactory {

    public static final int TYPE_GROUP = 4;
    public static final int TYPE_APP = 5;

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_GROUP) {
            return new GroupHeaderHolder(context, inflater.inflate(R.layout.app_manager_group_header, parent, false));
        }
        // Any view type other than TYPE_GROUP, TYPE_APP included, gets an app row.
        return new AppRowHolder(context, inflater.inflate(R.layout.app_manager_app_row, parent, false));
    }
}
