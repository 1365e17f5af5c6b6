/*
 * Runs on the worker thread and builds the controller's upload components one after another,
 * handing each to the controller. It then prepares the store, records a first-seen time only when
 * none is set, and starts processing.
 */
package app.upload.service;

public final class UploadInitTask implements Runnable {

    public final UploadController owner;

    public final UploadParams config;

    public UploadInitTask(UploadController controller, UploadParams params) {
        this.owner = controller;
        this.config = params;
    }

    @Override
    public final void run() {
        /* Create and initialize the upload components in order. */
        UploadController controller = owner;
        controller.app.getWorker().checkOnWorkerThread();
        UploadScheduler scheduler = new UploadScheduler(controller);
        scheduler.initialize();
        // Each component is initialized before it is stored on the controller, so this task never
        // publishes one that skipped initialize.
        controller.scheduler = scheduler;
        // Network responses are routed to the controller's upload callback before the delivery
        // manager exists.
        controller.app.networkClient.listener = controller.uploadCallback;
        DeliveryManager deliveryManager = new DeliveryManager(controller);
        deliveryManager.initialize();
        controller.deliveryManager = deliveryManager;
        TaskRunner taskRunner = new TaskRunner(controller);
        taskRunner.initialize();
        controller.taskRunner = taskRunner;
        ConfigManager configMgr = new ConfigManager(controller);
        configMgr.initialize();
        controller.configManager = configMgr;
        controller.metadataHelper = new AppMetadataHelper(controller);

        // A count mismatch is only logged, and startup continues with initialized still set to
        // true.
        if (controller.initializedCount != controller.expectedCount) {
            controller.app.getLogger().error.log(
                    "Not all upload components initialized",
                    controller.initializedCount,
                    controller.expectedCount);
        }

        controller.initialized = true;

        /* From here, all components are being used. */
        controller.app.getWorker().checkOnWorkerThread();
        controller.getStore().prepare();

        // Record the first-seen time only once.
        if (controller.app.getPrefs().firstSeenTime.get() == 0L) {
            controller.app.getPrefs().firstSeenTime.set(controller.app.clock.currentTimeMillis());
        }
        // Processing starts last, after the store has been prepared.
        controller.startProcessing();
    }
}
