/*
 * A scheduler that can also tell whether the calling thread is its own UI thread.
 */
package ln.ui_worker;

public interface DefaultUIThreadScheduler extends UIThreadScheduler {
	
	
	boolean isResponsibleForCurrentThread();
	
	
}
