/*
 * Ties workers to the Swing event dispatch thread and queues runnables with
 * SwingUtilities.invokeLater.
 */
package ln.ui_worker;

import javax.swing.SwingUtilities;

class SwingUIThreadScheduler implements DefaultUIThreadScheduler {
	
	
	@Override
	public boolean isResponsibleForCurrentThread() {
		return SwingUtilities.isEventDispatchThread();
	}
	
	@Override
	public void scheduleInUIThread(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}
	
	
}
