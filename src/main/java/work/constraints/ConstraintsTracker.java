/*
 * Combines seven work-constraint controllers for battery, storage and network conditions into one
 * check per work ID, and relays their callbacks to a ConstraintsCallback. Met reports are filtered
 * so only IDs that no controller still constrains reach the callback, while not-met reports pass
 * through unchanged. replace swaps the tracked work across all controllers and reset resets each
 * one, all under a single lock shared with the checks.
 */
package work.constraints;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;
import executor.TaskExecutor;

public class ConstraintsTracker implements ConstraintController.Callback
{
	private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
	private final ConstraintsCallback listener;
	private final ConstraintController[] trackers;
	/**
	 * Guards every public method; onConstraintMet re-enters it through areConstraintsMet, which
	 * Java monitors allow.
	 */
	private final Object lock;

	public ConstraintsTracker(Context context, TaskExecutor taskExecutor, ConstraintsCallback listener)
	{
		final Context applicationContext = context.getApplicationContext();
		this.listener = listener;
		this.trackers = new ConstraintController[]{new BatteryChargingController( applicationContext, taskExecutor), new BatteryNotLowController(applicationContext, taskExecutor), new StorageNotLowController(applicationContext, taskExecutor), new NetworkConnectedController(applicationContext, taskExecutor), new NetworkUnmeteredController(applicationContext, taskExecutor), new NetworkNotRoamingController(applicationContext, taskExecutor), new NetworkMeteredController(applicationContext, taskExecutor)};
		this.lock = new Object();
	}

	@Override
	public void onConstraintMet( List list)
	{
		synchronized (this.lock)
		{
			final List arrayList = new ArrayList();
			for (String str : (List<String>) list)
			{
				// One controller may report a constraint as met while another still blocks the
				// same ID, so each ID is checked again against all controllers.
				if (areConstraintsMet(str))
				{
					Logger.get().debug(TAG, String.format( "Constraints met for %s", str));
					arrayList.add(str);
				}
			}
			final ConstraintsCallback callback = this.listener;
			if (callback != null)
			{
				callback.onAllConstraintsMet(arrayList);
			}
			return;
		}
	}

	@Override
	public void onConstraintNotMet( List list )
	{
		synchronized (this.lock)
		{
			 ConstraintsCallback callback = this.listener;
			if (callback != null)
			{
				callback.onAllConstraintsNotMet(list);
			}
			return;
		}
	}

	public boolean areConstraintsMet( String str)
	{
		synchronized (this.lock)
		{
			for (ConstraintController controller : this.trackers)
			{
				// Stops at the first controller that constrains the ID, so later controllers are
				// neither checked nor logged.
				if (controller.isWorkConstrained( str))
				{
					Logger.get().debug(TAG, String.format( "Work %s constrained by %s", str, controller.getClass().getSimpleName()));
					return false;
				}
			}
			return true;
		}
	}

	public void replace( Iterable iterable)
	{
		synchronized (this.lock)
		{
			// Detach callbacks while the tracked work is swapped, then reattach.
			for ( ConstraintController controller : this.trackers)
			{
				// Until the last loop reattaches them, no controller can report to this tracker
				// while some controllers already hold the new work and others still hold the old.
				controller.setCallback(null);
			}
			for ( ConstraintController controller : this.trackers)
			{
				controller.replace( iterable);
			}
			for ( ConstraintController controller : this.trackers)
			{
				controller.setCallback( this);
			}
			return;
		}
	}

	public void reset()
	{
		synchronized( this.lock )
		{
			for (ConstraintController controller : this.trackers)
			{
				controller.reset();
			}
		}
	}
}
