/*
 * Base for event devices: it keeps a service description and builds a callback registry from the
 * types a subclass reports.
 */
package app.device;

import app.discovery.rpc.ServiceDescription2;

public abstract class AbstractEventDevice extends AbstractDeviceHandler implements EventDevice {
    protected Class[] callbackTypes;
    protected ServiceDescription2 description;
    protected DeviceCallbackRegistry registry;

    protected AbstractEventDevice(ServiceDescription2 serviceDesc) {
        this.description = serviceDesc;
        // getCallbackTypes can be overridden and runs here, before subclass field initializers
        // have run, so an override must not read subclass instance fields.
        initRegistry();
    }

    private void initRegistry() {
        Class[] callbackTypes = getCallbackTypes();
        this.registry = new DeviceCallbackRegistry(callbackTypes);
        if (callbackTypes != null) {
            this.callbackTypes = callbackTypes;
        }
    }

    protected Class[] getCallbackTypes() {
        return null;
    }

    @Override
    public final ServiceDescription2 getDescription() {
        return this.description;
    }
}
