/*
 * Declares a screen-saver activity that adds nothing to ScreenSaverActivity.
 */
package com.miletix.filesgo.ui.silver;

import com.augeapps.locker.sdk.ScreenSaverActivity;

public class HowardActivity extends ScreenSaverActivity {
}
