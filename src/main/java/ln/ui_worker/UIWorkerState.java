/*
 * The lifecycle states of a worker, each with a display text built with DE, which toString formats
 * in the current data format context. UIWorker's transition accepts changes only from WAITING and
 * RUNNING, so the other four states are final.
 */
package ln.ui_worker;

import static ln.base_data.i18n.UIText.DE;
import static ln.base_locale.BaseLocaleManager.getDataFormatContext;

import ln.base_data.i18n.UIText;

public enum UIWorkerState {
	
	
	WAITING         (DE("Wartet")),
	RUNNING         (DE("L\u00e4uft")),
	DONE            (DE("Beendet")),
	CANCELED        (DE("Abgebrochen")),
	ERROR           (DE("Fehlerhaft")),
	UNEXPECTED_ERROR(DE("Unerwarteter Fehler"));
	
	
	private final UIText text;
	
	UIWorkerState(UIText text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text.format(getDataFormatContext()).stringValue();
	}
	
	public UIText getUIText() {
		return text;
	}
	
	
}
