/*
 * Keeps one connection for each callback service ID to callbacks hosted on the local device, and
 * runs calls to those callbacks on an executor owned by that connection. registerCallback stores a
 * copy of the callback together with a client factory. invokeCallback and invokeDiscoveryCallback
 * look up the entry and queue a CallbackInvoker or a DiscoveryCallbackInvoker on its executor.
 * Each task first checks that the entry is still connected, then connects with a timeout argument
 * of 2000 and hands the result or client to the caller's handler. A read-write lock guards the
 * connection map and the callback registry together, and some connect failures remove the whole
 * entry through disconnect.
 */
package discovery;

import app.connection.ClientConnection;
import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;
import app.device.DeviceCallbackRegistry;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceSyncStubs;
import com.amazon.whisperlink.exception.WPTException;
import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;

public class CallbackConnectionCache
{
    /**
     * Queued by invokeCallback. It makes one connect attempt and, if that returns a non-null
     * object, passes it to handler.onResult; it never retries.
     */
    private class CallbackInvoker
        implements Runnable
    {

        /**
         * Holds the client connection's monitor while connecting, so other threads that
         * synchronize on the same object wait. On a TException the failure is logged and reported,
         * the client is closed, and null is returned, so run skips delivery.
         */
        private Object connectAndCall(ClientConnection clientconnection)
        {
            Object obj;
            synchronized(clientconnection)
            {
                try
                {
                    obj = clientconnection.connect(2000);
                }
                catch(TException texception)
                {
                    logException(texception, callback);
                    // Reports the failure before closing the client, so a WPTException of type
                    // 1006 or a NOT_OPEN transport error has already removed the cache entry by
                    // the time close runs.
                    handleConnectFailure(texception);
                    clientconnection.close();
                    obj = null;
                }
            }
            return obj;
        }

        /**
         * Uses the same monitor as the synchronized isConnected and disconnect methods. A
         * disconnect from another thread therefore waits until this connect finishes. Once the
         * entry is disconnected, this returns null and the task does nothing.
         */
        private Object invokeIfActive()
        {
            synchronized(connection)
            {
                if(connection.isConnected())
                    return connectAndCall(connection.client);
            }
            return null;
        }

        /**
         * Only WPTException and TTransportException reach handler.onError; any other exception
         * type is only logged. A throwing handler is caught and logged so the invoker still
         * finishes normally.
         */
        private void handleConnectFailure(Exception exception)
        {
            if(exception instanceof WPTException)
            {
                WPTException wptexception = (WPTException)exception;
                // A WPTException of type 1006 removes the cache entry through the outer
                // disconnect, so later invokeCallback calls return NO_CALLBACK_DATA. The removal
                // happens only when isCallbackValid accepts the callback.
                if(wptexception.getType() == 1006)
                    disconnect(callback);
                try
                {
                    handler.onError(wptexception.getType());
                }
                catch(RuntimeException runtimeexception)
                {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", runtimeexception);
                }
            } else
            if(exception instanceof TTransportException)
            {
                TTransportException ttransportexception = (TTransportException)exception;
                if(ttransportexception.getType() == TTransportException.NOT_OPEN)
                    disconnect(callback);
                try
                {
                    handler.onError(ttransportexception.getType());
                }
                catch(RuntimeException runtimeexception)
                {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", runtimeexception);
                }
            }
        }

        /**
         * Exceptions thrown by handler.onResult go through the same log-and-report path as connect
         * failures. For example, a TTransportException of type NOT_OPEN thrown here still removes
         * the connection and calls handler.onError.
         */
        private void deliverResult(Object obj)
        {
            try
            {
                synchronized(obj)
                {
                    handler.onResult(obj);
                }
            }
            catch(Exception exception)
            {
                logException(exception, callback);
                handleConnectFailure(exception);
            }
        }

        /**
         * WPTException and TTransportException are logged as warnings with their type and message.
         * Any other exception is logged as an error together with the exception itself.
         */
        private void logException(Exception exception, DeviceCallback devicecallback)
        {
            if(exception instanceof WPTException)
                Log2.warn("CallbackConnectionCache", (new StringBuilder()).append("Exception (WPTException), when attempting to connect to callback:").append(CymeRenUtil.describeDeviceCb(devicecallback)).append(", reason=").append(((WPTException)exception).getType()).append(", message=").append(exception.getMessage()).toString());
            else
            if(exception instanceof TTransportException)
                Log2.warn("CallbackConnectionCache", (new StringBuilder()).append("Exception (TTransportException), when attempting to connect to callback:").append(CymeRenUtil.describeDeviceCb(devicecallback)).append(", reason=").append(((TTransportException)exception).getType()).append(", message=").append(exception.getMessage()).toString());
            else
                Log2.error("CallbackConnectionCache", (new StringBuilder()).append("Failed to connect to callback: ").append(CymeRenUtil.describeDeviceCb(devicecallback)).toString(), exception);
        }

        @Override
        public void run()
        {
            Object obj = invokeIfActive();
            if(obj != null)
                deliverResult(obj);
        }

        private final DeviceCallback callback;
        private final ClientConnection.ResultCallback handler;
        private final CallbackConnection connection;

        public CallbackInvoker(DeviceCallback devicecallback, ClientConnection.ResultCallback resultcallback, CallbackConnection callbackconnection)
        {
            callback = devicecallback;
            handler = resultcallback;
            connection = callbackconnection;
        }
    }

