/**
 * Stand-in for the maker's logger API, with one provider that writes to standard error.
 */
module ln.ui_logger_api {
	
	exports ln.ui_logger.api;
	
	uses ln.ui_logger.api.LoggerService;
	
	provides ln.ui_logger.api.LoggerService with ln.ui_logger.stderr.StandardErrorLoggerService;
	
}
