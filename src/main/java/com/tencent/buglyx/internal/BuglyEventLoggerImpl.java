/*
 * Sends Tinker patch events to the analytics logger of the "tinker" module, all under one event
 * id: each method builds a Bundle carrying the action name and both Tinker ids given to the
 * constructor, adds its details, and logs it.
 */
package com.tencent.buglyx.internal;

import android.os.Bundle;

import clean.dqn;
import clean.dsm;

import org.alex.analytics.AnalyticsFactory;
import org.alex.analytics.AnalyticsLogger;

public class BuglyEventLoggerImpl implements BuglyEventLogger {
    private static final boolean DEBUG = false;
    private static final String MODULE_TINKER = "tinker";
    private static final String TAG = "TinkerEvent";

    private static final int EVENT_TINKER_BUGLY = 84030837;

    /**
     * Fetched once per instance, when the instance is created.
     */
    private final AnalyticsLogger logger = AnalyticsFactory.getLogger(MODULE_TINKER);
    private final String tinkerxId;
    private final String baseTinkerId;

    public BuglyEventLoggerImpl(String tinkerxId, String baseTinkerId) {
        this.tinkerxId = tinkerxId;
        this.baseTinkerId = baseTinkerId;
    }

    private void log(Bundle bundle) {
        logger.log(EVENT_TINKER_BUGLY, bundle);
    }

    private Bundle bundle(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", action);
        bundle.putString("tinker_id_s", tinkerxId);
        bundle.putString("tinker_base_id_s", baseTinkerId);
        return bundle;
    }

    /**
     * Same as the one-argument form plus result_info_s; download and apply put "true" or "false"
     * there.
     */
    private Bundle bundle(String action, String resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", action);
        bundle.putString("result_info_s", resultCode);
        bundle.putString("tinker_id_s", tinkerxId);
        bundle.putString("tinker_base_id_s", baseTinkerId);
        return bundle;
    }

    @Override
    public void buglyDownload(boolean success, String errorMsg) {
        Bundle v = bundle("download", String.valueOf(success));
        v.putString("tinker_msg_s", errorMsg);
        log(v);
    }

    @Override
    public void buglyApply(boolean success, String errorMsg) {
        Bundle v = bundle("apply", String.valueOf(success));
        v.putString("tinker_msg_s", errorMsg);
        log(v);
    }

    @Override
    public void buglyRollback() {
        Bundle v = bundle("rollback");
        log(v);
    }

    @Override
    public void buglyLog(String tag, String msg) {
        // Here the caller's tag fills result_info_s, and a null message is stored as the text
        // "null".
        Bundle v = bundle("bugly_log", tag);
        v.putString("tinker_msg_s", msg == null ? "null" : msg);
        // Unlike the other events, log lines are sent only when dsm.a(dqn.l(), 1) returns true,
        // and they bypass the private log helper.
        if (dsm.a(dqn.l(), 1)) {
            logger.log(EVENT_TINKER_BUGLY, v);
        }
    }
}
