/*
 * Carries an error code of any type out of the background task; UIWorker catches it and casts the
 * code back.
 */
package ln.ui_worker;

public class UIWorkerErrorCodeException extends Exception {
	
	
	private final Object errorCode;
	
	
	//package-private: Only UIWorkerContext creates an UIWorkerErrorCodeException
	UIWorkerErrorCodeException(Object errorCode) {
		super();
		this.errorCode = errorCode;
	}
	
	Object getErrorCode() {
		return this.errorCode;
	}
	
	
}
