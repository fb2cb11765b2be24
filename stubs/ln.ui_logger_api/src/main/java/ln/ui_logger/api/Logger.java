package ln.ui_logger.api;

/**
 * Stand-in: a logger for one class.
 */
@FunctionalInterface
public interface Logger {
	
	
	void fatal(String message, Throwable throwable);
	
	
}
