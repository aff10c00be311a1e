/*
 * Routes process lifecycle events to AppOpenManager: ON_STOP calls
 * onApplicationRemovedFromForeground and ON_START calls onBroughtToForeground. When a
 * MethodCallsLogger is given, each handler runs only if approveCall allows it.
 */
package com.valrezo.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager manager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Neither handler listens for every event, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onApplicationRemovedFromForeground", 1)) {
                manager.onApplicationRemovedFromForeground();
            }
        } else if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onBroughtToForeground", 1)) {
                manager.onBroughtToForeground();
            }
        }
    }
}
