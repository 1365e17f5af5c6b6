/*
 * Runs LaunchApp's one test through JUnitCore, writes each failure's message and stack trace to
 * standard error, and turns the result into exit status 0 for success or 1 otherwise.
 */
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start: runs LaunchApp (the manifest's launcher under Robolectric) and exits with its
 * result. Robolectric leaves a non-daemon thread, hence System.exit.
 */
public class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("Could not start the app: " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
