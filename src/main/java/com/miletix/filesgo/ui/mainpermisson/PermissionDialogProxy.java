/*
 * Holds one lazily created instance that owns a PermissionJumperImpl and shows permission guidance
 * through it. show() wraps that helper in a dynamic PermissionJumper proxy, so an exception from
 * the helper's method sends the user to the permission settings screen instead of escaping.
 * dismiss() hides the guide through the same helper.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.app.Activity;

import com.lib.accessibility.service.AccessibilityMonitorService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 权限弹窗代理类
 *
 */
public class PermissionDialogProxy {

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile PermissionDialogProxy instance;

    private PermissionJumperImpl dialogHelper;

    private PermissionDialogProxy() {
        dialogHelper = new PermissionJumperImpl();
    }

    public static PermissionDialogProxy getInstance() {
        if (instance == null) {
            synchronized (PermissionDialogProxy.class) {
                if (instance == null) {
                    instance = new PermissionDialogProxy();
                }
            }
        }
        return instance;
    }

    public void dismiss() {
        if (dialogHelper != null) {
            dialogHelper.dismissGuide();
        }
    }

    /**
     * The handler ignores the proxy's own arguments and always passes the activity and
     * permissionFrom captured here to the same-named method on dialogHelper.
     */
    private Object createProxy(final Activity activity, final int permissionFrom) {
        return Proxy.newProxyInstance(dialogHelper.getClass().getClassLoader(), new Class[]{PermissionJumper.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            // Reflection wraps any exception the helper throws in
                            // InvocationTargetException, which the catch below still takes.
                            method.invoke(dialogHelper, activity, permissionFrom);
                        } catch (Exception e) {
                            AccessibilityMonitorService.jumpToPermissionSetting(activity);
                        }
                        // Always returns null, whichever interface method was called.
                        return null;
                    }
                });
    }

    /**
     * Each call builds a new proxy bound to this activity and source, then calls jump through it.
     */
    public void show(Activity activity, int permissionFrom) {
        PermissionJumper dialogCreator = (PermissionJumper) createProxy(activity, permissionFrom);
        dialogCreator.jump(activity, permissionFrom);
    }
}
