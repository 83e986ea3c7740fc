// Stand-in for the popup SDK's scene dialog: shows the scene's title, subtitle and button, and the
// button opens the class the scene links to (extra "class_name") in this app.
package org.mediatio.popkuplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AttemptDialogActivity extends Activity {

    public static void start(Context context, Intent scene) {
        Intent intent = new Intent(scene);
        intent.setClass(context, AttemptDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent scene = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(scene.getStringExtra("bigTitle"));
        TextView subTitle = new TextView(this);
        subTitle.setText(scene.getStringExtra("subTitle"));
        Button button = new Button(this);
        button.setText(scene.getStringExtra("buttonText"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = scene.getStringExtra("class_name");
                if (!TextUtils.isEmpty(target)) {
                    Intent open = new Intent();
                    open.setClassName(getPackageName(), target);
                    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(open);
                }
                finish();
            }
        });
        root.addView(title);
        root.addView(subTitle);
        root.addView(button);
        setContentView(root);
    }
}
