package app.upload.service;

/** Listener type IMeasurementService registers; nothing calls a member of it. */
public interface AppEventListener {
}
