package ln.application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ln.application.spi.ApplicationComponentBuilder;

/**
 * Stand-in for the maker's application: it holds the started components of one application.
 */
public final class Application {
	
	
	private static final Map<ApplicationComponentID, AbstractApplicationComponent>    components          = new ConcurrentHashMap<>();
	private static volatile ApplicationState                                         applicationState    = ApplicationState.STOPPED;
	
	
	/**
	 * Creates and starts the component of each builder, then the application runs.
	 */
	public static void start(ApplicationComponentBuilder... builders) {
		applicationState = ApplicationState.STARTING;
		for (ApplicationComponentBuilder builder : builders) {
			AbstractApplicationComponent component = builder.createApplicationComponent();
			components.put(builder.getApplicationComponentID(), component);
			component.executeStart();
		}
		applicationState = ApplicationState.RUNNING;
	}
	
	/**
	 * Prepares every component to stop, then stops them and forgets them.
	 */
	public static void stop() {
		applicationState = ApplicationState.STOPPING;
		components.values().forEach(AbstractApplicationComponent::executePrepareStop);
		components.values().forEach(AbstractApplicationComponent::executeStop);
		components.clear();
		applicationState = ApplicationState.STOPPED;
	}
	
	/**
	 * Null when no component of that id is started.
	 */
	public static AbstractApplicationComponent getApplicationComponent(ApplicationComponentID applicationComponentID) {
		return components.get(applicationComponentID);
	}
	
	public static ApplicationState getApplicationState() {
		return applicationState;
	}
	
	
	private Application() {
	}
	
	
}
