/*
 * Holds one progress report as fixed fields; when reports pile up while the UI thread is busy, the
 * tests expect only the newest to be delivered.
 */
package ln.ui_worker;

public final class UIWorkerProgress {
	
	
	private final int       value;
	private final int       maximum;
	private final String    description;
	
	
	UIWorkerProgress(int value, int maximum, String description) {
		this.value = value;
		this.maximum = maximum;
		this.description = description;
	}
	
	
	public int getValue() {
		return value;
	}
	
	public int getMaximum() {
		return maximum;
	}
	
	public String getDescription() {
		return description;
	}
	
	
}