    /**
     * Returned by both invoke methods. SUCCESS only means the task was queued on the executor; the
     * outcome of the callback reaches the handler later, on the executor thread.
     */
    public enum InvokeResult
    {
        SUCCESS,
        REJECTED_EXCEPTION,
        NO_CALLBACK_DATA
    }

    /**
     * Works like CallbackInvoker, but it tries the connect up to 3 times and the handler call up
     * to 3 times, and reports failures through handler.onFailure instead of onError.
     */
    private class DiscoveryCallbackInvoker
        implements Runnable
    {

        /**
         * The counter i rises only on a TException. After each failure the client is closed and a
         * new ClientConnection is built from the same callback with a ServiceSyncStubs factory.
         * For example, two failures followed by a success return that client with i=2. After three
         * failures iface is still null and the last exception is reported.
         */
        private ServiceSyncStubs.Iface connectWithRetry(ClientConnection clientconnection)
        {
            ServiceSyncStubs.Iface iface;
            synchronized(clientconnection)
            {
                Exception exception = null;
                iface = null;
                ClientConnection clientconnection1 = clientconnection;
                for(int i = 0; i < 3 && iface == null;)
                    try
                    {
                        Log2.debug("CallbackConnectionCache", (new StringBuilder()).append("Create client for service discovery callback: Retry= ").append(i).toString());
                        iface = (ServiceSyncStubs.Iface)clientconnection1.connect(2000);
                    }
                    catch(TException texception)
                    {
                        exception = texception;
                        logException(exception, callback);
                        i++;
                        clientconnection1.close();
                        clientconnection1 = new ClientConnection(callback, new ServiceSyncStubs.Client.ClientFactory());
                    }

                if(iface == null)
                    handleConnectFailure(exception);
            }
            return iface;
        }

        /**
         * Also called from invokeWithRetry after it rebuilds connection.client. If the entry was
         * disconnected in the meantime, it returns null, which ends the retry loop.
         */
        private ServiceSyncStubs.Iface invokeIfActive()
        {
            synchronized(connection)
            {
                if(connection.isConnected())
                    return connectWithRetry(connection.client);
            }
            return null;
        }

        private void handleConnectFailure(Exception exception)
        {
            if(exception instanceof WPTException)
            {
                WPTException wptexception = (WPTException)exception;
                if(wptexception.getType() == 1006)
                    disconnect(callback);
                try
                {
                    handler.onFailure(wptexception.getType());
                }
                catch(RuntimeException runtimeexception)
                {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", runtimeexception);
                }
            } else
            if(exception instanceof TTransportException)
            {
                TTransportException ttransportexception = (TTransportException)exception;
                if(ttransportexception.getType() == TTransportException.NOT_OPEN)
                    disconnect(callback);
                try
                {
                    handler.onFailure(ttransportexception.getType());
                }
                catch(RuntimeException runtimeexception)
                {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", runtimeexception);
                }
            }
        }

        private void invokeWithRetry(ServiceSyncStubs.Iface iface)
        {
            boolean succeeded = false;
            Exception exception = null;
            int i = 0;
            ServiceSyncStubs.Iface currentIface;
            // Retries up to 3 times until the handler returns true, rebuilding the shared client
            // after each exception. The last exception is passed on only if no attempt succeeded; it is null
            // when no attempt threw, and handleConnectFailure ignores null.
            for(currentIface = iface; i < 3 && currentIface != null && !succeeded;)
                try
                {
                    // The handler runs while this thread holds the client's monitor. A false
                    // return from onClient uses up one attempt without rebuilding the client.
                    synchronized(currentIface)
                    {
                        succeeded = handler.onClient(currentIface);
                        if(!succeeded)
                            i++;
                        Log2.debug("CallbackConnectionCache", "Service discovery callback invokes successfully");
                    }
                }
                catch(Exception exception2)
                {
                    exception = exception2;
                    logException(exception, callback);
                    i++;
                    // Replaces the shared connection.client, so later tasks on this entry also use
                    // the rebuilt client. The new client is then connected again through
                    // invokeIfActive before the next attempt.
                    connection.client.close();
                    connection.client = new ClientConnection(callback, new ServiceSyncStubs.Client.ClientFactory());
                    currentIface = invokeIfActive();
                }

            // For example, if the first onClient throws and the second returns true, i is 1,
            // succeeded is true, and nothing is reported.
            if(!succeeded)
                handleConnectFailure(exception);
        }

        private void logException(Exception exception, DeviceCallback devicecallback)
        {
            if(exception instanceof WPTException)
                Log2.warn("CallbackConnectionCache", (new StringBuilder()).append("Exception (WPTException), when attempting to connect to callback:").append(CymeRenUtil.describeDeviceCb(devicecallback)).append(", reason=").append(((WPTException)exception).getType()).append(", message=").append(exception.getMessage()).toString());
            else
            if(exception instanceof TTransportException)
                Log2.warn("CallbackConnectionCache", (new StringBuilder()).append("Exception (TTransportException), when attempting to connect to callback:").append(CymeRenUtil.describeDeviceCb(devicecallback)).append(", reason=").append(((TTransportException)exception).getType()).append(", message=").append(exception.getMessage()).toString());
            else
                Log2.error("CallbackConnectionCache", (new StringBuilder()).append("Failed to connect to callback: ").append(CymeRenUtil.describeDeviceCb(devicecallback)).toString(), exception);
        }

        @Override
        public void run()
        {
            ServiceSyncStubs.Iface iface = invokeIfActive();
            if(iface != null)
                invokeWithRetry(iface);
        }

        private final DeviceCallback callback;
        private final ClientConnection.ClientCallback handler;
        private final CallbackConnection connection;

        public DiscoveryCallbackInvoker(DeviceCallback devicecallback, ClientConnection.ClientCallback clientcallback, CallbackConnection callbackconnection)
        {
            callback = devicecallback;
            handler = clientcallback;
            connection = callbackconnection;
        }
    }

