/*
 * Owns the application's single UIWorkerExecutor and makes it reachable statically through the
 * registered component. The executor exists from construction on. In the prepare-stop phase every
 * worker still registered in it is cancelled, while start and stop do nothing.
 */
package ln.ui_worker;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

import org.jetbrains.annotations.NotNull;

public final class UIWorkerApplicationComponent extends AbstractApplicationComponent {
	
	
	public static @NotNull ApplicationComponentBuilder createApplicationComponentBuilder() {
		return new DefaultApplicationComponentBuilder(componentId, false, UIWorkerApplicationComponent::new);
	}
	
	static UIWorkerExecutor getExecutor() {
		UIWorkerApplicationComponent component = (UIWorkerApplicationComponent) Application.getApplicationComponent(componentId);
		// Assertions are usually disabled, and then an unregistered component shows up as a
		// NullPointerException on the next line.
		assert component != null : "UIWorkerApplicationComponent not registered";
		return component.executor;
	}
	
	
	private final UIWorkerExecutor      executor;
	
	private static final ApplicationComponentID componentId = ApplicationComponentID.createWithApplicationComponentClass(UIWorkerApplicationComponent.class);
	
	
	private UIWorkerApplicationComponent() {
		executor = new UIWorkerExecutor();
	}
	
	
	@Override
	protected void executeStart() {
	}
	
	@Override
	protected void executePrepareStop() {
		executor.cancelAll();
	}
	
	@Override
	protected void executeStop() {
	}
	
	
}
