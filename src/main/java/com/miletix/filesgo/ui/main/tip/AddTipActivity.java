/*
 * Lists the tips the user has not added. A child click on a row opens an hour and minute picker.
 * Choosing a time stores the tip and its daily reminder through TipStateChecker, then replaces
 * this screen with TipManagerActivity. pickTime is shared with TipManagerActivity, which passes
 * its own follow-up Runnable.
 */
package com.miletix.filesgo.ui.main.tip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.recycler.BaseRecyclerViewActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import clean.OptionsSelectListener;
import clean.PickerBuilder;
import clean.PickerView;
import clean.TipAdapter;

/**
 * The tips not added yet; Add on one asks for its time with the picker, stores it and goes on to
 * the reminder list.
 */
public class AddTipActivity extends BaseRecyclerViewActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.tip_add_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // false asks for the tips with no stored time. The list is built once in onCreate and
        // never refreshed here.
        TipAdapter adapter = new TipAdapter(R.layout.item_tip, TipStateChecker.getTipInfos(this, false));
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's TipInfo carries tipId, the key the chosen time is stored under.
        TipInfo tip = (TipInfo) adapter.getData().get(position);
        pickTime(this, tip.tipId, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AddTipActivity.this, TipManagerActivity.class));
                // finish closes this list, which would otherwise still show the tip just added
                // because it is not refreshed.
                finish();
            }
        });
    }

    /** Shows the hour and minute wheels; OK adds the tip at the chosen time, then runs onAdded. */
    static void pickTime(final Activity activity, final int tipId, final Runnable onAdded) {
        // The wheel entries are zero-padded strings, 00–23 and 00–59, so the stored time is always
        // in HH:mm form.
        final List<String> hours = numbers(24);
        final List<String> minutes = numbers(60);
        PickerView<String> picker = new PickerBuilder(activity, new OptionsSelectListener() {
            @Override
            public void onOptionsSelected(int hour, int minute, int unused, View v) {
                // The listener gets the selected indexes and maps them to the strings at the same
                // positions: indexes 7 and 5 give "07:05". The third index is ignored because only
                // two wheels are set.
                TipStateChecker.addTip(activity, tipId, hours.get(hour) + ":" + minutes.get(minute));
                onAdded.run();
            }
        }).build();
        picker.setPicker(hours, minutes);
        picker.show();
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Locale.US keeps the digits ASCII whatever the device locale, so the stored text has
            // the same form everywhere.
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }
}
