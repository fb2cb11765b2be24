/*
 * Pairs a worker with the UTC time the event was created; the state is not stored but read live
 * from the worker, so a delayed listener may see a later state.
 */
package ln.ui_worker;

import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

public final class UIWorkerEvent {
	
	
	private final @NotNull UIWorker worker;
	private final UTC               timeStamp;
	
	
	UIWorkerEvent(@NotNull UIWorker worker) {
		this.worker = worker;
		this.timeStamp = UTC.now();
	}
	
	
	public @NotNull UIWorker getUIWorker() {
		return worker;
	}
	
	public @NotNull UIWorkerState getUIWorkerState() {
		return worker.getUIWorkerState();
	}
	
	public UTC getTimeStamp() {
		return timeStamp;
	}
	
	
}
