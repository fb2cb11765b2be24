package ln.ui_worker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Handed to the background task. publish and setProgress are called from its thread and batch
 * deliveries to the UI thread.
 */
public final class UIWorkerContext<T, E> {
	
	
	UIWorkerContext(UIWorkerBuilder<T, ?, E> builder) {
		scheduler = builder.getScheduler();
		intermediateConsumer = builder.getIntermediateResultConsumer();
		progressConsumer = builder.getProgressConsumer();
	}
	
	
	private final UIThreadScheduler scheduler;
	
	// publish-Werte
	private final Runnable                          publishRunnable         = this::deliverPublished;
	private final List<T>                           pending                 = new CopyOnWriteArrayList<>();
	private final Consumer<List<T>>                 intermediateConsumer;
	
	// Fortschritt
	private final Runnable                          progressRunnable        = this::deliverProgress;
	private final AtomicReference<UIWorkerProgress>       progress                = new AtomicReference<>();
	private final Consumer<UIWorkerProgress>              progressConsumer;
	
	// Abbruch
	private volatile boolean                        canceled                = false;
	
	
	/**
	 * published Werte zur Übergabe an die UI
	 */
	public void publish(T value) {
		if (intermediateConsumer != null) {
			boolean start;
			// Check and add happen under one lock, so only the call that finds the list empty
			// schedules a delivery. Example: three publishes before the UI runs give one call with
			// three values.
			synchronized (pending) {
				start = pending.isEmpty();
				pending.add(value);
			}
			if (start) {
				scheduler.scheduleInUIThread(publishRunnable);
			}
		}
	}
	
	/**
	 * aktualisiert den Fortschritt
	 */
	public void setProgress(int value, int maximum, String description) {
		if (progressConsumer != null) {
			// Only the first update since the last delivery schedules one. Newer values replace
			// older ones, so the UI sees the latest.
			boolean start = (progress.getAndSet(new UIWorkerProgress(value, maximum, description)) == null);
			if (start) {
				scheduler.scheduleInUIThread(progressRunnable);
			}
		}
	}
	
	
	/**
	 * Bricht die Hintergrundberechnung mit einem Fehlercode ab. Die geworfene Exception
	 * wird im UIWorker gefangen und der Fehlercode an den ErrorCode-Consumer übergeben.
	 */
	public void abortWithErrorCode(E errorCode) throws UIWorkerErrorCodeException {
		throw new UIWorkerErrorCodeException(errorCode);
		
	}
	
	/**
	 * Liefert true, wenn der UIWorker abgebrochen wurde. Die Hintergrundberechnung
	 * sollte dann umgehend enden.
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Diese Methode wird nur von UIWorker aufgerufen.
	 */
	void cancel() {
		canceled = true;
	}
	
	
	private void deliverPublished() {
		List<T> result;
		// Copies and clears under the same lock as publish, so a value added later starts a new
		// delivery.
		synchronized (pending) {
			result = new ArrayList<>(pending);
			pending.clear();
		}
		intermediateConsumer.accept(result);
	}
	
	private void deliverProgress() {
		// Reset to null so the next setProgress schedules again.
		UIWorkerProgress result = progress.getAndSet(null);
		progressConsumer.accept(result);
	}
	
	
}
