package ln.ui_logger.api;

import java.util.ServiceLoader;

/**
 * Stand-in: hands out loggers; the first provider found on the module path serves.
 */
public interface LoggerService {
	
	
	static LoggerService get() {
		return ServiceLoader.load(LoggerService.class).findFirst().orElseThrow();
	}
	
	Logger getErrorLogger(Class<?> loggingClass);
	
	
}
