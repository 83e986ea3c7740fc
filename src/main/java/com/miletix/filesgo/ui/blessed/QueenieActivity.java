/*
 * Adds nothing to ScreenSaverActivity; all behaviour comes from the superclass unchanged.
 */
package com.miletix.filesgo.ui.blessed;

import com.augeapps.locker.sdk.ScreenSaverActivity;

public class QueenieActivity extends ScreenSaverActivity {

}
