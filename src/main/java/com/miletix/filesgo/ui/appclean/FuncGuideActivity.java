/*
 * Shows a one-screen guide for either the short-video or the WeChat feature, chosen by the
 * show_type intent extra, and closes at once for any other value. initViews fills the image and
 * texts and wires both buttons; onCreate then logs the page view only if the activity is not
 * finishing. The see-function button opens either the app-clean screen with a transition or
 * MeldaNexScanActivity, and the close button finishes. Both clicks are logged only when
 * key_form_source is non-empty. onResume starts a looping sweep animation over the button, and
 * onPause cancels it.
 */
package com.miletix.filesgo.ui.appclean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clean.AnalyticsTracker;
import clean.CleanManager;
import com.zenlenix.utils.DensityUtils;

import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import clean.AppContext;
import com.miletix.filesgo.R;
import com.meldanex.activity.MeldaNexScanActivity;

/**
 * 用于展示引导页面
 */
public class FuncGuideActivity extends BaseActivity implements View.OnClickListener {

  private static final String TYPE_SHORT_VIDEO = "TYPE_SHORT_VIDEO";
  private static final String TYPE_WECHAT = "TYPE_WECHAT";

  private ImageView guideImage;
  private String showType;
  private ObjectAnimator translationAnimator;
  private View seeFuncView;
  private String formSource;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_func_guide);
    initViews();
    // initViews finishes for an unrecognised show_type, and stopping here keeps reportGuideShown
    // from switching on that value.
    if (isFinishing()) {
      return;
    }
    reportGuideShown();
  }

  private void reportGuideShown() {
    // The show event is logged even when formSource is null, unlike the click events.
    switch (showType) {
      case TYPE_SHORT_VIDEO:
        AnalyticsTracker.logShow("NotifyCleaner", formSource,
            "VideoLiteGuidePage");
        break;
      case TYPE_WECHAT:
        AnalyticsTracker.logShow("WeChat", formSource, "WeChatGuidePage");
        break;
    }
  }

  private void initViews() {
    Intent intent = getIntent();
    if (intent == null){
      finish();
    }
    showType = intent.getStringExtra("show_type");
    formSource = getIntent().getStringExtra("key_form_source");
    // finish() only schedules closing, so the return keeps an unknown type from being shown.
    if (!TYPE_WECHAT.equals(showType) && !TYPE_SHORT_VIDEO.equals(showType)){
      finish();
      return;
    }
    guideImage = findViewById(R.id.guide_image);
    TextView title = findViewById(R.id.tv_title);
    TextView subTitle = findViewById(R.id.tv_sub_title);
    seeFuncView = findViewById(R.id.cv_see_func);
    findViewById(R.id.iv_close).setOnClickListener(this);
    seeFuncView.setOnClickListener(this);
    switch (showType){
      case TYPE_SHORT_VIDEO:
        guideImage.setImageResource(R.drawable.short_video_func_guide);
        title.setText(R.string.short_video_guide_title);
        subTitle.setText(R.string.short_video_guide_sub_title);
        break;
      case TYPE_WECHAT:
        guideImage.setImageResource(R.drawable.wechat_func_guide);
        title.setText(R.string.wechat_guide_title);
        subTitle.setText(R.string.wechat_guide_sub_title);
        break;
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.cv_see_func:
        if (showType.equals(TYPE_WECHAT)){
          // The WeChat scan (1016) is the result the clean screen shows; 7, the WeChat card's
          // type, is passed to the transition.
          CleanManager.getInstance().setCleanInfo(CleanManager.getInstance().getByType(1016));
          Intent wechatIntent = new Intent(FuncGuideActivity.this, AppCleanActivity.class);
          BaseTransitionActivity.startWithTransition(FuncGuideActivity.this, wechatIntent, v, 7);
          if (!TextUtils.isEmpty(formSource)){
            AnalyticsTracker.logClick("WeChatGuidePage", "Open", formSource);
          }
        }else{
          startActivity(new Intent(FuncGuideActivity.this,MeldaNexScanActivity.class));
          if (!TextUtils.isEmpty(formSource)){
            AnalyticsTracker.logClick("VideoLiteGuidePage", "Open", formSource);
          }
        }
        break;
      case R.id.iv_close:
        finish();
        if (!TextUtils.isEmpty(formSource)){
          // Any type other than TYPE_WECHAT counts as the short-video page here, which holds
          // because initViews lets only the two types through.
          String category = showType.equals(TYPE_WECHAT) ? "WeChatGuidePage" : "VideoLiteGuidePage";
          AnalyticsTracker.logClick(category, "Close", formSource);
        }
        break;

    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (translationAnimator == null){
      // Posting defers creation until the button has been laid out, so getWidth returns its real
      // width rather than 0. The animator is built once and reused on later resumes.
      seeFuncView.post(new Runnable() {
        @Override public void run() {
          // Moves view_anim from 48 dp left of its place to the button's width in pixels over 2000
          // ms, repeating without end; for example, a 300 px wide button sweeps to translationX
          // 300.
          translationAnimator = ObjectAnimator.ofFloat(findViewById(R.id.view_anim), "translationX",
              DensityUtils.dp2px(AppContext.getContext(), -48),
              findViewById(R.id.cv_see_func).getWidth());
          translationAnimator.setDuration(2000);
          translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
          translationAnimator.start();
        }
      });
    }else{
      translationAnimator.start();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (translationAnimator != null){
      // Cancelling on pause stops the endless repeat while the screen is hidden, and onResume
      // starts the same animator again from its start value.
      translationAnimator.cancel();
    }
  }
}
