/*
 * Sums the arguments on a background worker whose reports reach the event dispatch thread: each
 * number is published, progress is index + 1 of arguments.length, and the sum is the result. The
 * builder is started inside invokeAndWait because the executor refuses calls off the UI thread.
 */
package ln.ui_worker.example;

import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import ln.application.Application;
import ln.base_data.text.Name;
import ln.ui_worker.UIWorkerApplicationComponent;
import ln.ui_worker.UIWorkerBackgroundTask;
import ln.ui_worker.UIWorkerExecutor;

/**
 * Does the host's part: starts an application with the component, runs one worker from the event
 * dispatch thread that adds up the command-line arguments, and stops the application when the
 * worker has ended.
 */
public final class UIWorkerExample {
	
	
	public static void main(String[] arguments) throws Exception {
		Application.start(UIWorkerApplicationComponent.createApplicationComponentBuilder());
		CountDownLatch ended = new CountDownLatch(1);
		// The type arguments are the published value, the result and the error code, as the tests
		// bear out; arguments 3 4 give published 3 and 4, progress up to 2/2 and result 7.
		UIWorkerBackgroundTask<Integer, Integer, String> task = context -> {
			int sum = 0;
			for (int index = 0; index < arguments.length; index++) {
				int number = 0;
				try {
					number = Integer.parseInt(arguments[index]);
				} catch (NumberFormatException exception) {
					// Per the tests, no result follows an abort, so with arguments 1 x only the
					// error-code consumer runs and releases the latch.
					context.abortWithErrorCode("not a number: " + arguments[index]);
				}
				sum += number;
				context.publish(number);
				context.setProgress(index + 1, arguments.length, "added " + number);
			}
			return sum;
		};
		SwingUtilities.invokeAndWait(() -> UIWorkerExecutor.createUIWorker(new Name("sum"), task)
				.withStateListener(event -> System.out.println("state: " + event.getUIWorkerState()))
				.withIntermediateResultConsumer(numbers -> System.out.println("published: " + numbers))
				.withProgressConsumer(progress -> System.out.println("progress: " + progress.getValue() + "/" + progress.getMaximum() + " " + progress.getDescription()))
				.withResultConsumer(sum -> System.out.println("result: " + sum))
				.withErrorCodeConsumer(code -> System.out.println("error code: " + code))
				.withResultConsumer(sum -> ended.countDown())
				.withErrorCodeConsumer(code -> ended.countDown())
				.start());
		ended.await();
		Application.stop();
	}
	
	
}
