/*
 * Callback that receives an event when a worker is registered or changes state.
 */
package ln.ui_worker;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface UIWorkerStateListener {
	
	
	public abstract void uiWorkerStateChanged(@NotNull UIWorkerEvent stateEvent);
	
	
}
