/*
 * Starts the app behind a service description when reset is called, choosing one of three launches
 * by which inherited fields are set.
 */
package calbedor.service;

import android.content.Intent;

import app.connection.Log2;

import cymeren.platform.ServiceBuilder;
import cymeren.platform.ServiceDescriptorBase;

public class ServiceLauncher extends ServiceDescriptorBase {
	public ServiceLauncher(ServiceBuilder builder) {
		super(builder);
	}

	@Override
	public void reset() {
		// packageName wins over className and is used as an activity class inside package name.
		// Otherwise className is started as a service, and with neither set the package's default
		// launch intent is used.
		if (packageName != null || className != null) {
			if (packageName != null) {
				Log2.info("ServiceDescription2", "Launching " + name + " with custom action launch " + packageName);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(name, packageName);
				context.startActivity(intent);
			} else {
				Log2.info("ServiceDescription2", "Launching " + name + " with custom service launch " + className);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.setClassName(name, className);
				context.startService(intent);
			}
		} else {
			Log2.info("ServiceDescription2", "Launching " + name + " with default launch intent");
			Intent intent = context.getPackageManager().
					getLaunchIntentForPackage(name);
			// getLaunchIntentForPackage returns null when the package has no launchable activity,
			// and then nothing starts.
			if (intent != null) {
				context.startActivity(intent);
			}
		}
	
	}
}
