/*
 * Contract for requesting one permission, chosen by a type code, from an activity.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.app.Activity;

public interface PermissionJumper {
    public void jump(Activity context, int type);
}
