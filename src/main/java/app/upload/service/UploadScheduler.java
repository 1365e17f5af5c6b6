/*
 * Building one raises the controller's expectedCount through the UploadComponent constructor; it
 * inherits initialize unchanged.
 */
package app.upload.service;

/** Upload component, kept plain: it only registers with the controller. */
public final class UploadScheduler extends UploadComponent {
    public UploadScheduler(UploadController controller) {
        super(controller);
    }
}
