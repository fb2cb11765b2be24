package ln.base_data.text;

/**
 * Stand-in: a name made from a string and shown as that string.
 */
public record Name(String value) {
	
	
	@Override
	public String toString() {
		return value;
	}
	
	
}
