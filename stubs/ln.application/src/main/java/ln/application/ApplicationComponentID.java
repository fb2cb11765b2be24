package ln.application;

/**
 * Stand-in: identifies a component by its class, so two ids of one class are equal.
 */
public record ApplicationComponentID(Class<? extends AbstractApplicationComponent> applicationComponentClass) {
	
	
	public static ApplicationComponentID createWithApplicationComponentClass(Class<? extends AbstractApplicationComponent> applicationComponentClass) {
		return new ApplicationComponentID(applicationComponentClass);
	}
	
	
}
