/*
 * Declares the operations a measurement backend offers. They cover enabling switches, app and
 * screen identifiers, three ways to log an event (internal, normal, and at a given timestamp),
 * conditional and plain user properties, default event parameters, and registering listeners or an
 * interceptor. Implementations decide how each call behaves.
 */
package app.upload.service;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface IMeasurementService {
    void setMeasurementEnabled(boolean enabled);

    void setCollectionEnabled(boolean enabled);

    String getGmpAppId();

    String getAppInstanceId();

    String getCurrentScreenName();

    String getCurrentScreenClass();

    void logEventInternal(String origin, String name, Bundle params);

    void logEvent(String origin, String name, Bundle params);

    long generateEventId();

    Object getPropertyValue(int index);

    List<Bundle> getConditionalUserProperties(String origin, String name);

    int getMaxUserProperties(String origin);

    Map<String, Object> getUserProperties(
            String origin, String name, boolean includeInternal);

    void logEventAt(String origin, String name, Bundle params, long timestamp);

    void setUserProperty(String origin, String name, Object value);

    void clearConditionalUserProperty(String name);

    void setDefaultEventParameters(Bundle params);

    /**
     * The same AppEventListener type is taken by unregisterListener, so the instance that was
     * registered is the one to pass when removing it.
     */
    void registerListener(AppEventListener listener);

    void registerEventInterceptor(ConditionalEventListener conditionalEventListener);

    void unregisterListener(AppEventListener listener);

    void endAdUnitExposure(String adUnitName);
}
