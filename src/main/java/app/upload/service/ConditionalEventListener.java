package app.upload.service;

/** Event interceptor type IMeasurementService registers; nothing calls a member of it. */
public interface ConditionalEventListener {
}
