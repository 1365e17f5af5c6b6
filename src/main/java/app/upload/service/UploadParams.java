package app.upload.service;

/** Parameters UploadInitTask is started with; it only keeps them. */
public final class UploadParams {
}
