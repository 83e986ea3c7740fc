/*
 * Shows every tip in two sections, added and not yet added, built by refresh from the times
 * TipStateChecker has stored. A child click on a tip row reuses AddTipActivity.pickTime, and once
 * the time is stored, refresh rebuilds the whole list.
 */
package com.miletix.filesgo.ui.main.tip;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.recycler.BaseRecyclerViewActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import clean.TipMultiAdapter;

/**
 * The reminder list: the tips the user added with their times, then the others, each with Add,
 * which asks for its time with the picker.
 */
public class TipManagerActivity extends BaseRecyclerViewActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private TipMultiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.tip_manager_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows; refresh fills them. item_tip is used for tip rows and
        // item_tip_title for headers, chosen by TipSection.getItemType.
        adapter = new TipMultiAdapter(R.layout.item_tip, R.layout.item_tip_title, new ArrayList());
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    /**
     * The rows are rebuilt from stored state each time, so a tip given a time moves from the
     * second section into the first.
     */
    private void refresh() {
        List<Object> sections = new ArrayList<>();
        addSection(sections, R.string.tip_added, TipStateChecker.getTipInfos(this, true));
        addSection(sections, R.string.tip_more, TipStateChecker.getTipInfos(this, false));
        adapter.setData(sections);
    }

    private void addSection(List<Object> sections, int title, List<TipInfo> tips) {
        // An empty section gets no header. With every tip added, only the added section shows;
        // with none added, only the other one shows.
        if (tips.isEmpty()) {
            return;
        }
        sections.add(new TipSection(getString(title)));
        for (TipInfo tip : tips) {
            sections.add(new TipSection(tip));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Relies on child clicks coming only from tip rows, since a header section's tip is null.
        TipSection section = (TipSection) quickAdapter.getData().get(position);
        // Picking again for an added tip stores the new time under the same key, replacing the old
        // one, and refresh then shows it.
        AddTipActivity.pickTime(this, section.tip.tipId, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
