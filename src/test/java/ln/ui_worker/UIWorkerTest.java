/*
 * Creates and starts workers through onEDT, since the executor refuses other threads, then checks
 * on the JUnit thread what their consumers and listeners received; latches, CompletableFutures and
 * CopyOnWriteArrayLists carry values between the two threads. The tests rely on tasks running in
 * ForkJoinPool's common pool: blockPool fills it so a later worker stays WAITING, and
 * awaitQuiescence waits until tasks have returned. Two tests hold the EDT inside an onEDT call so
 * that reports pile up.
 */
package ln.ui_worker;

import static java.util.concurrent.TimeUnit.SECONDS;
import static ln.ui_worker.UIWorkerState.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import ln.application.Application;
import ln.base_data.text.Name;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs on Swing's event dispatch thread, through the component started by the application.
 */
class UIWorkerTest {
	
	
	/**
	 * Shared by most tests; the listener test uses its own Name because it picks out its worker
	 * with ==.
	 */
	private static final Name NAME = new Name("job");
	
	
	@BeforeAll
	static void startApplication() {
		Application.start(UIWorkerApplicationComponent.createApplicationComponentBuilder());
	}
	
	@AfterAll
	static void stopApplication() {
		Application.stop();
	}
	
	
	@Test
	void preparingStopCancelsWaitingAndRunningWorkers() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// Every pool thread now runs a worker blocked on release, which this test never counts
		// down, so the next worker stays queued.
		List<UIWorker<?, ?, ?>> running = blockPool(release);
		UIWorker<?, ?, ?> waiting = onEDT(() -> UIWorkerExecutor.createUIWorker(NAME, context -> null).start());
		// Expected to cancel both the blocked workers and the queued one; the application is
		// started again at once for the later tests and @AfterAll.
		Application.stop();
		Application.start(UIWorkerApplicationComponent.createApplicationComponentBuilder());
		running.forEach(worker -> assertEquals(CANCELED, worker.getUIWorkerState()));
		assertEquals(CANCELED, waiting.getUIWorkerState());
		assertTrue(ForkJoinPool.commonPool().awaitQuiescence(5, SECONDS));
	}
	
	@Test
	void resultReachesTheEventDispatchThread() throws Exception {
		List<UIWorkerState> states = new CopyOnWriteArrayList<>();
		CompletableFuture<String> result = new CompletableFuture<>();
		// The consumer appends whether it runs on the EDT, so done true proves both the value and
		// the thread.
		UIWorker<?, ?, ?> worker = onEDT(() -> UIWorkerExecutor.<Void, String, Void>createUIWorker(NAME, context -> "done")
				.withStateListener(event -> states.add(event.getUIWorkerState()))
				.withResultConsumer(value -> result.complete(value + " " + SwingUtilities.isEventDispatchThread()))
				.start());
		assertEquals("done true", result.get(5, SECONDS));
		assertEquals(List.of(RUNNING, DONE), states);
		assertSame(NAME, worker.getTaskName());
	}
	
	@Test
	void publishedValuesArriveAsListsInOrderBatchedWhileTheUIThreadIsBusy() throws Exception {
		List<List<String>> lists = new CopyOnWriteArrayList<>();
		CountDownLatch published = new CountDownLatch(1);
		CountDownLatch delivered = new CountDownLatch(1);
		CompletableFuture<Void> done = new CompletableFuture<>();
		// a and b are published while this call still holds the EDT, so their delivery waits and
		// they arrive as one list; the task waits for that delivery before publishing c, which
		// comes as a second list.
		onEDT(() -> {
			UIWorkerExecutor.<String, Void, Void>createUIWorker(NAME, context -> {
				context.publish("a");
				context.publish("b");
				published.countDown();
				await(delivered);
				context.publish("c");
				return null;
			}).withIntermediateResultConsumer(list -> {
				lists.add(list);
				delivered.countDown();
			}).withResultConsumer(done::complete).start();
			return published.await(5, SECONDS);
		});
		// The assert below relies on the list with c being delivered before the result consumer
		// completes done.
		done.get(5, SECONDS);
		assertEquals(List.of(List.of("a", "b"), List.of("c")), lists);
	}
	
	@Test
	void progressHoldsItsValuesAndTheNewestWins() throws Exception {
		List<UIWorkerProgress> progresses = new CopyOnWriteArrayList<>();
		CountDownLatch reported = new CountDownLatch(1);
		CountDownLatch delivered = new CountDownLatch(1);
		CompletableFuture<Void> done = new CompletableFuture<>();
		// Same pattern for progress: 1/3 and 2/3 are set while the EDT is held and only the newer,
		// 2/3, is delivered; 3/3 comes after that delivery on its own.
		onEDT(() -> {
			UIWorkerExecutor.<Void, Void, Void>createUIWorker(NAME, context -> {
				context.setProgress(1, 3, "one");
				context.setProgress(2, 3, "two");
				reported.countDown();
				await(delivered);
				context.setProgress(3, 3, "three");
				return null;
			}).withProgressConsumer(progress -> {
				progresses.add(progress);
				delivered.countDown();
			}).withResultConsumer(done::complete).start();
			return reported.await(5, SECONDS);
		});
		done.get(5, SECONDS);
		assertEquals(List.of("2/3 two", "3/3 three"), progresses.stream()
				.map(progress -> progress.getValue() + "/" + progress.getMaximum() + " " + progress.getDescription()).toList());
	}
	
	@Test
	void errorCodeEndsInErrorWithoutResult() throws Exception {
		List<String> results = new CopyOnWriteArrayList<>();
		CompletableFuture<Integer> errorCode = new CompletableFuture<>();
		UIWorker<?, ?, ?> worker = onEDT(() -> UIWorkerExecutor.<Void, String, Integer>createUIWorker(NAME, context -> {
			// The return below is expected to be dropped: the worker ends in ERROR and no result
			// is delivered.
			context.abortWithErrorCode(42);
			return "result";
		}).withResultConsumer(results::add).withErrorCodeConsumer(errorCode::complete).start());
		assertEquals(42, errorCode.get(5, SECONDS));
		assertEquals(ERROR, worker.getUIWorkerState());
		assertEquals(List.of(), results);
	}
	
	/**
	 * One failing task, three cases: its own throwable consumer gets the very exception; without
	 * one the default is expected to log it to standard error; after setDefaultThrowableConsumer
	 * the replacement gets it.
	 */
	@Test
	void failureGoesToThrowableConsumerElseToTheLoggedOrReplacedDefault() throws Exception {
		RuntimeException failure = new IllegalArgumentException("broken task");
		UIWorkerBackgroundTask<Void, String, Void> failing = context -> {
			throw failure;
		};
		CompletableFuture<Throwable> consumed = new CompletableFuture<>();
		UIWorker<?, ?, ?> worker = onEDT(() -> UIWorkerExecutor.createUIWorker(NAME, failing).withThrowableConsumer(consumed::complete).start());
		assertSame(failure, consumed.get(5, SECONDS));
		assertEquals(UNEXPECTED_ERROR, worker.getUIWorkerState());
		
		PrintStream standardError = System.err;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		// The buffer replaces standard error only until finally, so the real stream comes back
		// even if the wait throws.
		System.setErr(new PrintStream(logged, true));
		try {
			onEDT(() -> UIWorkerExecutor.createUIWorker(NAME, failing).start());
			// Nothing signals the logging, so this polls every 10 ms, at most 500 times, about 5
			// s.
			for (int wait = 0; wait < 500 && !logged.toString().contains("broken task"); wait++) {
				Thread.sleep(10);
			}
		} finally {
			System.setErr(standardError);
		}
		assertTrue(logged.toString().contains("Background computation failed"), logged::toString);
		assertTrue(logged.toString().contains("IllegalArgumentException: broken task"), logged::toString);
		
		CompletableFuture<Throwable> replaced = new CompletableFuture<>();
		// Done last, since from here on failures without their own consumer reach this future
		// instead of standard error; it is not set back.
		UIWorkerExecutor.setDefaultThrowableConsumer(replaced::complete);
		onEDT(() -> UIWorkerExecutor.createUIWorker(NAME, failing).start());
		assertSame(failure, replaced.get(5, SECONDS));
	}
	
	/**
	 * The task blocks on a latch no one releases; cancel on the EDT makes the state CANCELED at
	 * once and interrupts the task, which records isCanceled as true before returning late.
	 */
	@Test
	void cancelWhileRunningInterruptsAndTheLaterReturnChangesNothing() throws Exception {
		List<Object> calls = new CopyOnWriteArrayList<>();
		CountDownLatch started = new CountDownLatch(1);
		CompletableFuture<Boolean> interrupted = new CompletableFuture<>();
		UIWorker<?, ?, ?> worker = onEDT(() -> UIWorkerExecutor.<Void, String, Void>createUIWorker(NAME, context -> {
			started.countDown();
			try {
				new CountDownLatch(1).await(5, SECONDS);
			} catch (InterruptedException exception) {
				interrupted.complete(context.isCanceled());
			}
			return "late";
		}).withResultConsumer(calls::add).withThrowableConsumer(calls::add).withErrorCodeConsumer(calls::add).start());
		assertTrue(started.await(5, SECONDS));
		onEDT(() -> {
			worker.cancel();
			return null;
		});
		assertEquals(CANCELED, worker.getUIWorkerState());
		assertTrue(interrupted.get(5, SECONDS));
		// Once the pool is quiet the task has returned, and the empty onEDT call runs behind any
		// EDT event that return queued, so the checks below see its effect.
		assertTrue(ForkJoinPool.commonPool().awaitQuiescence(5, SECONDS));
		onEDT(() -> null);
		assertEquals(CANCELED, worker.getUIWorkerState());
		// calls holds Object so the result, throwable and error-code consumers can all record into
		// it.
		assertEquals(List.of(), calls);
	}
	
	@Test
	void workerCanceledWhileWaitingNeverRuns() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		blockPool(release);
		List<String> ran = new CopyOnWriteArrayList<>();
		UIWorker<?, ?, ?> waiting = onEDT(() -> UIWorkerExecutor.<Void, Void, Void>createUIWorker(NAME, context -> {
			ran.add("ran");
			return null;
		}).start());
		assertEquals(WAITING, waiting.getUIWorkerState());
		// Canceled from the JUnit thread while still queued; the release then frees the pool, yet
		// this worker's task must never run.
		waiting.cancel();
		release.countDown();
		assertTrue(ForkJoinPool.commonPool().awaitQuiescence(5, SECONDS));
		assertEquals(CANCELED, waiting.getUIWorkerState());
		assertFalse(UIWorkerExecutor.getCurrentUIWorkers().contains(waiting));
		assertEquals(List.of(), ran);
	}
	
	@Test
	void stateListenerGetsAnEventForEachChange() throws Exception {
		List<UIWorkerEvent> events = new CopyOnWriteArrayList<>();
		List<UIWorkerState> states = new CopyOnWriteArrayList<>();
		CountDownLatch started = new CountDownLatch(1);
		UIWorker<?, ?, ?> worker = onEDT(() -> UIWorkerExecutor.createUIWorker(NAME, context -> {
			started.countDown();
			return await(new CountDownLatch(1));
		}).withStateListener(event -> {
			events.add(event);
			states.add(event.getUIWorkerState());
		}).start());
		assertTrue(started.await(5, SECONDS));
		worker.cancel();
		assertTrue(ForkJoinPool.commonPool().awaitQuiescence(5, SECONDS));
		assertEquals(List.of(RUNNING, CANCELED), states);
		for (UIWorkerEvent event : events) {
			assertSame(worker, event.getUIWorker());
			assertNotNull(event.getTimeStamp());
		}
	}
	
	/**
	 * One builder started twice gives two workers, each calling both result consumers in the order
	 * added; as both results are x, the expected list only checks that each worker's pair stays
	 * together and in order.
	 */
	@Test
	void chainedConsumersRunInRegistrationOrderAndEachStartMakesAWorker() throws Exception {
		List<String> calls = new CopyOnWriteArrayList<>();
		UIWorkerBuilder<Void, String, Void> builder = onEDT(() -> UIWorkerExecutor.<Void, String, Void>createUIWorker(NAME, context -> "x")
				.withResultConsumer(value -> calls.add("first " + value))
				.withResultConsumer(value -> calls.add("second " + value)));
		UIWorker<?, ?, ?> worker1 = onEDT(builder::start);
		UIWorker<?, ?, ?> worker2 = onEDT(builder::start);
		for (int wait = 0; wait < 500 && calls.size() < 4; wait++) {
			Thread.sleep(10);
		}
		assertNotSame(worker1, worker2);
		assertEquals(List.of("first x", "second x", "first x", "second x"), calls);
	}
	
	@Test
	void executorListenerIsToldOnItsUIThreadUntilRemoved() throws Exception {
		Name name = new Name("listened");
		List<Boolean> notifications = new CopyOnWriteArrayList<>();
		// Listeners on the executor may be told of workers from other tests, so this one keeps
		// only events of its own Name, compared by identity.
		UIWorkerStateListener listener = event -> {
			if (event.getUIWorker().getTaskName() == name) {
				notifications.add(SwingUtilities.isEventDispatchThread());
			}
		};
		CompletableFuture<String> result = new CompletableFuture<>();
		onEDT(() -> {
			UIWorkerExecutor.addUIWorkerStateListener(listener);
			return UIWorkerExecutor.<Void, String, Void>createUIWorker(name, context -> "x").withResultConsumer(result::complete).start();
		});
		result.get(5, SECONDS);
		assertEquals(List.of(true, true, true), notifications);
		
		UIWorkerExecutor.removeUIWorkerStateListener(listener);
		CompletableFuture<String> result2 = new CompletableFuture<>();
		onEDT(() -> UIWorkerExecutor.<Void, String, Void>createUIWorker(name, context -> "x").withResultConsumer(result2::complete).start());
		result2.get(5, SECONDS);
		assertEquals(3, notifications.size());
	}
	
	@Test
	void currentWorkersIsAReadOnlyViewOfTheLiveWorkers() throws Exception {
		// Taken before the worker exists yet later contains it, so it is a live view rather than a
		// copy.
		Collection<UIWorker<?, ?, ?>> workers = UIWorkerExecutor.getCurrentUIWorkers();
		CountDownLatch release = new CountDownLatch(1);
		CompletableFuture<String> result = new CompletableFuture<>();
		UIWorker<?, ?, ?> worker = onEDT(() -> UIWorkerExecutor.<Void, String, Void>createUIWorker(NAME, context -> {
			await(release);
			return "x";
		}).withResultConsumer(result::complete).start());
		assertTrue(workers.contains(worker));
		assertThrows(UnsupportedOperationException.class, () -> workers.remove(worker));
		release.countDown();
		result.get(5, SECONDS);
		assertFalse(workers.contains(worker));
	}
	
	@Test
	void stateTextsAreGerman() {
		assertEquals(List.of("Wartet", "L\u00e4uft", "Beendet", "Abgebrochen", "Fehlerhaft", "Unerwarteter Fehler"),
				Arrays.stream(UIWorkerState.values()).map(UIWorkerState::toString).toList());
	}
	
	@Test
	void callsOffTheUIThreadAreRefused() {
		// Runs on the JUnit thread, not the EDT, so both calls must throw with this thread's name
		// at the end of the message.
		String thread = Thread.currentThread().getName();
		IllegalStateException create = assertThrows(IllegalStateException.class, () -> UIWorkerExecutor.createUIWorker(NAME, context -> null));
		IllegalStateException listen = assertThrows(IllegalStateException.class, () -> UIWorkerExecutor.addUIWorkerStateListener(event -> { }));
		assertTrue(create.getMessage().endsWith(thread), create.getMessage());
		assertTrue(listen.getMessage().endsWith(thread), listen.getMessage());
	}
	
	
	/**
	 * Occupies every thread of the common pool with a worker blocked until the latch is released,
	 * so the next worker stays WAITING.
	 */
	private static List<UIWorker<?, ?, ?>> blockPool(CountDownLatch release) throws Exception {
		List<UIWorker<?, ?, ?>> workers = new ArrayList<>();
		// Counts one down per blocker that has started, so the method returns only when no pool
		// thread is free, not merely when the workers are queued.
		CountDownLatch running = new CountDownLatch(ForkJoinPool.getCommonPoolParallelism());
		for (int index = 0; index < ForkJoinPool.getCommonPoolParallelism(); index++) {
			workers.add(onEDT(() -> UIWorkerExecutor.createUIWorker(NAME, context -> {
				running.countDown();
				return await(release);
			}).start()));
		}
		assertTrue(running.await(5, SECONDS));
		return workers;
	}
	
	/**
	 * Waits in a task, which may throw no InterruptedException; false when interrupted or timed
	 * out.
	 */
	private static boolean await(CountDownLatch latch) {
		try {
			// The 5 s bound keeps a never-released latch from holding a pool thread past the test;
			// catching the exception clears the interrupt status.
			return latch.await(5, SECONDS);
		} catch (InterruptedException exception) {
			return false;
		}
	}
	
	/**
	 * A FutureTask carries the Callable's value or exception across invokeAndWait, and get then
	 * rethrows a failure wrapped in ExecutionException; invokeAndWait throws if called on the EDT
	 * itself.
	 */
	private static <V> V onEDT(Callable<V> action) throws Exception {
		FutureTask<V> task = new FutureTask<>(action);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}
	
	
}
