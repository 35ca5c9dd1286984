package com.veltavo.atv.remote;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RemoteMessageTest {

    @Test
    public void setActiveIsWrittenAndParsedBack() throws Exception {
        byte[] wire = Remotemessage$RemoteSetActive.newBuilder().setActive(622).build().toByteArray();
        // field 1, varint: tag byte 0x08 then 622 as a varint
        assertEquals(0x08, wire[0]);
        Remotemessage$RemoteSetActive parsed = Remotemessage$RemoteSetActive.parseFrom(wire);
        assertEquals(622, parsed.getActive());
    }
}
