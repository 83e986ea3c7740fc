/*
 * A plain record; the transient modifier keeps the intent fields out of any serialized form, so
 * after a reload they are null.
 */
package clean;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * One intercepted notification. The texts are kept across runs; the intents live only in this
 * run (a notification's own pending intent cannot be stored).
 */
public class NotificationInfo {
    public String key;
    public String packageName;
    public String title;
    public String content;
    public long time;
    /** 0: an intercepted notification; 1: the cleaner's own tip. */
    private int type;
    public transient Intent launchIntent;
    public transient PendingIntent pendingIntent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
