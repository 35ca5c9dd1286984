// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): what a TV's
// discovery answer and device description said about it.
package com.connectsdk.service.config;

public class ServiceDescription {
    private final String ipAddress;
    private final String friendlyName;
    private final String manufacturer;
    private final String modelName;
    private final String modelNumber;
    private final String uuid;

    /**
     * Every value is fixed when this constructor runs; Connect SDK's ServiceDescription also has a
     * setter for each of them.
     */
    public ServiceDescription(String ipAddress, String friendlyName, String manufacturer,
                              String modelName, String modelNumber, String uuid) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
        this.modelNumber = modelNumber;
        this.uuid = uuid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getUUID() {
        return uuid;
    }
}
