/*
 * Shows a news screen whose layout depends on the "from" launch extra, and measures how long it
 * stays in the foreground. The value "card" picks the video layout and anything else picks the
 * default one, and both paths then wire the back button. The toolbar back button and system Back
 * both start MainActivity and finish this screen. Each onResume records an elapsed-time mark and
 * logs a show, and each onPause reports the time since that mark, with "push" as the source when
 * no "from" extra was given.
 */
package com.miletix.filesgo.ui.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import clean.AnalyticsTracker;

import com.zenlenix.ui.activity.BaseActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.MainActivity;

public class HotNewsActivity extends BaseActivity implements View.OnClickListener {

    private long resumeTime, pauseTime;
    /**
     * Null when launched without a "from" extra.
     */
    public String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromSource = extras.getString("from");

            if (fromSource != null && !TextUtils.isEmpty(fromSource)) {
                // Only the exact value "card" selects the video layout. Either layout must contain
                // a view with id back, because initView looks it up.
                if(fromSource.equals("card")) {
                    setContentView(R.layout.activity_hot_news_main_msn_video);
                    initView();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_hot_news);
        initView();
    }

    private void initView() {
        setStatusBar(getResources().getColor(R.color.white), true);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordResumeTime();
        AnalyticsTracker.logShow("Hot News", null, fromSource == null ? "push" : fromSource);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportStayDuration();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
           goToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just close this screen; it goes to MainActivity as the toolbar button
        // does.
        goToMain();
    }

    private void goToMain(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //设置状态栏颜色 字体黑白
    protected void setStatusBar(int color, boolean dark) {
        Window window = getWindow();
        window.setStatusBarColor(color);   //设置颜色
        //android 6.0以上设置状态栏字体黑色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The light status bar flag needs API 23, so older devices keep only the colour set
            // above.
            return;
        }
        View decor = window.getDecorView();
        if (dark) {
            // With dark set, the status bar icons turn dark for the white bar, and
            // LAYOUT_FULLSCREEN lets the content draw under the status bar.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//黑色字体
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 记录进入页面的时间
     */
    public void recordResumeTime() {
        // elapsedRealtime is used because it is unaffected by changes to the wall clock.
        resumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * 上报页面停留时长
     */
    public void reportStayDuration() {
        pauseTime = SystemClock.elapsedRealtime();
        // Duration of the last foreground period, from the most recent onResume mark to now.
        long duration = pauseTime - resumeTime;
        // A zero-length stay is not reported.
        if (duration > 0) {
            AnalyticsTracker.logDuration("Hot News", null, fromSource == null ? "push" : fromSource, duration);
        }
    }
}
