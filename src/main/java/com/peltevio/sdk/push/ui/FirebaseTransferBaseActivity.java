/*
 * A screen-less activity opened on a push notification click. It reads the push extras, logs the
 * click, may drop messages whose handle tag is listed in b.a, and then routes the URL by its
 * prefix to an app-link handler, the com.android.vending store app or an ACTION_VIEW intent. Each
 * route logs its own event under the same event id, told apart by action_s. It calls finish() at
 * the end and on the early return, so it shows nothing of its own.
 */
package com.peltevio.sdk.push.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import clean.cqp;
import clean.dqn;

import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.push.model.PushMessage;

public class FirebaseTransferBaseActivity extends Activity {
    private static final String TAG = FirebaseTransferBaseActivity.class.getCanonicalName();

    /**
     * Restricting the intent to com.android.vending opens the link in that store app only; if it
     * cannot start, for example when that app is missing, the exception is swallowed and the click
     * does nothing.
     */
    private void openMarket(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike openMarket, no package is set, so any app that handles the URI's scheme may open it;
     * start failures are likewise ignored.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e1) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras nothing is logged or opened; the activity just finishes.
        if (bundle != null) {
            // Push 包名
            String packageName = bundle.getString("extra_arg1");
            // Push类型
            int type = bundle.getInt("extra_arg2");
            // 跳转地址
            String url = bundle.getString("extra_uri");
            // Push推送ID
            String id = bundle.getString("extra_id");
            // 来源
            String referrer = bundle.getString("extra_arg3");
            // push 发送的消息体
            PushMessage pushMessage = bundle.getParcelable("extra_arg4");
            // The generic click event is logged before any filtering, so even messages dropped
            // below are counted; the int type is stored as text, e.g. 3 becomes "3".
            Bundle firebasedeepLink = new Bundle();
            firebasedeepLink.putString("name_s", "_push");
            firebasedeepLink.putString("action_s", "push_notify_click");
            firebasedeepLink.putString("trigger_s", id);
            firebasedeepLink.putString("type_s", type + "");
            firebasedeepLink.putString("url_s", url);
            firebasedeepLink.putString("container_s", referrer);
            PushSdk.getAlexLogWatcher().log(67244405, firebasedeepLink);

            com.peltevio.sdk.push.model.a pushNotificationHandle = null;
            // A tag of 0 skips the check. When the tag matches an entry of b.a, finish() is
            // called, but the method returns only if dqn.j() is true; otherwise the routing below
            // still runs on the finishing activity.
            if (pushMessage != null) {
                pushNotificationHandle = cqp.a(pushMessage.e);
                if (pushNotificationHandle != null) {
                    int tag = pushNotificationHandle.a();
                    if (tag != 0) {
                        for (Integer nonHandleTag : b.a) {
                            if (tag == nonHandleTag) {
                                // 是无须处理的消息，结束页面
                                finish();
                                if (dqn.j()) {
                                    pushMessage.a(true);
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            a appLinkHandler = b.a();

            if (url.startsWith("xapplink:")) {
                Bundle xaplPush = new Bundle();
                xaplPush.putString("name_s", "_push");
                xaplPush.putString("action_s", "push_notify_click_xal");
                xaplPush.putString("container_s", referrer);


                // result_code_s records only whether a handler exists; an exception from the
                // handler call is swallowed, so "true" does not mean the link was handled.
                if (appLinkHandler == null) {
                    PushSdk.getAlexLogWatcher().log(67244405, xaplPush);
                    xaplPush.putString("result_code_s", "false");
                } else {
                    xaplPush.putString("result_code_s", "true");
                    try {
                        appLinkHandler.a(packageName, url, true, referrer);
                    } catch (Exception e) {
                    }
                }
                PushSdk.getAlexLogWatcher().log(67244405, xaplPush);
            } else {
                if (url.startsWith("market://details?id=")
                        || url.startsWith("https://play.google.com/store/apps/details?id=")) {
                    Bundle gpPush = new Bundle();
                    gpPush.putString("name_s", "_push");
                    gpPush.putString("action_s", "push_notify_click_gp");
                    gpPush.putString("container_s", referrer);

                    PushSdk.getAlexLogWatcher().log(67244405, gpPush);
                    openMarket(url);
                } else {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Bundle httpPush = new Bundle();
                        httpPush.putString("name_s", "_push");
                        httpPush.putString("action_s", "push_notify_click_http");
                        httpPush.putString("container_s", referrer);
                        httpPush.putString("type_s", "http");

                        // With no handler the URL falls back to openUrl; with one, the handler
                        // gets it (third argument false here, true for xapplink) and openUrl is
                        // not called.
                        if (appLinkHandler == null) {
                            httpPush.putString("result_code_s", "false");
                            openUrl(url);
                        } else {
                            try {
                                appLinkHandler.a(packageName, url, false, referrer);
                            } catch (Exception e) {
                            }
                            httpPush.putString("result_code_s", "true");
                        }
                        PushSdk.getAlexLogWatcher().log(67244405, httpPush);
                    } else {
                        Bundle normalPush = new Bundle();
                        normalPush.putString("name_s", "_push");
                        normalPush.putString("action_s", "push_notify_click_other");
                        normalPush.putString("container_s", referrer);
                        normalPush.putString("type_s", url);
                        openUrl(url);
                    }
                }
            }
        }
        finish();
    }
}
