/*
 * Caches a row's child views by id and offers chained setters that fill them during convert; each
 * setter finds its view through getView. addOnClickListener installs listeners that forward clicks
 * to the owning adapter, which turns them into listener calls carrying the row's data position.
 */
package com.zenlenix.ui.quickadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of a BaseQuickAdapter list. Views are looked up once by id and kept. Views named in
 * addOnClickListener report their clicks to the adapter's child click listener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id, so repeated setters on a recycled row skip findViewById. An id not found
     * in the row is stored as null and is searched again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    /** Set by the adapter that created this holder; child clicks are routed through it. */
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setText(int viewId, int stringRes) {
        ((TextView) getView(viewId)).setText(stringRes);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageRes) {
        ((ImageView) getView(viewId)).setImageResource(imageRes);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** false hides the view and gives up its space (GONE). */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Clicks on these views go to the adapter's OnItemChildClickListener with the row's data
     * position. A registered view that is the row itself falls back to the OnItemClickListener
     * while no child listener is set.
     */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int viewId : viewIds) {
            View view = getView(viewId);
            // Ids not found in the row are skipped rather than failing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Holders whose adapter was never set, such as the footer and empty rows,
                        // ignore these clicks.
                        if (adapter != null) {
                            adapter.dispatchChildClick(BaseViewHolder.this, v);
                        }
                    }
                });
            }
        }
        return this;
    }
}
