package ln.ui_logger.stderr;

import ln.ui_logger.api.Logger;
import ln.ui_logger.api.LoggerService;

/**
 * Stand-in provider: its loggers write the message, the logging class and the stack trace to
 * standard error.
 */
public final class StandardErrorLoggerService implements LoggerService {
	
	
	@Override
	public Logger getErrorLogger(Class<?> loggingClass) {
		return (message, throwable) -> {
			System.err.println("FATAL " + loggingClass.getName() + ": " + message);
			throwable.printStackTrace();
		};
	}
	
	
}
