// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): TV power.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface PowerControl {
    void powerOff(ResponseListener<Object> listener);
}
