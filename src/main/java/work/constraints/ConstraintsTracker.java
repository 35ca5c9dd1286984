package work.constraints;

import android.content.Context;

import androidx.work.l_2;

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
	private static final String TAG = l_2.f("WorkConstraintsTracker");
	private final ConstraintsCallback listener;
	private final ConstraintController[] trackers;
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
		Object lock = this.lock;
		synchronized (lock)
		{
			final List arrayList = new ArrayList();
			for (String str : (List<String>) list)
			{
				if (areConstraintsMet(str))
				{
					l_2 logger =  l_2.c();
					String tag = TAG;
					String message = String.format( "Constraints met for %s", str);
					logger.a(tag, message);;
					arrayList.add(str);
				}
			}
			final ConstraintsCallback callback = this.listener;
			if (callback != null)
			{
				 ConstraintsCallback target = callback;
				 java.util.List ids = arrayList;
				target.onAllConstraintsMet(ids);
			}
			return;
		}
	}

	@Override
	public void onConstraintNotMet( List list )
	{
		 java.lang.Object lock = this.lock;
		synchronized (lock)
		{
			 ConstraintsCallback callback = this.listener;
			if (callback != null)
			{
				 ConstraintsCallback target = callback;
				 java.util.List ids = list;
				target.onAllConstraintsNotMet(ids);
			}
			return;
		}
	}

	public boolean areConstraintsMet( String str)
	{
		 java.lang.Object lock = this.lock;
		synchronized (lock)
		{
			for (ConstraintController controller : this.trackers)
			{
				String message;
				if (controller.isWorkConstrained( str))
				{
					l_2 logger =  l_2.c();
					String tag = TAG;
					Class classObject = controller.getClass();
					message = String.format( "Work %s constrained by %s", str, classObject.getSimpleName());
					logger.a(tag, message);
					return false;
				}
			}
			return true;
		}
	}

	public void replace( Iterable iterable)
	{
		 java.lang.Object lock = this.lock;
		synchronized (lock)
		{
			// Detach callbacks while the tracked work is swapped, then reattach.
			for ( ConstraintController controller : this.trackers)
			{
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
			 ConstraintController [] controllers = this.trackers;
			for (ConstraintController controller : controllers)
			{
				 ConstraintController current = controller;
				current.reset();
			}
		}
	}
}
