/*
 * A singleton Runnable that only logs that the app open ad manager was not created.
 */
package core.internal.ads;

import core.internal.util.Logger;

public enum ApplicationMissingTask implements Runnable {
    INSTANCE;

    @Override
    public void run() {
        Logger.log("No application instance: the app open ad manager was not created");
    }
}
