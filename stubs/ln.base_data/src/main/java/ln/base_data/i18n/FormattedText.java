package ln.base_data.i18n;

/**
 * Stand-in: a text formatted for a data format context.
 */
public record FormattedText(String stringValue) {
}
