/*
 * Subclasses must pass the controller to this constructor, which raises expectedCount; each
 * initialize call raises initializedCount, so a component initialized twice is counted twice.
 */
package app.upload.service;

/** A part of the uploader: counted by the controller when built and again when initialized. */
public abstract class UploadComponent {
    public final UploadController controller;

    protected UploadComponent(UploadController controller) {
        this.controller = controller;
        controller.expectedCount++;
    }

    public void initialize() {
        controller.initializedCount++;
    }
}
