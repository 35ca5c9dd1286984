package app.player;

import android.os.Build;
import android.util.Log;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import app.connection.ClientConnection;
import app.connection.CymeRenUtil;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;

import fling.media.rpc.StatusCondition;
import fling.media.rpc.MediaPlayer;
import fling.media.rpc.PlayerError;
import fling.media.rpc.PlayerState;
import fling.media.rpc.SeekMode;
import fling.media.rpc.SimplePlayerMediaInfo;
import fling.media.rpc.SimplePlayerStatus;

import api.PlayerDevice;

import media.MediaInfo;
import media.PlayerStatus;
import media.StatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one remote player as a PlayerDevice; every remote command is queued on a single worker
 * thread, so commands run one at a time in submission order.
 */
class PlayerDeviceImpl implements PlayerDevice {

	private static final String TAG = "PlayerDeviceImpl";

	private Device device;
	/**
	 * Raw list of StatusListener; it is written on the executor thread and read from whatever
	 * thread delivers status callbacks, with no locking.
	 */
	private List listeners = new ArrayList();
	private ExecutorService executor;

	PlayerDeviceImpl(Device device) {
		this.device = device;
		executor = new SingleThreadExecutor();
	}

	/**
	 * Runs cmd on the executor with a fresh connection per call and returns the task as a
	 * PlayerResult. The cast holds only because SingleThreadExecutor.newTaskFor returns
	 * CommandFuture.
	 */
	private PlayerResult callService(final MediaCall cmd, final String message) {
		return (PlayerResult) executor.submit(new Callable() {
			@Override
			public Object call() throws java.io.IOException {
				// The connection is opened per command and always closed in the finally block,
				// even when execute throws.
				ClientConnection con = ControllerAdapter.getDeviceHandle(device);
				Log.d(TAG, "callService.run() - connection=" + con);
				try {
					MediaPlayer m = (MediaPlayer) con.connect();
					Log.d(TAG, "callService.run() - client=" + m);
					return cmd.execute(m);
				}
				catch (SimplePlayerException e) {
					Log.e(TAG, "SimplePlayerException: ", e);
					// Player-side argument and state errors come back as the matching unchecked
					// exceptions; any other player error becomes an IOException carrying message.
					if (e.b() == PlayerError.ILLEGAL_ARGUMENT) {
						throw new IllegalArgumentException(e.getMessage());
					}
					else if (e.b() == PlayerError.ILLEGAL_STATE) {
						throw new IllegalStateException(e.getMessage());
					}
					else {
						throw new IOException(message,  e);
					}
				}
				catch (Exception e) {
					Log.e(TAG, "Exception: ", e);
					throw new IOException(message, e);
				}
				finally{
					con.close();
				}
			}
		});
	}

	/**
	 * Maps the wire status to PlayerStatus. An unknown state becomes Error and an unknown or unset
	 * condition becomes Good. Mute and volume are copied only when the wire object marks them as
	 * set.
	 */
	private PlayerStatus toPlayerStatus(SimplePlayerStatus status) {
		PlayerStatus.State s = null;
		PlayerState state = status.getState();
		if (state == PlayerState.NO_SOURCE) {
			s = PlayerStatus.State.NoSource;
		}
		else if (state == PlayerState.PREPARING_MEDIA) {
			s =  PlayerStatus.State.PreparingMedia;
		}
		else if (state == PlayerState.READY_TO_PLAY) {
			s = PlayerStatus.State.ReadyToPlay;
		}
		else if (state == PlayerState.PLAYING) {
			s = PlayerStatus.State.Playing;
		}
		else if (state == PlayerState.PAUSED) {
			s = PlayerStatus.State.Paused;
		}
		else if (state == PlayerState.SEEKING) {
			s = PlayerStatus.State.Seeking;
		}
		else if (state == PlayerState.FINISHED) {
			s = PlayerStatus.State.Finished;
		}
		else {
			s = PlayerStatus.State.Error;
		}
		PlayerStatus.Condition c = null;
		StatusCondition condition = status.getCondition();
		if (condition == StatusCondition.ERROR_CHANNEL) {
			c = PlayerStatus.Condition.ErrorChannel;
		}
		else if (condition == StatusCondition.ERROR_CONTENT) {
			c = PlayerStatus.Condition.ErrorContent;
		}
		else if (condition == StatusCondition.WARNING_CONTENT) {
			c = PlayerStatus.Condition.WarningContent;
		}
		else if (condition == StatusCondition.WARNING_BANDWIDTH) {
			c = PlayerStatus.Condition.WarningBandwidth;
		}
		else if (condition == StatusCondition.ERROR_UNKNOWN) {
			c = PlayerStatus.Condition.ErrorUnknown;
		}
		else {
			c = PlayerStatus.Condition.Good;
		}

		PlayerStatus current = new PlayerStatus(s, c);
		if (status.isSetMute()) current.setMute(status.isMute());
		if (status.isSetVolume()) current.setVolume(status.getVolume());

		return current;
	}	

