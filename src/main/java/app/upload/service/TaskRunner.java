/*
 * Building one raises the controller's expectedCount through the UploadComponent constructor; it
 * inherits initialize unchanged.
 */
package app.upload.service;

/** Upload component, kept plain: it only registers with the controller. */
public final class TaskRunner extends UploadComponent {
    public TaskRunner(UploadController controller) {
        super(controller);
    }
}
