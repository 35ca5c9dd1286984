/*
 * Wraps each outgoing request in a RemoteMessage, serializes it and passes the bytes through the
 * inherited frame, so every result can be written straight to the TV's stream. It holds no state,
 * so one instance builds any number of messages.
 */
package com.veltavo.atv.remote;

import remote.packet.PacketFramer;

/**
 * Builds the client's framed messages of the remote session.
 */
public class MessageBuilder extends PacketFramer {

    public byte[] buildCommandMessage(KeyCode keyCode, PressType pressType) {
        Remotemessage$RemoteKeyInject keyInject = Remotemessage$RemoteKeyInject.newBuilder()
                .setKeyCode(keyCode).setDirection(pressType).build();
        return frame(Remotemessage$RemoteMessage.newBuilder().setRemoteKeyInject2(keyInject).build().toByteArray());
    }

    /**
     * The code goes into the configure message, and the three strings and the int go into its
     * nested device info. No string may be null, since the device info setters call getClass on
     * each.
     */
    public byte[] buildSettingsMessage(int code, String model, String vendor, int unknown1, String unknown2) {
        Remotemessage$RemoteDeviceInfo deviceInfo = Remotemessage$RemoteDeviceInfo.newBuilder()
                .setModel(model).setVendor(vendor).setUnknown1(unknown1).setUnknown2(unknown2).build();
        Remotemessage$RemoteConfigure configure = Remotemessage$RemoteConfigure.newBuilder()
                .setCode1(code).setDeviceInfo(deviceInfo).build();
        return frame(Remotemessage$RemoteMessage.newBuilder().setRemoteConfigure2(configure).build().toByteArray());
    }

    public byte[] buildShutdownMessage(int active) {
        Remotemessage$RemoteSetActive setActive = Remotemessage$RemoteSetActive.newBuilder().setActive(active).build();
        return frame(Remotemessage$RemoteMessage.newBuilder().setRemoteSetActive2(setActive).build().toByteArray());
    }

    /**
     * Echoes the val1 of the TV's ping request, as MessageReader passes it.
     */
    public byte[] buildPingResponse(int val1) {
        Remotemessage$RemotePingResponse pingResponse = Remotemessage$RemotePingResponse.newBuilder()
                .setVal1(val1).build();
        return frame(Remotemessage$RemoteMessage.newBuilder().setRemotePingResponse2(pingResponse).build().toByteArray());
    }
}