	/**
	 * Fetch current media information.
	 * @see MediaInfo 
	 * @return MediaInfo of the current media player
	 */ 
	@Override
	public PlayerResult getMediaInfo() {
		return callService(new MediaCall() {
			public MediaInfo execute(MediaPlayer con) {
				SimplePlayerMediaInfo thriftMI = con.getMediaInfo();
				return new MediaInfo(thriftMI.getSource(), thriftMI.getMetadata(), thriftMI.getExtra());
			}
		}, "Cannot get Media info from media device");
	}

	/**
	 * Get the ID that uniquely separates this device from all other devices
	 * that can be detected.
	 * 
	 * @return the device id for the current device
	 */
	@Override
	public String getId() {
		return device.getUuid();
	}

	/**
	 * Add a status listener to receive updates pertaining to media status like
	 * when it starts, stops, plays etc.
	 * 
	 * @param listener a listener to receive media status callbacks
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult addStatusListener(final StatusListener listener) {
		// A non-null callback means this device is not yet in the adapter's map. A null callback
		// means it is already registered, or the platform server is missing.
		DeviceCallback callback = ControllerAdapter.registerHandlerForDevice(device);
		Log.d(TAG, "addStatusListener - cb:" + callback);
	    if (callback != null) {
	    	return callService(new MediaCall() {
	    		public Void execute(MediaPlayer client) {
	    			Log.d(TAG, "addStatusListener - connected, calling client" + client);
	    			// The device is put in the adapter's map only after the remote callback is
	    			// added, so dispatchStatus cannot reach this object before registration has
	    			// succeeded.
	    			client.addStatusCallback(callback);
	    			ControllerAdapter.getDevices().put(device.getUuid(), PlayerDeviceImpl.this);
	    			// The listener is added here once registration succeeds; when registration is
	    			// skipped, it is added directly in the other branch.
	    			listeners.add(listener);
	    			Log.d(TAG, "addStatusListener - returning");
	    			return null;
	    		}
	    	}, "Cannot add StatusListener");
		} else {
			Log.d(TAG, "addStatusListener - skipping call");
			listeners.add(listener);
			// no call needed - return an already completed result
			CommandFuture cf = new CommandFuture(new Runnable() {
				public void run() {
				}
			}, null);
			cf.run();
			return cf;
		}		
	}

	/**
	 * remove a status listener.
	 * 
	 * @param listener a listener that should not be used any more.
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult removeStatusListener(final StatusListener listener) {
		// Unregistering remotely happens only when the last listener is gone. getHandler blocks
		// until the platform is ready.
		listeners.remove(listener);
        DeviceCallback callback = ControllerAdapter.getHandler();
		if (listeners.isEmpty()) {
			if (callback != null) {
				// The device is dropped from the map before the remote removal runs, so status
				// updates stop being dispatched even if that remote call fails.
				ControllerAdapter.unregisterHandlerForDevice(device);
				return callService(new MediaCall() {
					public Void execute(MediaPlayer client) {
						Log.d(TAG, "removeStatusListener - connected, calling client" + client);
						client.removeStatusCallback(callback);
						Log.d(TAG, "removeStatusListener - returning");
						return null;
					}
				}, "Cannot remove StatusListener");
			}
			else {
				Log.d(TAG, "removeStatusListener - skipping call");
				// there is no handler - return an already completed result
				CommandFuture cf = new CommandFuture(new Runnable() {
					public void run() {
					}
				}, null);
				cf.run();
				return cf;
			}
		}
		else {
			// other listeners remain - return an already completed result
			CommandFuture cf = new CommandFuture(new Runnable() {
				public void run() {
				}
			}, null);
			cf.run();
			return cf;
		}
	}

	
	/**
	 * Pause media playback.
	 * 
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult pause() {
		return callService(new MediaCall() {
			public Void execute(MediaPlayer client) {
				client.pause();
				return null;
			}
		}, "Cannot pause media device");
	}
	
	/**
	 * Start media playback.
	 * 
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult play() {
		return callService(new MediaCall() {
			public Void execute(MediaPlayer client) {
				client.play();
				return null;
			}
		}, "Cannot play media device");
	}
	
	/**
	 * Seek in media.
	 * @param mode the mode: relative or absolute
	 * @param position the position
	 *  
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult seek(final media.SeekMode mode, final long position) {
		return callService(new MediaCall() {
			public Void execute(MediaPlayer client) {
				// Any mode other than Absolute is sent as RELATIVE.
				client.seek(mode==media.SeekMode.Absolute?SeekMode.ABSOLUTE:SeekMode.RELATIVE, position);
				return null;
			}
		}, "Cannot seek on media device");
	}

	/**
	 * Compare this object to another if they are equal. They are equal if they
	 * have the same id.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both use the device id only, so two instances for the same device
		// compare equal.
		if (obj instanceof PlayerDevice) {
			return getId().equals(((PlayerDevice)obj).getId());
		}
		return false;
	}

	/**
	 * Provide the media source.
	 * 
	 * @param mediaLoc the location of the media
	 * @param mType the media type
	 * @param autoPlay start playback as soon as possible.
	 * @param preload preload the media source.
	 *            
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult setMediaSource(final String mediaLoc, final String mType,
			final boolean autoPlay, final boolean preload) {

		// Fails fast on the caller's thread, before anything is queued on the executor.
		if (mediaLoc == null) {
			throw new NullPointerException("mediaLoc is null");
		}
		
		return callService(new MediaCall() {
			public Void execute(MediaPlayer client) {
				
				// Describes this controller to the player; it is sent as a JSON string alongside
				// the source.
				JSONObject info = new JSONObject();
				try {
					info.put("Manufacturer", Build.MANUFACTURER);
					info.put("DeviceModel", Build.MODEL);
					info.put("OSVersion", "Android-" + Build.VERSION.RELEASE);
					info.put("PackageName", "Android-" + ControllerAdapter.getPackageName());
					info.put("FlingSDKVersion", "Android-1.4.0");
					info.put("Uuid", CymeRenUtil.getLocalUuid());
				} catch (JSONException e) {
					Log.e(TAG, "setMediaSource info error");
					
				}
				client.setMediaSource(mediaLoc, mType, autoPlay, preload, info.toString());
				return null;
			}
		}, "Cannot set Url on media device");
	}

	/**
	 * Return the duration of the media associated with this destination.
	 * 
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult getDuration() {
		return callService(new MediaCall() {
			public Long execute(MediaPlayer client) {
				return client.getDuration();
			}
		}, "Cannot get Duration from media device");
	}
	
	/**
	 * Return the name of the device.
	 * 
	 * @return the friendly name of the device
	 */
	@Override
	public String getName() {
		return device.getFriendlyName();
	}

