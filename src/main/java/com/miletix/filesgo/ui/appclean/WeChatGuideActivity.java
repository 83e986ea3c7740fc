/*
 * Shows a fixed guide list filled by GuideListAdapter, with a back button that finishes and a
 * button that opens the launcher activity of the external package named in onClick.
 */
package com.miletix.filesgo.ui.appclean;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clean.GuideListAdapter;

import com.zenlenix.ui.activity.BaseActivity;
import com.miletix.filesgo.R;

public class WeChatGuideActivity extends BaseActivity implements View.OnClickListener {

  private ImageView backButton;
  private TextView titleView;
  private RecyclerView guideList;
  private TextView cleanButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wx_guide_layout);
    setStatusBarColor(getResources().getColor(R.color.color_white));
    setLightStatusBar(true);
    initViews();
  }

  private void initViews() {
    titleView = findViewById(R.id.tv_title);
    titleView.setText(R.string.wx_guide_activity_title);
    backButton = findViewById(R.id.iv_back);
    guideList = findViewById(R.id.wx_guide_rv);
    cleanButton = findViewById(R.id.clean_btn);
    cleanButton.setText(R.string.wx_guide_to_wx);
    cleanButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    guideList.setLayoutManager(new LinearLayoutManager(this));
    guideList.setAdapter(new GuideListAdapter());
  }

  @Override public void onClick(View v) {
    // Both buttons share this listener, so clicks are told apart by comparing the view with the
    // stored fields.
    if (backButton == v){
      finish();
    }else if ( cleanButton == v){
      //进入微信
      Intent i = new Intent();
      // The explicit component targets that package's launcher activity; if no such activity is
      // installed, startActivity throws ActivityNotFoundException.
      ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
      i.setAction("android.intent.action.MAIN");
      i.addCategory(Intent.CATEGORY_LAUNCHER);
      // NEW_TASK starts the other app in its own task instead of on top of this activity's task.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.setComponent(cn);
      startActivity(i);
    }
  }
}
