/*
 * Keeps the services from UploadApp and gives components one shared place to count themselves.
 * startProcessing checks the worker thread first, so a call from any other thread throws and
 * leaves processing false. The Store is created with the controller and only records whether
 * prepare ran.
 */
package app.upload.service;

/**
 * Holds the upload components UploadInitTask builds. Each component counts itself in expectedCount
 * when built and in initializedCount when initialized. Nothing is uploaded.
 */
public final class UploadController {
    public final UploadApp app;
    public final NetworkResponseListener uploadCallback;
    public UploadScheduler scheduler;
    public DeliveryManager deliveryManager;
    public TaskRunner taskRunner;
    public ConfigManager configManager;
    public AppMetadataHelper metadataHelper;
    public int initializedCount;
    public int expectedCount;
    public boolean initialized;
    public boolean processing;
    private final Store store = new Store();

    public UploadController(UploadApp app) {
        this.app = app;
        uploadCallback = (uri, status, error, data, headers) -> {
            // Any status other than 200 counts as a failure even without an error, e.g. 204. The
            // second value logged is the error when there is one, otherwise the status.
            if (error != null || status != 200) {
                app.getLogger().error.log("Upload failed", uri, error != null ? error : status);
            }
        };
    }

    public Store getStore() {
        return store;
    }

    public void startProcessing() {
        app.getWorker().checkOnWorkerThread();
        processing = true;
    }

    /** The store of pending uploads (kept empty). */
    public static final class Store {
        public boolean prepared;

        public void prepare() {
            prepared = true;
        }
    }
}
