/*
 * Drives one background computation from WAITING to a final state and delivers its outcome on the
 * UI thread. The constructor registers the worker with the executor and captures the caller's
 * access context. start() has the subclass submit runPrivileged, which runs runTask under that
 * context. Every state change goes through the synchronized transition, so when cancel() and the
 * task's end happen at the same time, only one outcome is delivered.
 */
package ln.ui_worker;

import static ln.ui_worker.UIWorkerState.*;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.function.Consumer;

import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class UIWorker<T, R, E> {
	
	
	private final UIWorkerExecutor          executor;
	private final AccessControlContext      accessContext;
	private final Name                      taskName;
	private final UIThreadScheduler         scheduler;
	private final UIWorkerBackgroundTask<T, R, E>    backgroundTask;
	private final Consumer<R>               resultConsumer;
	private final Consumer<Throwable>       throwableConsumer;
	private final Consumer<E>               errorCodeConsumer;
	private final UIWorkerContext<T, E>              context;
	private final UIWorkerStateListener     stateListener;
	
	private volatile UIWorkerState          state;
	
	
	@SuppressWarnings("removal")
	UIWorker(UIWorkerBuilder<T, R, E> builder) {
		this.executor = UIWorkerApplicationComponent.getExecutor();
		this.accessContext = AccessController.getContext();
		this.taskName = builder.getName();
		this.state = WAITING;
		this.scheduler = builder.getScheduler();
		this.backgroundTask = builder.getTask();
		this.resultConsumer = builder.getResultConsumer();
		this.throwableConsumer = builder.getThrowableConsumer();
		this.errorCodeConsumer = builder.getErrorCodeConsumer();
		this.stateListener = builder.getStateListener();
		
		this.context = new UIWorkerContext<>(builder);
		executor.addWorker(this);
	}
	
	
	public final void cancel() {
		UIWorkerState state = getUIWorkerState();
		// This unlocked check may be stale, but transition rechecks under the monitor, so a worker
		// that has just finished keeps its final state and only the flag and the interrupt follow.
		if (state == WAITING || state == RUNNING) {
			// The state changes first, so any result the task produces afterwards is dropped; the
			// flag then lets the task stop, and the interrupt reaches it if it is blocked.
			transition(CANCELED, null, null);
			context.cancel();
			cancelTask();
		}
	}
	
	public final @NotNull UIWorkerState getUIWorkerState() {
		return state;
	}
	
	public Name getTaskName() {
		return taskName;
	}
	
	
	final void start() {
		if (getUIWorkerState() == UIWorkerState.WAITING) {
			executeTask();
		}
	}
	
	abstract void executeTask();
	
	abstract void cancelTask();
	
	@SuppressWarnings("removal")
	final R runPrivileged() {
		return AccessController.doPrivileged((PrivilegedAction<R>) this::runTask, accessContext);
	}
	
	private R runTask() {
		transition(UIWorkerState.RUNNING, null, null);
		executor.notifyWorkerChanged(this);
		try {
			R result = backgroundTask.calculateInBackground(context);
			// After a cancel this call is ignored and resultConsumer never runs, though the
			// FutureTask still stores the returned result.
			transition(UIWorkerState.DONE, resultConsumer, result);
			return result;
			
		} catch (UIWorkerErrorCodeException exception) {
			@SuppressWarnings("unchecked")
			E errorCode = (E) exception.getErrorCode();
			transition(ERROR, errorCodeConsumer, errorCode);
			return null;
			
		} catch (Throwable exception) {
			transition(UNEXPECTED_ERROR, throwableConsumer, exception);
			// This compiles without a throws clause because the only checked exception of the try
			// body is caught above.
			throw exception;
		}
	}
	
	/**
	 * From WAITING the state changes, and the worker leaves the executor unless it now runs. From
	 * RUNNING the worker also leaves the executor, and the value goes to the consumer on the UI
	 * thread. In any other state nothing happens, so the first final state wins, also when a
	 * cancel and the task's end meet.
	 */
	private synchronized <V> void transition(UIWorkerState newState, @Nullable Consumer<V> consumer, V value) {
		if (state == WAITING) {
			setState(newState);
			if (newState != RUNNING) {
				executor.removeWorker(this);
			}
		} else if (state == RUNNING) {
			setState(newState);
			executor.removeWorker(this);
			if (consumer != null) {
				scheduler.scheduleInUIThread(() -> consumer.accept(value));
			}
		}
	}
	
	/**
	 * This runs under the worker's monitor, so the builder's listener is called synchronously on
	 * the thread that causes the change, not on a UI thread like the executor's listeners.
	 */
	private void setState(UIWorkerState state) {
		this.state = state;
		if (stateListener != null) {
			stateListener.uiWorkerStateChanged(new UIWorkerEvent(this));
		}
	}
	
	
}
