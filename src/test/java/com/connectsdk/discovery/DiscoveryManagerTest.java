package com.connectsdk.discovery;

import static org.junit.Assert.assertEquals;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.command.ServiceCommandError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.tv.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryManagerTest {

    @Test
    public void twoTvsAreReportedOnceEachWithTheirDescription() throws Exception {
        try (StandInTv sony = new StandInTv("Sony Corporation", "KD-55X85J", "Bedroom", "prompt");
             StandInTv atv = new StandInTv("Xiaomi", "Android TV P1", "Living room", "prompt")) {
            sony.start(0, 0);
            atv.start(0, 0);
            System.setProperty(DiscoveryManager.SEARCH_SETTING,
                    "127.0.0.1:" + sony.getSsdpPort() + ",127.0.0.1:" + atv.getSsdpPort());
            System.setProperty(DiscoveryManager.SEARCH_TIME_SETTING, "1500");
            List<ConnectableDevice> added = new CopyOnWriteArrayList<>();
            DiscoveryManager.init(RuntimeEnvironment.getApplication());
            DiscoveryManager manager = DiscoveryManager.getInstance();
            manager.registerDefaultDeviceTypes();
            manager.addListener(new DiscoveryManagerListener() {
                public void onDeviceAdded(DiscoveryManager m, ConnectableDevice device) {
                    added.add(device);
                }

                public void onDeviceUpdated(DiscoveryManager m, ConnectableDevice device) {
                }

                public void onDeviceRemoved(DiscoveryManager m, ConnectableDevice device) {
                }

                public void onDiscoveryFailed(DiscoveryManager m, ServiceCommandError error) {
                }
            });
            manager.start();
            Thread.sleep(2500);

            Map<String, String> found = new TreeMap<>();
            for (ConnectableDevice device : added) {
                found.put(device.getFriendlyName(), device.getServices().iterator().next()
                        .getServiceDescription().getManufacturer() + "/" + device.getModelName()
                        + "/" + device.getServiceId() + "/" + device.getIpAddress());
            }
            assertEquals(2, added.size());
            assertEquals("Sony Corporation/KD-55X85J/DLNA/127.0.0.1", found.get("Bedroom"));
            assertEquals("Xiaomi/Android TV P1/DLNA/127.0.0.1", found.get("Living room"));
        }
    }
}
