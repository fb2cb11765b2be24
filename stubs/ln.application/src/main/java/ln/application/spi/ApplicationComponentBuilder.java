package ln.application.spi;

import ln.application.AbstractApplicationComponent;
import ln.application.ApplicationComponentID;

/**
 * Stand-in: tells the application a component's id and creates the component.
 */
public interface ApplicationComponentBuilder {
	
	
	ApplicationComponentID getApplicationComponentID();
	
	AbstractApplicationComponent createApplicationComponent();
	
	
}
