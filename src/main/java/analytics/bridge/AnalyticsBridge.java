/*
 * Bridges event logging and handler registration to an analytics connector that may only arrive
 * later. Until the deferred provider delivers it, logging goes to the placeholder logger, and each
 * handler is both kept in a pending list and registered with the placeholder registry. When the
 * connector arrives, an AnalyticsEventRouter is registered with it, the pending handlers are
 * replayed onto a ForwardingEventReceiver, and both volatile fields are swapped under the instance
 * lock. The lambdas from createEventLogger and createListener read those fields on every call, so
 * they follow the swap.
 */
package analytics.bridge;

import android.os.Bundle;

import connector.AnalyticsConnector;

import events.ConnectorEventLogger;
import events.EventLogger;
import events.ForwardingEventReceiver;
import events.PlaceholderEventLogger;
import events.TimeoutEventLogger;

import handlers.EventHandler;
import handlers.HandlerRegistry;
import handlers.PlaceholderHandlerRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import providers.Deferred;
import providers.Provider;

/**
 * Queues event handlers until the analytics connector is available, then
 * routes events and handler registrations through it.
 */
public class AnalyticsBridge {
    private final Deferred connectorProvider;
    /**
     * Handlers added while the placeholder is the delegate, kept so they can be replayed onto the
     * forwarding receiver once the connector is available.
     */
    private final List pendingHandlers;
    private volatile HandlerRegistry delegate;
    private volatile EventLogger eventLogger;

    public AnalyticsBridge(Deferred connectorProvider) {
        this(connectorProvider, new PlaceholderHandlerRegistry(), new PlaceholderEventLogger());
    }

    private void registerWhenAvailable() {
        // The callback may run later, so delegate and eventLogger must already be set; the full
        // constructor calls this as its last step.
        this.connectorProvider.whenAvailable(provider -> onAnalyticsAvailable(provider));
    }

    private void logEvent(String name, Bundle bundle) {
        this.eventLogger.logEvent(name, bundle);
    }

    private void addListener(EventHandler handler) {
        synchronized (this) {
            // Only handlers added before the swap need replaying, since after it the forwarding
            // receiver holds them directly, so the list stops growing.
            if (this.delegate instanceof PlaceholderHandlerRegistry) {
                this.pendingHandlers.add(handler);
            }
            this.delegate.register(handler);
        }
    }

    private void onAnalyticsAvailable(Provider provider) {
        Logger.getLogger().debug("AnalyticsConnector now available.");
        AnalyticsConnector connector = (AnalyticsConnector) provider.get();
        ConnectorEventLogger connectorLogger = new ConnectorEventLogger(connector);
        AnalyticsEventRouter analyticsEventRouter = new AnalyticsEventRouter();
        // The router must be registered with the connector before anything is swapped; if that
        // fails, the placeholders stay in place and pending handlers keep accumulating.
        if (registerCrashlyticsListener(connector, analyticsEventRouter) != null) {
            Logger.getLogger().debug("Registered Firebase Analytics listener.");
            ForwardingEventReceiver forwardingReceiver = new ForwardingEventReceiver();
            // Events with the Crashlytics origin go to this logger, which wraps the connector
            // logger with a 500 millisecond setting.
            TimeoutEventLogger timeoutLogger = new TimeoutEventLogger(connectorLogger, 500, TimeUnit.MILLISECONDS);
            // The lock covers the replay and the swap together, so addListener cannot add a
            // handler to the pending list after that list has been copied.
            synchronized (this) {
                for (EventHandler handler : (List<EventHandler>) this.pendingHandlers) {
                    forwardingReceiver.register(handler);
                }
                analyticsEventRouter.setOtherListener(forwardingReceiver);
                analyticsEventRouter.setCrashlyticsListener(timeoutLogger);
                this.delegate = forwardingReceiver;
                this.eventLogger = timeoutLogger;
            }
            return;
        }
        Logger.getLogger().warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    /**
     * Tries the "clx" origin first and falls back to "crash"; it returns null only when the
     * connector refuses both.
     */
    private static AnalyticsConnector.ConnectorHandle registerCrashlyticsListener(AnalyticsConnector connector, AnalyticsEventRouter analyticsEventRouter) {
        AnalyticsConnector.ConnectorHandle handle = connector.registerListener("clx", analyticsEventRouter);
        if (handle == null) {
            Logger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            handle = connector.registerListener("crash", analyticsEventRouter);
            if (handle != null) {
                Logger.getLogger().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }
        return handle;
    }

    public EventLogger createEventLogger() {
        return (name, bundle) -> logEvent(name, bundle);
    }

    public HandlerRegistry createListener() {
        return handler -> addListener(handler);
    }


    public AnalyticsBridge(Deferred connectorProvider, HandlerRegistry delegate, EventLogger eventLogger) {
        this.connectorProvider = connectorProvider;
        this.delegate = delegate;
        this.pendingHandlers = new ArrayList();
        this.eventLogger = eventLogger;
        registerWhenAvailable();
    }

}
