package ln.application;

/**
 * Stand-in: the states the application passes through as it starts and stops.
 */
public enum ApplicationState {
	
	
	STOPPED,
	STARTING,
	RUNNING,
	STOPPING
	
	
}
