/*
 * Collects service changes into a pending ServiceDelta until takePending swaps in a fresh one. A
 * service whose ID is already in the pending removed collection cancels that removal instead of
 * being added. After each take, the next applyChanges returns true once, which tells the caller
 * that new changes started after the last take.
 */
package discovery;

import app.discovery.rpc.ServiceDescription2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceChangeBuffer
{

    public DeviceChangeBuffer()
    {
        reset();
    }

    public synchronized boolean add(ServiceDescription2 servicedescription2)
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(servicedescription2);
        return applyChanges(arraylist);
    }

    public synchronized boolean applyChanges(List list)
    {
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            ServiceDescription2 service = (ServiceDescription2)iterator.next();
            if(pending.removed.contains(service.serviceId))
                pending.removed.remove(service.serviceId);
            else
                pending.added.add(service);
        }

        // Both reset and the constructor clear dirty, so changes applied before the first
        // takePending return false.
        if(dirty)
        {
            dirty = false;
            return true;
        } else
        {
            return false;
        }
    }

    public synchronized void reset()
    {
        pending = new ServiceDelta();
        dirty = false;
    }

    public synchronized ServiceDelta takePending()
    {
        ServiceDelta servicedelta = pending;
        pending = new ServiceDelta();
        dirty = true;
        return servicedelta;
    }

    private ServiceDelta pending;
    private boolean dirty;
}
