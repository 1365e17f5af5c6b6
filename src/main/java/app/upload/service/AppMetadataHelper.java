/*
 * Only stores the controller it is given; building one changes neither expectedCount nor
 * initializedCount.
 */
package app.upload.service;

/** Metadata part of the uploader, kept plain (not counted as a component). */
public final class AppMetadataHelper {
    public final UploadController controller;

    public AppMetadataHelper(UploadController controller) {
        this.controller = controller;
    }
}
