/*
 * Receives trade events, cloud property updates and cloud file updates, and ignores all three
 * while AppContext.isEnabled() is false. A file update passes its tag and the stored context to
 * PropFlagConfig.update. A trade event is matched against three tags, ignoring case, and only
 * those tags reach handleAdEvent.
 */
package clean;

import android.content.Context;

import org.adoto.xrg.TradeEventListener;
import org.cloud.library.CloudProp;

import java.util.Map;

/**
 * app内的交易回调
 */
public class TradeCallback implements TradeEventListener, CloudProp.UpdateListener, CloudProp.FileUpdateListener {

    private Context context;

    public TradeCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onUpdated(boolean result) {
        if (!AppContext.isEnabled()) {
            return;
        }
    }

    @Override
    public void onTradeEvent(String tag, Map<String, String> any) {
        if (!AppContext.isEnabled()) {
            return;
        }
        dispatchTradeEvent(tag, any);
    }

    @Override
    public void onFileUpdated(String tag) {
        if (!AppContext.isEnabled()) {
            return;
        }
        PropFlagConfig.update(context, tag);
    }

    private void dispatchTradeEvent(String tag, Map<String, String> any) {
        // equalsIgnoreCase means "trade_notifyads" also matches; any tag outside the three is
        // ignored.
        if ("Trade_NotifyAds".equalsIgnoreCase(tag) || "g_trade_locker_v5_ad".equalsIgnoreCase(tag)
                || "g_trade_locker_v5".equalsIgnoreCase(tag)) {
            handleAdEvent(tag, any);
        }
    }

    private void handleAdEvent(String tag, Map<String, String> param) {

    }
}
