// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): the error a
// service reports to its listeners. Written for this project from its callers.
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {
    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
