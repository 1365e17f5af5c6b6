/*
 * Runs UploadInitTask against a fresh UploadController and checks that every component is created,
 * that the upload callback is wired to the network client, and that processing starts. The clock
 * is the now field, read through a lambda. prefs sits on a real SharedPreferences file shared by
 * both runs, so the second run shows that firstSeenTime keeps the value from the first run.
 */
package app.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadInitTaskTest {
    /**
     * Read each time the app asks its clock supplier, so changing the field between runs changes
     * the time the task sees.
     */
    private long now = 1000L;
    private final UploadApp.Prefs prefs = new UploadApp.Prefs(
            RuntimeEnvironment.getApplication().getSharedPreferences("upload", Context.MODE_PRIVATE));

    private UploadController runTask() {
        // Each run gets a new app and controller; only prefs carries over between runs.
        UploadApp app = new UploadApp(new UploadApp.Worker(Looper.getMainLooper()), prefs, () -> now);
        UploadController controller = new UploadController(app);
        new UploadInitTask(controller, new UploadParams()).run();
        return controller;
    }

    @Test
    public void initializesEveryComponentAndSetsFirstSeenOnce() {
        UploadController controller = runTask();

        assertNotNull(controller.scheduler);
        assertNotNull(controller.deliveryManager);
        assertNotNull(controller.taskRunner);
        assertNotNull(controller.configManager);
        assertNotNull(controller.metadataHelper);
        assertEquals(4, controller.expectedCount);
        assertEquals(4, controller.initializedCount);
        assertSame(controller.uploadCallback, controller.app.networkClient.listener);
        assertTrue(controller.initialized);
        assertTrue(controller.getStore().prepared);
        assertTrue(controller.processing);
        assertEquals(1000L, prefs.firstSeenTime.get());

        // The clock moves to 5000, yet the firstSeenTime stored by the first run must survive
        // unchanged.
        now = 5000L;
        assertTrue(runTask().processing);
        assertEquals(1000L, prefs.firstSeenTime.get());
    }
}
