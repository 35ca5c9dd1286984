// Stand-in for the vendor IR library com.htc.manager.ConsumerIrManagerCompat (not served by any
// registry): a thin wrapper over android.hardware.ConsumerIrManager with the members the app calls.
package com.htc.manager;

import android.content.Context;
import android.hardware.ConsumerIrManager;

public class ConsumerIrManagerCompat {
    private final ConsumerIrManager manager;

    private ConsumerIrManagerCompat(ConsumerIrManager manager) {
        this.manager = manager;
    }

    /** Null when the system has no IR service. */
    public static ConsumerIrManagerCompat createInstance(Context context) {
        ConsumerIrManager manager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        return manager == null ? null : new ConsumerIrManagerCompat(manager);
    }

    public boolean hasIrEmitter() {
        return manager.hasIrEmitter();
    }

    /** The platform service needs no start; kept for the vendor API's call order. */
    public void start() {
    }

    /** pattern: alternating on/off durations in microseconds, starting with on. */
    public void transmit(int carrierFrequency, int[] pattern) {
        manager.transmit(carrierFrequency, pattern);
    }
}
