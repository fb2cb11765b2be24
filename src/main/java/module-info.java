/**
 * Open module that needs Swing and JavaFX for their UI threads, exports the worker package and
 * consumes LoggerService.
 */
open module ln.ui_worker {
	
	requires annotations;
	requires java.desktop;
	requires javafx.graphics;
	requires jdk.unsupported;
	requires ln.application;
	requires ln.base_data;
	requires ln.ui_logger_api;
	
	exports ln.ui_worker;
	
	uses ln.ui_logger.api.LoggerService;
	
}
