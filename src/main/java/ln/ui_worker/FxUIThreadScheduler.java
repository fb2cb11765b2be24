/*
 * Ties workers to the JavaFX application thread and queues runnables with Platform.runLater.
 */
package ln.ui_worker;

import javafx.application.Platform;

class FxUIThreadScheduler implements DefaultUIThreadScheduler {
	
	
	@Override
	public boolean isResponsibleForCurrentThread() {
		return Platform.isFxApplicationThread();
	}
	
	@Override
	public void scheduleInUIThread(Runnable runnable) {
		Platform.runLater(runnable);
	}
	
	
}
