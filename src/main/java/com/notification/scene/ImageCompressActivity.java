/*
 * Marks the compress prompt as shown in SpHelper as soon as it is created, then offers two
 * buttons: one opens the compress screen and one only closes.
 */
package com.notification.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import clean.SpHelper;

import com.compress.ImageCompressMainActivity;
import com.miletix.filesgo.R;

/**
 * The image-compress prompt ImageCompressTrigger opens: it offers to compress the pictures and
 * opens the compress screen on request. Once shown it is not offered again.
 */
public class ImageCompressActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_compress_scene);
        // Written in onCreate, so closing without compressing still counts as shown.
        SpHelper.putBoolean(this, "k_i_c_d_i_c_n_r", true);
        findViewById(R.id.tv_compress_go).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_compress_go) {
            // Adds NEW_TASK because this prompt may not sit in the app's own task.
            startActivity(new Intent(this, ImageCompressMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Both buttons end the prompt.
        finish();
    }
}
