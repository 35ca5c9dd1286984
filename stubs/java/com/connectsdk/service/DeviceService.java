// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): one way of talking
// to a discovered device. This base class is a service with no protocol of its own (a device the
// app only reads the description of): it is ready as soon as it is asked to connect.
// WebOSTVService is the one with a protocol. Written for this project from its callers.
package com.connectsdk.service;

import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

public class DeviceService {
    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE, MIXED
    }

    /** How a service tells its device about connecting and pairing. */
    public interface DeviceServiceListener {
        void onConnectionSuccess(DeviceService service);

        void onPairingRequired(DeviceService service, PairingType pairingType);

        void onConnectionFailure(DeviceService service, ServiceCommandError error);

        void onDisconnect(DeviceService service, ServiceCommandError error);
    }

    private final String serviceId;
    private final ServiceDescription serviceDescription;
    protected DeviceServiceListener listener;
    protected PairingType pairingType;
    protected volatile boolean connected;

    public DeviceService(String serviceId, ServiceDescription serviceDescription) {
        this.serviceId = serviceId;
        this.serviceDescription = serviceDescription;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public void setListener(DeviceServiceListener listener) {
        this.listener = listener;
    }

    /** null leaves the choice to the device. */
    public void setPairingType(PairingType pairingType) {
        this.pairingType = pairingType;
    }

    public void connect() {
        connected = true;
        if (listener != null) listener.onConnectionSuccess(this);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendPairingKey(String pairingKey) {
    }
}
