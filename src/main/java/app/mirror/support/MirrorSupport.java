/*
 * Static checks used before screen mirroring. They read the lgcast version from a raw resource and
 * test the SDK level. They also check whether MirroringService runs in the foreground, whether a
 * discovered device lists the mirroring capability, and whether the UIBC accessibility service is
 * enabled for this package.
 */
package app.mirror.support;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.connectsdk.R;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.ScreenMirroringControl;
import com.connectsdk.service.webos.lgcast.common.utils.AppUtil;
import com.connectsdk.service.webos.lgcast.common.utils.IOUtil;
import com.connectsdk.service.webos.lgcast.common.utils.StringUtil;
import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringService;
import com.connectsdk.service.webos.lgcast.screenmirroring.uibc.UibcAccessibilityService;

import java.util.ArrayList;
import java.util.List;

public abstract class MirrorSupport {
	
	static {
		String any = ScreenMirroringControl.Any;
	}
	
	
	/**
	 * Passes -1 as the fallback, so text that does not parse as a number yields -1.
	 */
	public static int getLgcastVersion(Context context) {
		String text = IOUtil.readRawResourceText(context, R.raw.lgcast_version);
		int version = StringUtil.toInteger(text, -1);
		return version;
	}
	
	
	public static boolean isAndroid10OrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}


	/**
	 * A service that is running but not in the foreground counts as not running.
	 */
	public static boolean isMirroringServiceRunning(Context context) {
		String serviceName = MirroringService.class.getName();
		ActivityManager.RunningServiceInfo serviceInfo = AppUtil.getServiceInfo(context, serviceName);
		
		if (serviceInfo != null) {
			return serviceInfo.foreground;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * An unknown device id gives an empty list and so false; the capability must match a list
	 * entry exactly.
	 */
	public static boolean hasMirroringCapability(String deviceId) {
		DiscoveryManager dm = DiscoveryManager.getInstance();
		ConnectableDevice device = dm.getDeviceById(deviceId);
		List<String> capabilities = device != null ? device.getCapabilities() : new ArrayList<String>();
		String capability = "ScreenMirroringControl.ScreenMirroring";
		boolean mirroringSupported = capabilities.contains(capability);
		return mirroringSupported;
	}
	
	
	/**
	 * The setting holds the enabled services' component names, or null when none are set; the
	 * check looks for "package/ClassName" as a substring.
	 */
	public static boolean isAccessibilityServiceEnabled(Context context) {
		String li = Settings.Secure.getString(
								context.getContentResolver(), 
								Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		
		if (li == null) {
			return false;
		}
		
		Class<UibcAccessibilityService> ac = UibcAccessibilityService.class;
		String ps = context.getPackageName() + "/" + ac.getName();
		boolean enabled = li.contains(ps); 
		return enabled;
	}
}
