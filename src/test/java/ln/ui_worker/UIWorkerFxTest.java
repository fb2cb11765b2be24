/*
 * Runs one worker from the JavaFX application thread and checks that its result comes back on that
 * thread, with RUNNING then DONE as its states. Platform.runLater returns nothing, so
 * CompletableFutures carry the worker and its result to the JUnit thread.
 */
package ln.ui_worker;

import static java.util.concurrent.TimeUnit.SECONDS;
import static ln.ui_worker.UIWorkerState.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;

import ln.application.Application;
import ln.base_data.text.Name;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JavaFX job, on a real toolkit (under Xvfb where there is no display).
 */
class UIWorkerFxTest {
	
	
	@BeforeAll
	static void startApplication() {
		Application.start(UIWorkerApplicationComponent.createApplicationComponentBuilder());
		// Starts the JavaFX toolkit once for the class; Platform.runLater throws until it has been
		// started.
		Platform.startup(() -> { });
	}
	
	@AfterAll
	static void stopApplication() {
		Application.stop();
	}
	
	
	@Test
	void resultReachesTheJavaFXApplicationThread() throws Exception {
		Name name = new Name("fx job");
		List<UIWorkerState> states = new CopyOnWriteArrayList<>();
		CompletableFuture<UIWorker<?, ?, ?>> worker = new CompletableFuture<>();
		CompletableFuture<String> result = new CompletableFuture<>();
		Platform.runLater(() -> worker.complete(UIWorkerExecutor.<Void, String, Void>createUIWorker(name, context -> "done")
				.withStateListener(event -> states.add(event.getUIWorkerState()))
				.withResultConsumer(value -> result.complete(value + " " + Platform.isFxApplicationThread()))
				.start()));
		assertEquals("done true", result.get(5, SECONDS));
		assertEquals(List.of(RUNNING, DONE), states);
		// The worker must keep the very Name object it was given.
		assertSame(name, worker.get().getTaskName());
	}
	
	
}
