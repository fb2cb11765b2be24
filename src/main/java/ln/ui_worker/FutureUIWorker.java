/*
 * Runs the worker as a FutureTask on the common ForkJoinPool; cancelling interrupts a running
 * computation and keeps one that has not begun from starting.
 */
package ln.ui_worker;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.FutureTask;

class FutureUIWorker<T, R, E> extends UIWorker<T, R, E> {
	
	
	private final FutureTask<R> task;
	
	
	FutureUIWorker(UIWorkerBuilder<T, R, E> builder) {
		super(builder);
		this.task = new FutureTask<>(this::runPrivileged);
	}
	
	
	@Override
	void executeTask() {
		ForkJoinPool.commonPool().execute(task);
	}
	
	@Override
	void cancelTask() {
		task.cancel(true);
	}
	
	
}
