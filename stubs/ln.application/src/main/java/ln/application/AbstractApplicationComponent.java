package ln.application;

/**
 * Stand-in: a component whose lifecycle the application drives.
 */
public abstract class AbstractApplicationComponent {
	
	
	/**
	 * Called once the component is created, while the application starts.
	 */
	protected abstract void executeStart();
	
	/**
	 * Called on every component before any of them is stopped.
	 */
	protected abstract void executePrepareStop();
	
	protected abstract void executeStop();
	
	
}
