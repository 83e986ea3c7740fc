/*
 * Shows details of one scanned app passed as the Parcelable "extra_display_info": its icon, name,
 * localized virus-name title, description, behaviour list, and a line built from this app's own
 * label. onCreate reads the intent, binds views and clicks, then fills them; onNewIntent replaces
 * the info and refills the same views. The close button finishes the page, and uninstall asks to
 * remove the shown package and then finishes.
 */
package com.dranetix.av.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clean.LocaleHelper;
import clean.VirusNameHelper;

import com.zenlenix.glidemodel.AppIconModel;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import clean.AppContext;
import com.dranetix.av.ui.view.AvActDescLayout;

import java.util.Locale;

public class AntivirusRtpActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imageView;
    private TextView informationView;
    private TextView nameView;
    private AvActDescLayout behaviorLayout;
    private TextView descView;
    private TextView titleView;
    /**
     * Null when the extra is missing; each show method then leaves its view unchanged.
     */
    private AvInfo displayInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_rtp);
        setStatusBarColor(getResources().getColor(R.color.white));
        setTranslucentStatus(true);
        initAll();
    }

    private void initAll() {
        readIntent();
        bindViews();
        bindClicks();
        refreshViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Uses the app's class loader so the Parcelable AvInfo in the extras can be
            // unmarshalled.
            intent.setExtrasClassLoader(getClassLoader());
            displayInfo = intent.getParcelableExtra("extra_display_info");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            intent.setExtrasClassLoader(getClassLoader());
            displayInfo = intent.getParcelableExtra("extra_display_info");
        }
        refreshViews();
    }

    private void bindViews() {
        imageView = (ImageView)findViewById(R.id.act_av_rtp_img);
        informationView =(TextView) findViewById(R.id.act_av_rtp_information);
        nameView = (TextView) findViewById(R.id.act_av_rtp_name);
        descView = (TextView) findViewById(R.id.act_av_rtp_desc);
        behaviorLayout = (AvActDescLayout) findViewById(R.id.act_av_rtp_behavior_content);
        titleView = (TextView) findViewById(R.id.act_av_rtp_title_desc);
    }

    private void bindClicks() {
        findViewById(R.id.act_av_rtp_close).setOnClickListener(this);
        findViewById(R.id.act_av_rtp_uninstall).setOnClickListener(this);
    }

    private void refreshViews() {
        loadIcon();
        showName();
        showTitleDesc();
        showDesc();
        showBehavior();
        showInformation();
    }

    private void loadIcon() {
        if (imageView != null && displayInfo != null) {
            Glide.with(getApplicationContext()).from(AppIconModel.class).load(new AppIconModel(displayInfo.packageName)).into(imageView);
        }
    }

    private void showName() {
        if (nameView != null && displayInfo != null) {
            nameView.setText(displayInfo.appName);
        }
    }

    private void showTitleDesc() {
        if (titleView != null && displayInfo != null) {
            String prefix = getResources().getString(R.string.string_av_rtp_contains_virus);
            // The virus name is parsed from the description and localized for the current
            // language.
            String owner = VirusNameHelper.getLocalizedName(AppContext.getContext(), VirusNameHelper.parseVirusName(displayInfo.description),
                    LocaleHelper.getLanguage());
            // An empty localized name hides the title; otherwise it fills the prefix's format
            // placeholder using Locale.US rules.
            if (TextUtils.isEmpty(owner)) {
                titleView.setVisibility(View.GONE);
            } else {
                String desc = String.format(Locale.US, prefix, owner);
                titleView.setText(desc);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDesc() {
        if (descView != null && displayInfo != null) {
            descView.setText(displayInfo.description);
        }
    }

    private void showBehavior()  {
        if (behaviorLayout != null && displayInfo != null) {
            behaviorLayout.setActDesc(displayInfo.actDesc);
        }
    }

    private void showInformation() {
        // Does not depend on displayInfo: the placeholder is filled with this app's own label.
        if (informationView != null) {
            String format = getResources().getString(R.string.string_av_rtp_information);
            String message = String.format(Locale.US, format, getApplicationInfo().loadLabel(getPackageManager()));
            informationView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.act_av_rtp_close) {
            finish();
        } else if (id == R.id.act_av_rtp_uninstall) {
            // Without info, uninstall only closes the page; either way the activity finishes right
            // after the request.
            if (displayInfo != null) {
                AppUtils.uninstallApp(getApplicationContext(), displayInfo.packageName);
            }
            finish();
        }
    }
}
