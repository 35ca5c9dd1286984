// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): a TV found by
// discovery (or made from a brand list), with the services it answered for. Listener calls are
// posted to the main thread, so dialogs can be shown from them. Written for this project from
// its callers.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final String id;
    private final String ipAddress;
    private final String friendlyName;
    private final String modelName;
    private final String modelNumber;
    private final Map<String, DeviceService> services = new ConcurrentHashMap<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final DeviceService.DeviceServiceListener serviceListener =
            new DeviceService.DeviceServiceListener() {
        @Override
        public void onConnectionSuccess(DeviceService service) {
            if (isConnected()) post(l -> l.onDeviceReady(ConnectableDevice.this));
        }

        @Override
        public void onPairingRequired(DeviceService service, DeviceService.PairingType type) {
            post(l -> l.onPairingRequired(ConnectableDevice.this, service, type));
        }

        @Override
        public void onConnectionFailure(DeviceService service, ServiceCommandError error) {
            post(l -> l.onConnectionFailed(ConnectableDevice.this, error));
        }

        @Override
        public void onDisconnect(DeviceService service, ServiceCommandError error) {
            post(l -> l.onDeviceDisconnected(ConnectableDevice.this));
        }
    };

    public ConnectableDevice(ServiceDescription description) {
        this.id = description.getUUID();
        this.ipAddress = description.getIpAddress();
        this.friendlyName = description.getFriendlyName();
        this.modelName = description.getModelName();
        this.modelNumber = description.getModelNumber();
    }

    /** A device that was not discovered, in the library's parameter order: it has no services. */
    public static ConnectableDevice createFromConfigString(String ipAddress, String friendlyName,
                                                           String modelName, String modelNumber) {
        return new ConnectableDevice(new ServiceDescription(ipAddress, friendlyName, null,
                modelName, modelNumber, friendlyName));
    }

    public String getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLastKnownIPAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void addService(DeviceService service) {
        if (services.putIfAbsent(service.getServiceId(), service) == null) {
            service.setListener(serviceListener);
        }
    }

    public boolean hasService(String serviceId) {
        return services.containsKey(serviceId);
    }

    public Collection<DeviceService> getServices() {
        return new ArrayList<>(services.values());
    }

    /** The ids of the services, joined by ", ". */
    public String getServiceId() {
        return String.join(", ", services.keySet());
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void setPairingType(DeviceService.PairingType pairingType) {
        for (DeviceService service : services.values()) service.setPairingType(pairingType);
    }

    public void sendPairingKey(String pairingKey) {
        for (DeviceService service : services.values()) service.sendPairingKey(pairingKey);
    }

    public void connect() {
        for (DeviceService service : services.values()) {
            if (!service.isConnected()) service.connect();
        }
    }

    public void disconnect() {
        for (DeviceService service : services.values()) service.disconnect();
    }

    /** True once every service is connected. */
    public boolean isConnected() {
        if (services.isEmpty()) return false;
        for (DeviceService service : services.values()) {
            if (!service.isConnected()) return false;
        }
        return true;
    }

    /** The first service offering the capability, or null. */
    public <T> T getCapability(Class<T> capability) {
        for (DeviceService service : services.values()) {
            if (capability.isInstance(service)) return capability.cast(service);
        }
        return null;
    }

    private interface Call {
        void on(ConnectableDeviceListener listener);
    }

    /** The listeners are read when the call runs, so one removed meanwhile is not called. */
    private void post(Call call) {
        mainHandler.post(() -> {
            for (ConnectableDeviceListener listener : listeners) call.on(listener);
        });
    }

    @Override
    public String toString() {
        return friendlyName + " (" + modelName + ", " + ipAddress + ")";
    }
}
