/*
 * Adapts a Config.OnInstallFinished callback to Runnable. Running it always reports
 * finished(true).
 */
package com.pelvatro.dataModels;

public final class InstallFinishedRunnable implements Runnable {
    private final Config.OnInstallFinished onInstallFinished;

    public InstallFinishedRunnable(Config.OnInstallFinished onInstallFinished) {
        this.onInstallFinished = onInstallFinished;
    }

    @Override
    public void run() {
        onInstallFinished.finished(true);
    }
}
