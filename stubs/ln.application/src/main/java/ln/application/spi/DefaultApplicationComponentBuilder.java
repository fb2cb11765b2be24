package ln.application.spi;

import java.util.function.Supplier;

import ln.application.AbstractApplicationComponent;
import ln.application.ApplicationComponentID;

/**
 * Stand-in: creates the component through the given factory.
 */
public class DefaultApplicationComponentBuilder implements ApplicationComponentBuilder {
	
	
	private final ApplicationComponentID                                applicationComponentID;
	private final Supplier<? extends AbstractApplicationComponent>      factory;
	
	
	/**
	 * The stand-in gives the flag no meaning: no caller shows one.
	 */
	public DefaultApplicationComponentBuilder(ApplicationComponentID applicationComponentID, boolean flag, Supplier<? extends AbstractApplicationComponent> factory) {
		this.applicationComponentID = applicationComponentID;
		this.factory = factory;
	}
	
	
	@Override
	public ApplicationComponentID getApplicationComponentID() {
		return applicationComponentID;
	}
	
	@Override
	public AbstractApplicationComponent createApplicationComponent() {
		return factory.get();
	}
	
	
}
