/*
 * Handler subclass whose dispatchMessage is final and only delegates, so subclasses cannot change
 * dispatch; the no-argument constructor binds to the current thread's looper.
 */
package clean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DispatchHandler extends Handler {
	private static volatile DispatchMarker instance;

	public DispatchHandler() {
	}

	public DispatchHandler(Looper loop) {
		super(loop);
	}

	public DispatchHandler(Looper loop, Callback cb) {
		super(loop, cb);
	}

	@Override
	public final void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}
}