    /**
     * One entry of the cache. The connected flag starts true and is only ever set to false, so a
     * disconnected entry is never reused; a new registration creates a new entry.
     */
    private class CallbackConnection
    {

        public CallbackConnection(DeviceCallback devicecallback, TServiceClientFactory tserviceclientfactory)
        {
            client = new ClientConnection(devicecallback, tserviceclientfactory);
            executor = ThreadUtils.newSinglePool("CallbackConnectionCache_Data");
            connected = true;
        }

        public synchronized boolean isConnected()
        {
            return connected;
        }

        public synchronized void disconnect()
        {
            connected = false;
        }

        /**
         * Not final because DiscoveryCallbackInvoker swaps in a new ClientConnection after a
         * failed handler call.
         */
        public ClientConnection client;
        /**
         * Every task for this callback is submitted here. removeConnection shuts it down, and any
         * submit after that fails with RejectedExecutionException.
         */
        public final ExecutorService executor;
        private boolean connected;
    }


    /**
     * The class array is passed straight to DeviceCallbackRegistry, which keeps the per-class sets
     * of callbacks that getDevices returns.
     */
    CallbackConnectionCache(Class aclass[])
    {
        lock = new ReentrantReadWriteLock();
        connections = new HashMap();
        callbackRegistry = new DeviceCallbackRegistry(aclass);
    }

