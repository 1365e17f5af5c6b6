/*
 * Reports that an operation has finished, with a boolean status.
 */
package app.callbacks;

public interface FinishCallback {
    void onFinish(boolean status);
}
