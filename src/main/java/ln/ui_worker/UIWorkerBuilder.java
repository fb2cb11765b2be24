/*
 * Collects the scheduler, the background task and optional callbacks for one worker, then creates
 * and starts it. Each with* method chains the new callback after those already set, so registering
 * a and then b calls a and then b with the same value. start() hands the builder to a
 * FutureUIWorker, which copies the callbacks at that moment; calling start() again starts a second
 * worker with the same settings.
 */
package ln.ui_worker;

import java.util.List;
import java.util.function.Consumer;

import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UIWorkerBuilder<T, R, E> {
	
	
	public @NotNull UIWorker<T, R, E> start() {
		UIWorker<T, R, E> worker = new FutureUIWorker<>(this);
		worker.start();
		return worker;
	}
	
	public @NotNull UIWorkerBuilder<T, R, E> withResultConsumer(Consumer<R> consumer) {
		// Three calls with a, b and c nest as chain(chain(a, b), c), which still runs a, b and c
		// in order.
		this.resultConsumer = ConsumerChain.chain(resultConsumer, consumer);
		return this;
	}
	
	public @NotNull UIWorkerBuilder<T, R, E> withIntermediateResultConsumer(Consumer<List<T>> consumer) {
		// Values the task publishes are batched: the context posts one delivery when its pending
		// list goes from empty to filled, and hands everything gathered by then as a single list.
		this.intermediateResultConsumer = ConsumerChain.chain(intermediateResultConsumer, consumer);
		return this;
	}
	
	public @NotNull UIWorkerBuilder<T, R, E> withProgressConsumer(Consumer<UIWorkerProgress> consumer) {
		// Progress updates are coalesced: if several arrive before the UI thread runs, the
		// consumer sees only the latest.
		this.progressConsumer = ConsumerChain.chain(progressConsumer, consumer);
		return this;
	}
	
	public @NotNull UIWorkerBuilder<T, R, E> withThrowableConsumer(Consumer<Throwable> consumer) {
		// When none is set, the executor's default consumer is used instead, read at the moment
		// start() builds the worker.
		this.throwableConsumer = ConsumerChain.chain(throwableConsumer, consumer);
		return this;
	}
	
	public @NotNull UIWorkerBuilder<T, R, E> withErrorCodeConsumer(Consumer<E> consumer) {
		this.errorCodeConsumer = ConsumerChain.chain(errorCodeConsumer, consumer);
		return this;
	}
	
	public @NotNull UIWorkerBuilder<T, R, E> withStateListener(UIWorkerStateListener stateListener) {
		this.stateListener = StateListenerChain.chain(this.stateListener, stateListener);
		return this;
	}
	
	
	private final Name                      name;
	/**
	 * Fixed when the builder is created: it is the scheduler of the thread that called
	 * UIWorkerExecutor.createUIWorker.
	 */
	private final UIThreadScheduler         scheduler;
	private final UIWorkerBackgroundTask<T, R, E>    task;
	private Consumer<List<T>>               intermediateResultConsumer;
	private Consumer<R>                     resultConsumer;
	private Consumer<UIWorkerProgress>           progressConsumer;
	private Consumer<Throwable>             throwableConsumer;
	private Consumer<E>                     errorCodeConsumer;
	private UIWorkerStateListener           stateListener;
	
	
	UIWorkerBuilder(Name name, UIThreadScheduler scheduler, UIWorkerBackgroundTask<T, R, E> task) {
		this.name = name;
		this.scheduler = scheduler;
		this.task = task;
	}
	
	
	Name getName() {
		return name;
	}
	
	@NotNull UIThreadScheduler getScheduler() {
		return scheduler;
	}
	
	@NotNull UIWorkerBackgroundTask<T, R, E> getTask() {
		return task;
	}
	
	@Nullable Consumer<R> getResultConsumer() {
		return resultConsumer;
	}
	
	@Nullable Consumer<List<T>> getIntermediateResultConsumer() {
		return intermediateResultConsumer;
	}
	
	@Nullable Consumer<UIWorkerProgress> getProgressConsumer() {
		return progressConsumer;
	}
	
	@Nullable Consumer<E> getErrorCodeConsumer() {
		return errorCodeConsumer;
	}
	
	@NotNull Consumer<Throwable> getThrowableConsumer() {
		if (throwableConsumer == null) {
			return UIWorkerApplicationComponent.getExecutor().getDefaultThrowableConsumer();
		}
		return throwableConsumer;
	}
	
	@Nullable UIWorkerStateListener getStateListener() {
		return stateListener;
	}
	
	
	private static class ConsumerChain<T> implements Consumer<T> {
		
		private static <T> @NotNull Consumer<T> chain(@Nullable Consumer<T> consumer1, @NotNull Consumer<T> consumer2) {
			// A null first consumer means nothing was registered yet, so the second is used alone
			// without wrapping.
			return consumer1 == null ? consumer2 : new ConsumerChain<>(consumer1, consumer2);
		}
		
		
		private final Consumer<T> first;
		private final Consumer<T> second;
		
		
		private ConsumerChain(Consumer<T> first, Consumer<T> second) {
			this.first = first;
			this.second = second;
		}
		
		@Override
		public void accept(T t) {
			// If first throws, second is never called.
			first.accept(t);
			second.accept(t);
		}
		
		
	}
	
	private static class StateListenerChain implements UIWorkerStateListener {
		
		private static @NotNull UIWorkerStateListener chain(@Nullable UIWorkerStateListener first, @NotNull UIWorkerStateListener second) {
			return (first == null) ? second : new StateListenerChain(first, second);
		}
		
		
		private final UIWorkerStateListener first;
		private final UIWorkerStateListener second;
		
		private StateListenerChain(UIWorkerStateListener first, UIWorkerStateListener second) {
			this.first = first;
			this.second = second;
		}
		
		@Override
		public void uiWorkerStateChanged(@NotNull UIWorkerEvent event) {
			first.uiWorkerStateChanged(event);
			second.uiWorkerStateChanged(event);
		}
		
		
	}
	
	
}
