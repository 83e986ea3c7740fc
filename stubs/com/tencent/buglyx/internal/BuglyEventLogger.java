// Stand-in for the crash/hot-patch SDK's (Bugly with Tinker) event reporter interface.
package com.tencent.buglyx.internal;

public interface BuglyEventLogger {
    void buglyDownload(boolean success, String errorMsg);

    void buglyApply(boolean success, String errorMsg);

    void buglyRollback();

    void buglyLog(String tag, String msg);
}
