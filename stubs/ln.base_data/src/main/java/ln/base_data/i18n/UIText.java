package ln.base_data.i18n;

/**
 * Stand-in: a text shown to the user. Only German texts are made, so German is given for every
 * locale.
 */
public final class UIText {
	
	
	public static UIText DE(String german) {
		return new UIText(german);
	}
	
	
	private final String german;
	
	
	private UIText(String german) {
		this.german = german;
	}
	
	
	public FormattedText format(DataFormatContext dataFormatContext) {
		return new FormattedText(german);
	}
	
	
}
