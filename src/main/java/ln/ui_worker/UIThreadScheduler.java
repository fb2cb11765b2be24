/*
 * Queues a Runnable to run later on a UI toolkit thread.
 */
package ln.ui_worker;

public interface UIThreadScheduler {
	
	
	void scheduleInUIThread(Runnable runnable);
	
	
}
