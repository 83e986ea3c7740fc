/*
 * Forwards each message on the main looper to a weakly held Callback.
 */
package clean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so a pending message keeps no screen alive.
 * Messages that arrive after the owner is gone are dropped.
 */
public class MessageHandler extends Handler {

    public interface Callback {
        void onHandleMessage(Message msg);
    }

    private final WeakReference<Callback> owner;

    public MessageHandler(Callback owner) {
        // Using the main looper means callbacks run on the UI thread, whatever thread creates the
        // handler or posts to it.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // The reference is read once per message, so the owner can't be collected between the null
        // check and the call.
        Callback callback = owner.get();
        if (callback != null) {
            callback.onHandleMessage(msg);
        }
    }
}
