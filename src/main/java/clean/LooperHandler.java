/*
 * Plain Handler subclass with the three standard constructors: current looper, given looper, or
 * looper with callback.
 */
package clean;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
	private static volatile HandlerMarker instance;

	public LooperHandler() {
	}

	public LooperHandler(Looper loop) {
		super(loop);
	}

	public LooperHandler(Looper loop, Callback cb) {
		super(loop, cb);
	}
}
