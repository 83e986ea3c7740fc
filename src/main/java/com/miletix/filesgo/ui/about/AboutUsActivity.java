/*
 * Shows the about screen with a back button and a formatted version line, and appends build info
 * to that line after repeated icon taps.
 */
package com.miletix.filesgo.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import clean.AppContext;

import com.zenlenix.ui.activity.BaseActivity;
import com.miletix.filesgo.R;

import java.util.Locale;

public class AboutUsActivity extends BaseActivity {
  private TextView versionView;
  private int clickCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarColor(getResources().getColor(R.color.white));
    setLightStatusBar(true);
    setContentView(R.layout.activity_about_us);
    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    versionView = (TextView) findViewById(R.id.app_version);
    // Locale.US keeps the formatting of the version argument the same whatever the device locale
    // is.
    String version = String.format(Locale.US, getString(R.string.about_app_version), "2.7.4.1601");
    versionView.setText(version);
  }

  public void onClickIcon(View view) {

    // show extra build info once the icon has been tapped three times
    if (clickCount == 3) {
      // The existing text is kept and the build info goes on a new line below it.
      StringBuffer sb = new StringBuffer();
      sb.append(versionView.getText().toString()).append("\n").append(AppContext.getBuildInfo());
      versionView.setText(sb.toString());
    }
    // The count keeps rising past 3, so the build info is appended on the fourth tap only and
    // never twice.
    clickCount++;
  }
}
