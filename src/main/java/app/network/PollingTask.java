/*
 * Callable for a thread pool that blocks until IdEncoder reports a non-empty IPv4 address, then
 * runs the wrapped task. An interrupt during the sleep, such as from Future.cancel(true), throws
 * out of call() before the task runs.
 */
package app.network;

import java.util.concurrent.Callable;

import app.connection.StringUtils;
import util.IdEncoder;

// Waits until an IPv4 address is available, then runs the task.
public class PollingTask implements Callable {
    /**
     * Shared by all instances because the field is static and not final.
     */
    private static int pollIntervalMs = 1000;
    private Runnable task;

    public PollingTask(Runnable task) {
        this.task = task;
    }

    @Override
    public Object call() throws InterruptedException {
        while (StringUtils.isEmpty(IdEncoder.getIpv4Address())) {
            Thread.sleep(pollIntervalMs);
        }
        this.task.run();
        return null;
    }
}
