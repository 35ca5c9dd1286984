/*
 * Keeps the process-wide state that links the app to remote media players. init stores the
 * listener, key and package name, then connects to the platform. The connect callback builds a
 * callback server hosting a RegistrarListener and a PlayerStatusHandler, starts it, subscribes to
 * the registrar, reports the devices already known, and finally sets ready. Registrar events come
 * back through onDeviceAdded and onDeviceRemoved. Status pushes come through dispatchStatus, which
 * finds the PlayerDeviceImpl cached by uuid in the shared devices map. getHandler blocks until
 * that setup has set ready, and shutdown clears the listener, stops the server and resets ready.
 */
package app.player;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.connection.ClientConnection;
import app.connection.EmptyDeviceRequest;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;
import app.device.DeviceHandler;
import app.device.ManagedDevice;
import app.device.ThriftServer;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceFilter;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ExtendedInfo;

import fling.media.rpc.MediaPlayerClient;
import fling.media.rpc.SimplePlayerStatus;

import platform.PlatformCallback;
import platform.WhisperPlatform;

import api.PlayerDiscovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public abstract class ControllerAdapter {

	/**
	 * Maps a device uuid to the PlayerDeviceImpl whose status callback is registered with that
	 * player. PlayerDeviceImpl adds entries through getDevices; init, onDeviceRemoved and
	 * unregisterHandlerForDevice remove them.
	 */
	private static Map devices = new HashMap();

	/**
	 * Keeps the registrar subscribe step in initRegistrarListener and the deregister step in
	 * removeRegistrarListener from overlapping.
	 */
	private static Object syncLock = new Object();
	
	/**
	 * Callback server created in onConnected; it is null before setup and after shutdownAdapter,
	 * and getHandler returns null while it is null.
	 */
	private static ThriftServer platform;
	/**
	 * Query handed to getKnownDevices, built from the app key in init.
	 */
	private static DeviceFilter adapterDevice;
	private static String packageName;

	/**
	 * Null after shutdown, which turns onDeviceAdded, onDeviceRemoved and onConnectFailed into
	 * no-ops.
	 */
	private static PlayerDiscovery.Listener discoveryListener;
	private static String appKey;
	private static Object readyLock = new Object();
	/**
	 * Guarded by readyLock for waiting and notifying; volatile because shutdown writes it without
	 * taking the lock.
	 */
	private static volatile boolean ready = false;

	/**
	 * Reusing the cached wrapper gives the listener the same object that already holds its status
	 * listeners. Listener exceptions are logged here so they never reach the registrar callback.
	 */
	final static void onDeviceAdded(Device device){
		if(discoveryListener != null){
			try{
			//get a cached device or create a new one
			PlayerDeviceImpl dev = (PlayerDeviceImpl) devices.get(device.getUuid());
			if(dev == null){
				dev = new PlayerDeviceImpl(device);
			}
	        discoveryListener.playerDiscovered(dev);
			} catch (Exception e) {
				Log.e("WPControllerAdapter", "Exception in client discovery callback", e);
			}
		}
    }
	
	/**
	 * Removing the entry means later status pushes for this uuid are ignored by dispatchStatus.
	 */
	final static void onDeviceRemoved(Device device){
        if(discoveryListener != null){
        	try{
	    		//get a cached device or create a new one
	    		PlayerDeviceImpl dev = (PlayerDeviceImpl) devices.remove(device.getUuid());
	    		if(dev == null){
	    			dev = new PlayerDeviceImpl(device);
	    		}
	            discoveryListener.playerLost(dev);
	        } catch (Exception e) {
				Log.e("WPControllerAdapter", "Exception in client discovery (removed) callback", e);
			}
        }
    }

	public static String getPackageName() {
		return packageName;
	}

	/**
	 * Builds a new connection to the device's media player service as described for this app key;
	 * every PlayerDeviceImpl call opens one and closes it when done.
	 */
	final static ClientConnection getDeviceHandle(Device device) {
		DeviceFilter ci = new DeviceFilter(appKey, device);
		return new ClientConnection(device, CymeRenUtil.findDescription(ci), new MediaPlayerClient.ClientFactory());
	}

    /**
     * An interrupt is logged and the loop waits again, so the method only continues once setup has
     * set ready. It then stamps manufacturer, model and an SDK version capability onto the
     * PlayerStatusHandler callback's device info before returning it.
     */
    final static DeviceCallback getHandler(){
    	synchronized(readyLock){
			while (!ready) {
				try {
					Log.d("WPControllerAdapter", "getHandler - wait for CalbeDorAvailable");
					readyLock.wait();
				}
				catch (InterruptedException e) {
					Log.e("WPControllerAdapter", "InterruptedException msg=" + e);
				}
			}
    	}

        if(platform != null){
            ManagedDevice handler = (ManagedDevice)platform.findServiceByClass(PlayerStatusHandler.class);
        	DeviceCallback dev = handler.getCallback();

            // ExtendedInfo may be absent, so one is created to give the setters below a target.
            if (dev.device.getExInfo()  == null) dev.device.setExInfo(new ExtendedInfo());
            dev.device.exInfo.setManufacturer(Build.MANUFACTURER);
            dev.device.exInfo.setModel(Build.MODEL);

            dev.device.exInfo.setManufacturerIsSet(true);
            dev.device.exInfo.setModelIsSet(true);

            // Existing capabilities and entries are reused, so earlier entries survive and only
            // the version key is overwritten.
            Dictionary caps = new Dictionary();
            Map entries = new HashMap();
            if (dev.device.exInfo.getCapabilities() != null) {
                caps = dev.device.exInfo.getCapabilities();
                if (caps.getEntries() != null) {
                    entries = caps.getEntries();
                }
            }
            entries.put("FlingSDKVersion", "1.4.0");
            caps.setEntries(entries);
            caps.setEntriesIsSet(true);

            dev.device.exInfo.setCapabilities(caps);
            dev.device.exInfo.setCapabilitiesIsSet(true);

        	return dev;
        }
        else{
    		Log.e("WPControllerAdapter", "getHandler - mCallbackHandler was null");
        	return null;
        }
    }
    
    /**
     * Keeps only devices reachable over some non-cloud route; for example routes {cloud, inet} are
     * kept, while {cloud} alone or no routes are dropped.
     */
    private static List findDevices(DiscoveryService registrar, DeviceFilter query) {
		List result = new ArrayList();
		for (Iterator i = registrar.getKnownDevices(query).iterator(); i.hasNext();) {
			Device device = (Device) i.next();
			if (!isCloudOnly(device)) {
				result.add(device);
			}
		}
		
		return result;
	}
	
    /**
     * Returns the live map, not a copy.
     */
    protected final static Map getDevices(){
    	return devices;
    }

	final static void startRegistrarListener() {
		initRegistrarListener();
	}

	private static void stopRegistrarListener() {
		removeRegistrarListener();
		platform.stop();
	}

    /**
     * Holds a registrar connection only for this call and closes it in finally. It subscribes the
     * RegistrarListener callback, starts a search on every explorer except tcomm, then reports the
     * known non-cloud devices as new wrappers. A TException is only logged, and the discovery
     * listener is not told.
     */
    private final static void initRegistrarListener() {
    	ClientConnection con = null;
		try{
			con  = CymeRenUtil.openRegistrar();
			DiscoveryService registrar = (DiscoveryService) con.connect();
			if(platform != null){
				synchronized (syncLock) {
					registrar.addRegistrarListener(((ManagedDevice)platform.findServiceByClass(RegistrarListener.class)).getCallback());
					Log.i("WPControllerAdapter", "initRegistrarListener - searchAll");
					List excludes = registrar.getAvailableExplorers();
					if(excludes != null){
						excludes.remove("tcomm");
					} else {
						// A null explorer list becomes an empty exclusion list, so the search
						// covers every explorer.
						excludes = new ArrayList();
					}
					registrar.searchAll(null, excludes, false);

					List devices = findDevices(registrar, adapterDevice);
					if(devices != null){
						for(Iterator i = devices.iterator(); i.hasNext(); ){
							Device device = (Device)i.next();
							try {
								discoveryListener.playerDiscovered(new PlayerDeviceImpl(device));
							} catch (Exception e) {
								Log.e("WPControllerAdapter", "Exception in client discovery callback", e);
							}
						}
					}
					
					Log.i("WPControllerAdapter", "Number of initial devices supporting:" + (devices==null?0:devices.size()));
				}
			}
			else{
				Log.e("WPControllerAdapter", "initRegistrar - CallbackHandler was null");
			}
		} catch (TException e) {
			Log.e("WPControllerAdapter", "TException connecting to registrar", e);
		} finally {
			if (con != null) {
				con.close();
			}
		}		
	}

	private final static PlatformCallback platformCallback = new PlatformCallback() {
		
		@Override
		public void onConnected() {
			// Run the setup as a posted task.
			ThreadUtils.postTask(new Runnable() {
				
				@Override
				public void run() {
					try {
						Log.i("WPControllerAdapter", "CymeRenPlatform connected");
						
						RegistrarListener rl = new RegistrarListener(appKey);
						PlayerStatusHandler sl = new PlayerStatusHandler();
						platform = CymeRenUtil.createDefaultServer(new DeviceHandler[] {rl, sl}, 12);
		
						Log.i("WPControllerAdapter", "CymeRenPlatform connected - start callback handler");
						platform.start2();
		
						Log.i("WPControllerAdapter", "CymeRenPlatform connected - init registrarListener");
						startRegistrarListener();
		
						// notifyAll wakes every thread blocked in getHandler at once.
						synchronized (readyLock) {
							Log.i("WPControllerAdapter", "CymeRenPlatform connected - synchronized enter");
							ready  = true;
							readyLock.notifyAll();
							Log.i("WPControllerAdapter", "CymeRenPlatform connected - synchronized exit");
						}
					} catch (Exception e) {
						Log.e("WPControllerAdapter", "Exception: ", e);
					}		
				}
			});		
		}
		
		@Override
		public void onConnectFailed(int errCode) {
			if(discoveryListener != null){
				try {
					discoveryListener.discoveryFailure();
				} catch (Exception e) {
					Log.e("WPControllerAdapter", "Exception in client discovery failure callback", e);
				}
			}
		}
		
		@Override
		public void onDisconnectFailed(int errCode) {
		}
		
		@Override
		public void onDisconnected() {
		}
	};

	public final static void init(Context c, PlayerDiscovery.Listener listener) {
		init(c, "amzn.thin.pl", listener);
	}

    /**
     * Must run before any other member. It clears the cached devices, and the connect is
     * asynchronous, so discovery results reach the listener later.
     */
    public final static void init(Context c, String key, PlayerDiscovery.Listener listener) {
        discoveryListener = listener;
        appKey = key;
    	packageName  = c.getPackageName();
        adapterDevice = new EmptyDeviceRequest(appKey);
    	devices.clear();
    	WhisperPlatform.connect(c, platformCallback);
    }

	/**
	 * Any failure, including opening the registrar, is logged and swallowed so shutdown can carry
	 * on.
	 */
	private final static void removeRegistrarListener() {
		try{
			Log.i("WPControllerAdapter", "removeRegistrarListener - Enter");
			ClientConnection con = CymeRenUtil.openRegistrar();
			try {
				DiscoveryService registrar = (DiscoveryService) con.connect();
				if(platform != null){
					synchronized (syncLock) {
						registrar.deregisterCallback(((ManagedDevice)platform.findServiceByClass(RegistrarListener.class)).getCallback());
						Log.i("WPControllerAdapter", "removeRegistrarListener - Exit");
					}
				}
			} finally {
				con.close();
			}
		}catch(Exception e){
			Log.e("WPControllerAdapter", "Exception msg= ", e);
		}
	}

    private static boolean isCloudOnly(Device device){
    	boolean result = true;
    	if(device.isSetRoutes()){
    		Map routes= device.getRoutes();
			Log.d("WPControllerAdapter", "device=" + device.getUuid() + " routes=" + routes.keySet().toString());
			if(routes.size() > 0){
				if(routes.containsKey("cloud")){
					result = (routes.size() == 1);
				}
				else{
					result = false;
				}
			}
    	}
    	return result;
    }
    
    /**
     * Acts only while the server exists, so a repeated shutdown skips this teardown.
     */
    private final static void shutdownAdapter(){
    	Log.i("WPControllerAdapter", "shutdownAdapter - Init");
		if (platform != null) {
			Log.i("WPControllerAdapter", "shutdownAdapter - Enter");
	    	stopRegistrarListener();
	    	platform.stop();
	    	platform = null;
	    	Log.i("WPControllerAdapter", "shutdownAdapter - Exit");
		}
    }

    /**
     * A null return means the player already has this device's status callback, and the caller
     * then only records the listener locally. Otherwise it may block in getHandler until setup
     * finishes.
     */
    final static DeviceCallback registerHandlerForDevice(Device device) {
    	if (devices.containsKey(device.getUuid())) {
    		Log.i("WPControllerAdapter", "registerHandlerForDevice - already registered");
    		return null;
    	}
    	else {
    		Log.i("WPControllerAdapter", "registerHandlerForDevice - getting from processor");
    		return getHandler();
    	}
    }
    
    /**
     * Pushes for a uuid that is not in the map are dropped.
     */
    final static void dispatchStatus(String deviceUuid, SimplePlayerStatus status, long position) {
    	PlayerDeviceImpl pd = (PlayerDeviceImpl) devices.get(deviceUuid);
    	if (pd != null) {
    		pd.notifyStatusChange(status, position);
    	}
    }
    
	final static void unregisterHandlerForDevice(Device device) {
		Log.i("WPControllerAdapter", "unregisterHandlerForDevice - Removing device from the map");
		devices.remove(device.getUuid());
	}
	
    /**
     * Clearing the listener first stops registrar events that arrive during teardown from being
     * forwarded. Resetting ready makes the next getHandler wait for a fresh init.
     */
    public final static void shutdown(){
		discoveryListener = null;
    	shutdownAdapter();
    	WhisperPlatform.disconnect(platformCallback);
    	ready = false;
    }
    
}
