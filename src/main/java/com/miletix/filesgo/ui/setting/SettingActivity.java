/*
 * Builds the main settings list and sends each tap to another screen or a web page. initItems
 * fills the item list with typed SettingItem rows and one SwitchItem, all sharing the two listener
 * fields, and onCreate hands that list to an ItemAdapter. itemClickListener switches on the item's
 * type to start the matching screen, while the switch row only calls NoxLauncher.launch.
 */
package com.miletix.filesgo.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import clean.CleanItem;
import clean.ItemAdapter;
import clean.ItemViewFactory;
import clean.SettingItem;
import clean.SettingItemHolder;
import clean.SwitchItem;
import clean.SwitchItemHolder;

import com.dranetix.av.ui.activity.AntiVirusSettingsActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.miletix.filesgo.ui.recycler.BaseRecyclerViewActivity;
import com.miletix.filesgo.ui.web.WebViewActivity;
import com.nox.NoxLauncher;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseRecyclerViewActivity {
    private ItemAdapter adapter;
    private List<CleanItem> items = new ArrayList<>();

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity. The page address travels
     * in the "url" extra.
     */
    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);
        // Must run before the adapter is built, because the adapter is given the filled list.
        initItems();
        adapter = new ItemAdapter(this, items, new ItemViewFactory());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleView.setText(R.string.string_setting);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs from onCreate after construction, so the listener fields declared below are already
     * set. The order of the add calls is the order on screen.
     */
    private void initItems() {
        items.add(new SettingItem(101, itemClickListener));
        items.add(new SettingItem(102, itemClickListener));
        items.add(new SettingItem(106, itemClickListener));    //智能提醒设置
        items.add(new SettingItem(104, itemClickListener));
        items.add(new SettingItem(103, itemClickListener));    //隐私政策
        items.add(new SwitchItem(4, actionListener));
        items.add(new SettingItem(100, itemClickListener));
    }

    private SettingItemHolder.SettingItemClickListener itemClickListener = new SettingItemHolder.SettingItemClickListener() {
        @Override
        public void onItemClick(final SettingItem item) {
            switch (item.type) {
                case 100:
                    Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case 101:
                    Intent intent2 = new Intent(SettingActivity.this, AntiVirusSettingsActivity.class);
                    startActivity(intent2);
                    break;
                case 102:
                    NotificationSettingActivity.start(SettingActivity.this);
                    break;
                case 103:
                    // Types 103 and 104 each open a fixed page in WebViewActivity through
                    // openWebPage.
                    openWebPage(SettingActivity.this, "http://www.appvendor.example/cleaner/privacy.html");
                    break;
                case 104:
                    openWebPage(SettingActivity.this, "http://www.appvendor.example/cleaner/user_privacy.html");
                    break;
                case 105:
                    // Type 105 is handled here but never added in initItems, so from this list
                    // only 106 opens the reminder settings.
                    Intent intent1 = new Intent(SettingActivity.this, FloatPermissionSettingActivity.class);
                    startActivity(intent1);
                    break;
                case 106:    //智能提醒设置
                    FloatPermissionSettingActivity.start(SettingActivity.this);
                    break;
            }
        }
    };

    /**
     * Calls NoxLauncher.launch on every tap, whatever state the switch item is in.
     */
    private SwitchItemHolder.SwitchItemClickListener actionListener = new SwitchItemHolder.SwitchItemClickListener() {
        @Override
        public void onItemClick(SwitchItem item) {
            NoxLauncher.launch(SettingActivity.this);
        }
    };
}