	/**
	 * Get the current playback position.
	 * 
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult getPosition() {
		return callService(new MediaCall() {
			public Long execute(MediaPlayer client) {
				return client.getPosition();
			}
		}, "Cannot get Position from media device");
	}

	@Override
	public PlayerResult getStatus() {
		return callService(new MediaCall() {
			public PlayerStatus execute(MediaPlayer client) {
				SimplePlayerStatus status = client.getStatus();
				return toPlayerStatus(status);
			}
		}, "Cannot get Status from media device");
	}	
	
	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	
	/**
	 * Notify status change to the listeners
	 * @param status the status thrift object
	 */
	final void notifyStatusChange(SimplePlayerStatus status, long playerPosition) {
		for (StatusListener l: (List<StatusListener>) listeners) {
			try {
				l.onStatusChange(toPlayerStatus(status), playerPosition);
			}
			catch (Exception e) {
				Log.e(TAG, "Error calling status listener", e);
			}
		}
	}
	
	/**
	 * Stop media playback.
	 * @return a {@link PlayerResult} object to receive a callback when this
	 *         operation has completed.
	 */
	@Override
	public PlayerResult stop() {
		return callService(new MediaCall() {
			public Void execute(MediaPlayer client) {
				client.stop();
				return null;
			}
		}, "Cannot stop media device");
	}

    @Override
    public String toString() {
        return device.getFriendlyName() + " (" + device.getUuid() + ")";
    }

    private interface MediaCall {
		/**
		 * Execute the command on the device's media player.
		 */
		public Object execute(MediaPlayer client) ;
	}

	/*
	 * A Future that calls a callback itself.
	 */
	private class CommandFuture extends FutureTask implements PlayerResult {

		private PlayerResultListener listener;

		public CommandFuture(Callable c) {
			super(c);
		}

		public CommandFuture(Runnable c, Object result) {
			super(c, result);
		}

		/**
		 * If the future is already done, call the callback. Otherwise assign the callback to trigger when it completes.
		 */
		@Override
		synchronized public void setListener(PlayerResultListener listener) {
			if (isDone()){
				listener.futureIsNow(this);
			}else{
				this.listener = listener;
			}
		}
		
		@Override
		protected synchronized void done() {
			if (listener != null) {
				listener.futureIsNow(this);
			}
		}
	}
	
	/*
	 * Our own ExecutorService that posts task as CommandFuture.
	 */
	private class SingleThreadExecutor extends ThreadPoolExecutor {
		/**
		 * One thread and an unbounded queue, so submissions never block and tasks run strictly
		 * FIFO.
		 */
		public SingleThreadExecutor() {
			super(1, 1,	0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		
		@Override
		public void finalize() {
			shutdown();
		}

		/**
		 * These overrides make submit() return CommandFuture, which callService relies on when it
		 * casts.
		 */
		@Override
		protected RunnableFuture newTaskFor(Callable callable) {
			return new CommandFuture(callable);
		}
		
		@Override
		protected RunnableFuture newTaskFor(Runnable r, Object result) {
			return new CommandFuture(r, result);
		}
	}
}
