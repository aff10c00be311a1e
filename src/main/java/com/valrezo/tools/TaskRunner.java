/*
 * Defers a task to the main thread by posting it through the shared main-looper Handler.
 */
package com.valrezo.tools;

/**
 * Runs a task on the main thread once the current work there, such as onCreate, has finished.
 */
public final class TaskRunner {
    public static void execute(Runnable task) {
        AppHandlers.mainHandler.post(task);
    }
}
