package com.valrezo.ads;

import b.n.d_2;
import b.n.e_2;
import b.n.i;
import b.n.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {

    public final AppOpenManager manager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(i owner, e_2.a_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == e_2.a_2.ON_STOP) {
            if (!hasLogger || logger.a("onApplicationRemovedFromForeground", 1)) {
                manager.onApplicationRemovedFromForeground();
            }
        } else if (event == e_2.a_2.ON_START) {
            if (!hasLogger || logger.a("onBroughtToForeground", 1)) {
                manager.onBroughtToForeground();
            }
        }
    }
}
