package ln.base_data.i18n;

import java.util.Locale;

/**
 * Stand-in: the locale that values are formatted for.
 */
public record DataFormatContext(Locale locale) {
}
