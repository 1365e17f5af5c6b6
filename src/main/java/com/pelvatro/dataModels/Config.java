/*
 * Only a holder for two nested callback interfaces; it has no state or methods of its own.
 */
package com.pelvatro.dataModels;

/**
 * Callbacks shared by the download and export helpers. (The native ad callback is the top-level
 * OnNativeAdLoaded.)
 */
public class Config {

    /**
     * Reports an install of downloaded verse rows: onInsert after each stored verse, finished at
     * the end (false on failure).
     */
    public interface OnInstallFinished {
        void finished(boolean ok);

        /**
         * The default does nothing, so implementers that only need the final result can skip the
         * per-verse updates.
         */
        default void onInsert(int verse) {
        }
    }

    /**
     * Receives a file read as Base64, or the error that stopped the read.
     */
    public interface OnFileBase64Listener {
        void onFinish(String base64);

        void onError(String error);
    }
}
