package ln.base_data.time.point;

import java.time.Instant;

/**
 * Stand-in: a point in time.
 */
public record UTC(Instant instant) {
	
	
	public static UTC now() {
		return new UTC(Instant.now());
	}
	
	
}
