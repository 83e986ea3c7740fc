// Stand-in for the trade-event SDK's listener of server-pushed trade events.
package org.adoto.xrg;

import java.util.Map;

public interface TradeEventListener {
    void onTradeEvent(String tag, Map<String, String> params);
}
