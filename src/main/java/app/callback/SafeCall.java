/*
 * Runs an Action, a no-argument callback that returns an Object.
 */
package app.callback;

public interface SafeCall {
	
	Object runAction(Action action);

	
	public interface Action {
		Object execute();
	}
}
