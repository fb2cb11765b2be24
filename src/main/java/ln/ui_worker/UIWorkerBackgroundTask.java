/*
 * Work that runs off the UI thread and may abort through its context with an error code.
 */
package ln.ui_worker;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface UIWorkerBackgroundTask<T, R, E> {
	
	
	public abstract R calculateInBackground(@NotNull UIWorkerContext<T, E> context) throws UIWorkerErrorCodeException;
	
	
}
