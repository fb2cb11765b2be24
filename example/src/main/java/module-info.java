/**
 * Reads java.desktop for Swing and the three ln modules whose packages the example imports.
 */
module ln.ui_worker.example {
	
	requires java.desktop;
	requires ln.application;
	requires ln.base_data;
	requires ln.ui_worker;
	
}
