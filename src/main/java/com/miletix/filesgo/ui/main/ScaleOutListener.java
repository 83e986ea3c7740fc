/*
 * Adds nothing to ScaleInListener and hides its view the same way when the animation ends.
 */
package com.miletix.filesgo.ui.main;

import android.view.View;

/**
 * Hides a tab's background once it has shrunk away.
 */
public class ScaleOutListener extends ScaleInListener {

    public ScaleOutListener(View view) {
        super(view);
    }
}
