package ln.base_locale;

import java.util.Locale;

import ln.base_data.i18n.DataFormatContext;

/**
 * Stand-in: the data format context of the default locale.
 */
public final class BaseLocaleManager {
	
	
	public static DataFormatContext getDataFormatContext() {
		return new DataFormatContext(Locale.getDefault());
	}
	
	
	private BaseLocaleManager() {
	}
	
	
}
