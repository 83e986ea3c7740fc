/*
 * Base for the list screens: onCreate sets the shared layout and looks up the list and header
 * views once, for subclasses to fill.
 */
package com.miletix.filesgo.ui.recycler;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.activity.BaseActivity;

/**
 * A screen made of a header (back button and title) over a list.
 */
public class BaseRecyclerViewActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    protected View headerLayout;
    /** The title; headerTitle and titleView are the same view. */
    protected TextView headerTitle;
    protected TextView titleView;
    /** The back button; backButton and backView are the same view. */
    protected View backButton;
    protected View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate first, as the tip screens do, because these fields
        // are null until it runs.
        setContentView(R.layout.activity_base_recycler_view);
        recyclerView = findViewById(R.id.recycler_view);
        headerLayout = findViewById(R.id.header_layout);
        // The chained assignment makes both fields point to the same view; the same holds for
        // backButton and backView below.
        headerTitle = titleView = findViewById(R.id.header_title);
        backButton = backView = findViewById(R.id.iv_back);
    }
}
