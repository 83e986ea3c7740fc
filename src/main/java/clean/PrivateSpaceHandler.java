/*
 * For source 24, opens the private password screen through the permission-checked jump. Other
 * sources are forwarded down the chain.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.imageprivate.ui.activity.PrivatePasswordActivity;

public class PrivateSpaceHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 24) {
            AnalyticsTracker.logEvent("HomePage", "private_space_home",null);
            Intent pwdIntent = new Intent(activity, PrivatePasswordActivity.class);
            // cleanItem is not read and no clean info is set, so any item type works for this
            // source.
            MainPermissionActivity.jumpWithPermissionCheck(activity, pwdIntent, ((MainActivity)activity).transitionView, source);
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
