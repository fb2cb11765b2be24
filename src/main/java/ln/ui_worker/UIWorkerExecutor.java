/*
 * Tracks the live workers of an application and passes their changes on to listeners on UI
 * threads. A scheduler is picked by asking Swing first and then JavaFX whether the calling thread
 * is theirs, so creating workers and registering listeners must happen on one of those threads.
 * Workers add and remove themselves through the package methods, and each change posts one event
 * to every scheduler that has listeners.
 */
package ln.ui_worker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import ln.application.Application;
import ln.application.ApplicationState;
import ln.base_data.text.Name;
import ln.ui_logger.api.Logger;
import ln.ui_logger.api.LoggerService;

import org.jetbrains.annotations.NotNull;

public final class UIWorkerExecutor {
	
	
	private final List<DefaultUIThreadScheduler>                schedulers;
	private final Set<UIWorker<?, ?, ?>>                        workers;
	/**
	 * Listeners are grouped by the scheduler that was current when they registered, so each
	 * listener is called on the UI thread it registered from.
	 */
	private final Map<UIThreadScheduler, List<UIWorkerStateListener>> listenersByScheduler;
	private @NotNull Consumer<Throwable>                    defaultThrowableConsumer;
	
	UIWorkerExecutor() {
		this.schedulers = new ArrayList<>();
		this.workers = ConcurrentHashMap.newKeySet();
		this.listenersByScheduler = new ConcurrentHashMap<>();
		defaultThrowableConsumer = throwable -> LOG.fatal("Background computation failed", throwable);
		
		schedulers.add(new SwingUIThreadScheduler());
		schedulers.add(new FxUIThreadScheduler());
		
	}
	
	
	public static @NotNull <T, R, E> UIWorkerBuilder<T, R, E> createUIWorker(Name name, @NotNull UIWorkerBackgroundTask<T, R, E> task) {
		return new UIWorkerBuilder<>(name, findCurrentScheduler(), task);
	}
	
	public static void addUIWorkerStateListener(@NotNull UIWorkerStateListener listener) {
		UIThreadScheduler scheduler = findCurrentScheduler();
		// A listener added twice is called twice per event, and one removal drops only one copy
		// per list, since List.remove removes the first match.
		UIWorkerApplicationComponent
				.getExecutor().listenersByScheduler
				.computeIfAbsent(scheduler, key -> new CopyOnWriteArrayList<>())
				.add(listener);
	}
	
	public static void removeUIWorkerStateListener(@NotNull UIWorkerStateListener listener) {
		// Outside the RUNNING application state the removal is skipped and the listener stays
		// registered.
		if (Application.getApplicationState() == ApplicationState.RUNNING) {
			UIWorkerApplicationComponent
					.getExecutor().listenersByScheduler
					.values().forEach(list -> list.remove(listener));
		}
	}
	
	public static void setDefaultThrowableConsumer(@NotNull Consumer<Throwable> throwableConsumer) {
		UIWorkerApplicationComponent.getExecutor().defaultThrowableConsumer = throwableConsumer;
	}
	
	public static Collection<UIWorker<?, ?, ?>> getCurrentUIWorkers() {
		// A read-only view of the concurrent set, not a copy, so it changes as workers finish.
		return Collections.unmodifiableCollection(UIWorkerApplicationComponent
				.getExecutor().workers);
	}
	
	
	void addWorker(UIWorker<?, ?, ?> worker) {
		workers.add(worker);
		notifyListeners(worker);
	}
	
	void notifyWorkerChanged(UIWorker<?, ?, ?> worker) {
		notifyListeners(worker);
	}
	
	void removeWorker(UIWorker<?, ?, ?> worker) {
		workers.remove(worker);
		notifyListeners(worker);
	}
	
	@NotNull Consumer<Throwable> getDefaultThrowableConsumer() {
		return defaultThrowableConsumer;
	}
	
	void cancelAll() {
		// The concurrent set allows removal while iterating, which happens when a worker is
		// canceled.
		workers.forEach(UIWorker::cancel);
	}
	
	private static UIThreadScheduler findCurrentScheduler() {
		for (DefaultUIThreadScheduler scheduler : UIWorkerApplicationComponent.getExecutor().schedulers) {
			if (scheduler.isResponsibleForCurrentThread()) {
				return scheduler;
			}
		}
		// Thrown for any thread that is neither the Swing event dispatch thread nor the JavaFX
		// application thread.
		throw new IllegalStateException("No ThreadScheduler found for Thread " + Thread.currentThread().getName());
	}
	
	private void notifyListeners(UIWorker<?, ?, ?> worker) {
		// One event is shared by all schedulers; each listener list is read when the posted task
		// runs, not when it is posted.
		final UIWorkerEvent event = new UIWorkerEvent(worker);
		for (final var entry : listenersByScheduler.entrySet()) {
			Runnable task = () -> entry.getValue().forEach(listener -> listener.uiWorkerStateChanged(event));
			entry.getKey().scheduleInUIThread(task);
		}
	}
	
	
	private static final Logger LOG = LoggerService.get().getErrorLogger(UIWorkerExecutor.class);
	
	
}
