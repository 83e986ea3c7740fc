/*
 * Runs on a given Looper and carries out a CellInfoPoller's work through two message codes. Code 1
 * reads all cell info from the poller's TelephonyManager and passes it to the poller's
 * PhoneStateListener, and it re-queues itself every 30 seconds while a poll callback is set. Code
 * 2 passes the poller's current SignalInfo to its onSignalInfo. No message does anything unless
 * the poller's started flag is set, and any Throwable thrown while handling one is swallowed.
 */
package clean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellInfo;

import java.util.List;

final class CellInfoHandler extends Handler {
    private CellInfoPoller owner;
    /**
     * A zero-length array used only as the monitor for delivering the signal info in case 2.
     */
    private byte[] lock;

    private CellInfoHandler(CellInfoPoller owner, Looper looper) {
        super(looper);
        this.lock = new byte[0];
        this.owner = owner;
    }

    // The extra parameter only tells this package-visible constructor apart from the private one
    CellInfoHandler(CellInfoPoller owner, Looper looper, byte unused) {
        this(owner, looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.owner.started) {
            try {
                switch(msg.what) {
                    case 1:
                        // Periodic cell info poll, rescheduled every 30 seconds
                        if (this.owner.pollCallback != null) {
                            // The next poll is queued before the fetch, so it stays scheduled even
                            // if getAllCellInfo throws. Once pollCallback is null, no further poll
                            // is queued and the loop ends after this run.
                            this.sendEmptyMessageDelayed(1, 30000L);
                        }

                        if (this.owner.telephonyManager != null) {
                            List<CellInfo> cellInfos = null;

                            try {
                                cellInfos = this.owner.telephonyManager.getAllCellInfo();
                            } catch (Throwable ignored) {
                            }

                            // Gets null when getAllCellInfo threw, so the listener is handed a
                            // null list in that case.
                            this.owner.phoneStateListener.onCellInfoChanged(cellInfos);
                        }
                        break;
                    case 2:
                        // The field is read once into a local, so the null check and the call both
                        // use the same reference.
                        SignalInfo signal = this.owner.signalInfo;
                        synchronized(this.lock) {
                            if (signal != null) {
                                this.owner.onSignalInfo(signal);
                            }
                        }
                }
            } catch (Throwable ignored) {
            }
        }

    }
}