    /**
     * Checks the key again under the write lock. Two threads that both passed hasConnection
     * therefore add only one entry; the later call is logged and the first entry is kept.
     */
    private void addConnection(DeviceCallback devicecallback, TServiceClientFactory tserviceclientfactory, Class class1)
    {
        lock.writeLock().lock();
        try
        {
            if(connections.containsKey(getCallbackKey(devicecallback)))
                Log2.notice("CallbackConnectionCache", (new StringBuilder()).append("Redundant call for addCallbackConnection for callback: ").append(CymeRenUtil.describeDeviceCb(devicecallback)).toString());
            else
            {
                connections.put(getCallbackKey(devicecallback), new CallbackConnection(devicecallback, tserviceclientfactory));
                callbackRegistry.addCallback(class1, devicecallback);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    // Connections are keyed by the callback service ID
    private static String getCallbackKey(DeviceCallback devicecallback)
    {
        // Throws for a null callback or a missing or empty service ID. invokeCallback and
        // invokeDiscoveryCallback reach this through getConnection, so they throw on such input
        // instead of returning NO_CALLBACK_DATA.
        if(devicecallback == null || devicecallback.getCallbackService() == null || StringUtils.isEmpty(devicecallback.getCallbackService().getServiceId()))
            throw new IllegalArgumentException("Invalid DeviceCallback -- must contain a callback service with a valid service ID");
        return devicecallback.getCallbackService().getServiceId();
    }

    private CallbackConnection getConnection(DeviceCallback devicecallback)
    {
        lock.readLock().lock();
        try
        {
            return (CallbackConnection)connections.get(getCallbackKey(devicecallback));
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    private boolean hasConnection(DeviceCallback devicecallback)
    {
        return getConnection(devicecallback) != null;
    }

    /**
     * Marks the entry disconnected first, so queued tasks see it as inactive and return without
     * connecting. Then the client is closed and the executor is shut down, which rejects any later
     * submit.
     */
    private void removeConnection(String s)
    {
        CallbackConnection callbackconnection = removeConnectionEntry(s);
        if(callbackconnection != null)
        {
            callbackconnection.disconnect();
            callbackconnection.client.close();
            callbackconnection.executor.shutdown();
        }
    }

    private CallbackConnection removeConnectionEntry(String s)
    {
        lock.writeLock().lock();
        CallbackConnection callbackconnection;
        try
        {
            callbackconnection = (CallbackConnection)connections.remove(s);
            Log2.info("CallbackConnectionCache", (new StringBuilder()).append(callbackconnection != null ? "Removing callback connection for: " : "No callback entry found for: ").append(s).toString());
            // Registry entries for the key are removed even when the map had no connection for it.
            callbackRegistry.removeCallbacks(s);
        }
        finally
        {
            lock.writeLock().unlock();
        }
        return callbackconnection;
    }

    /**
     * Only callbacks on the local device are accepted. The stored callback is a copy, and a
     * callback whose key is already present leaves the existing entry and factory in place.
     */
    public void registerCallback(DeviceCallback devicecallback, TServiceClientFactory tserviceclientfactory, Class class1)
    {
        if(!isCallbackValid(devicecallback))
        {
            throw new IllegalArgumentException("Invalid DeviceCallback -- callback must be hosted on local device");
        } else
        {
            if(!hasConnection(devicecallback))
                addConnection(devicecallback.copy(), tserviceclientfactory, class1);
            return;
        }
    }

    /**
     * Iterates over a snapshot of the keys because removeConnection deletes from the map. The
     * write lock is reentrant, so the nested locking in removeConnectionEntry does not block this
     * thread.
     */
    public void removeAll()
    {
        lock.writeLock().lock();
        try
        {
            String s;
            for(Iterator iterator = (new ArrayList(connections.keySet())).iterator(); iterator.hasNext(); removeConnection(s))
                s = (String)iterator.next();
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    public Set getDevices(Class class1)
    {
        lock.readLock().lock();
        try
        {
            return callbackRegistry.getCallbacks(class1);
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    /**
     * The connection is looked up under the read lock, but the task is submitted after the lock is
     * released. An entry removed in between makes execute throw, and this returns
     * REJECTED_EXCEPTION.
     */
    public InvokeResult invokeCallback(DeviceCallback devicecallback, ClientConnection.ResultCallback resultcallback)
    {
        CallbackConnection callbackconnection = getConnection(devicecallback);
        if(callbackconnection != null)
        {
            try
            {
                callbackconnection.executor.execute(new CallbackInvoker(devicecallback, resultcallback, callbackconnection));
                return InvokeResult.SUCCESS;
            }
            catch(RejectedExecutionException rejectedexecutionexception)
            {
                Log2.info("CallbackConnectionCache", (new StringBuilder()).append("couldn't invoke callback on executor. reason: ").append(rejectedexecutionexception.getMessage()).toString());
                return InvokeResult.REJECTED_EXCEPTION;
            }
        }
        Log2.info("CallbackConnectionCache", (new StringBuilder()).append("No callback data found when trying to invoke callback: ").append(CymeRenUtil.describeDeviceCb(devicecallback)).toString());
        return InvokeResult.NO_CALLBACK_DATA;
    }

    public InvokeResult invokeDiscoveryCallback(DeviceCallback devicecallback, ClientConnection.ClientCallback clientcallback)
    {
        CallbackConnection callbackconnection = getConnection(devicecallback);
        if(callbackconnection != null)
        {
            try
            {
                callbackconnection.executor.execute(new DiscoveryCallbackInvoker(devicecallback, clientcallback, callbackconnection));
                return InvokeResult.SUCCESS;
            }
            catch(RejectedExecutionException rejectedexecutionexception)
            {
                Log2.info("CallbackConnectionCache", (new StringBuilder()).append("couldn't invoke callback on executor. reason: ").append(rejectedexecutionexception.getMessage()).toString());
                return InvokeResult.REJECTED_EXCEPTION;
            }
        }
        Log2.info("CallbackConnectionCache", (new StringBuilder()).append("No callback data found when trying to invoke callback: ").append(CymeRenUtil.describeDeviceCb(devicecallback)).toString());
        return InvokeResult.NO_CALLBACK_DATA;
    }

    /**
     * Callbacks that are not local or are malformed are ignored instead of throwing, which lets
     * the invokers call this with any stored callback.
     */
    public void disconnect(DeviceCallback devicecallback)
    {
        if(isCallbackValid(devicecallback))
            removeConnection(getCallbackKey(devicecallback));
    }

    /**
     * Matches by substring, not equality. For example, the argument "abc" removes the keys
     * "abc.svc" and "x-abc". An empty argument returns before any lock is taken.
     */
    public void removeDeviceCallbacks(String s)
    {
        Log2.debug("CallbackConnectionCache", (new StringBuilder()).append("removing device callbacks for: ").append(s).toString());
        if(StringUtils.isEmpty(s))
            return;
        lock.writeLock().lock();
        try
        {
            for(Iterator iterator = (new ArrayList(connections.keySet())).iterator(); iterator.hasNext();)
            {
                String s1 = (String)iterator.next();
                if(s1.contains(s))
                    removeConnection(s1);
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    /**
     * Needs a device, a callback service with a non-empty service ID, and a device that
     * CymeRenUtil.isLocalDevice accepts; registerCallback and disconnect both rely on this check.
     */
    public boolean isCallbackValid(DeviceCallback devicecallback)
    {
        return devicecallback != null && devicecallback.getDevice() != null && devicecallback.getCallbackService() != null && !StringUtils.isEmpty(devicecallback.getCallbackService().getServiceId()) && CymeRenUtil.isLocalDevice(devicecallback.getDevice());
    }

    /**
     * Guards the connections map and callbackRegistry together, so an entry and its registry
     * record are added and removed as one step.
     */
    private final ReadWriteLock lock;
    private final HashMap connections;
    private final DeviceCallbackRegistry callbackRegistry;
}
