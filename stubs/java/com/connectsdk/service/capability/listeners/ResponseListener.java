// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): the answer to one
// command sent to a TV. Written for this project from its callers.
package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
