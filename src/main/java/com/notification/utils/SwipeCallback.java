/*
 * Swipe support for the notification list through ItemTouchHelper. Only NotificationViewHolder
 * rows may be swiped, left or right, and dragging to reorder is never allowed.
 */
package com.notification.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import clean.NotificationViewHolder;

/**
 * Lets a notification row be swiped away to either side; other rows stay put.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Other holders, such as headers, get no flags and cannot be moved or swiped.
        if (!(viewHolder instanceof NotificationViewHolder)) {
            return 0;
        }
        // No drag directions, and swipes toward the start and end edges.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning false refuses every drag move, so the order never changes.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
